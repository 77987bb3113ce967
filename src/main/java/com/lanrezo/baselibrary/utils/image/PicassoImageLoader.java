package com.lanrezo.baselibrary.utils.image;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.lzy.imagepicker.loader.ImageLoader;
import com.lanrezo.baselibrary.R.drawable;

import java.io.File;

/**
 * Both loader methods read the given string as a local file path and wrap it in a file Uri. new
 * File throws NullPointerException on a null path before anything is loaded.
 */
public class PicassoImageLoader implements ImageLoader {
    /**
     * 显示图片
     * @param activity 当前上下文
     * @param path 图片路径
     * @param imageView 图片显示控件
     * @param width 图片显示宽度
     * @param height 图片显示高度
     */
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Picasso.with(activity)
                .load(Uri.fromFile(new File(path)))
                .placeholder(drawable.ic_default_image)
                .error(drawable.ic_default_image)
                .resize(width, height)//控制图片的输出大小
                .centerInside()
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(imageView);
    }

    /**
     * 显示图片
     * @param activity 当前上下文
     * @param path 图片路径
     * @param imageView 图片显示控件
     * @param width 图片显示宽度
     * @param height 图片显示高度
     */
    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        // Unlike the first method, this one passes no drawable.ic_default_image resource.
        Picasso.with(activity)
                .load(Uri.fromFile(new File(path)))
                .resize(width, height)//控制图片的输出大小
                .centerInside()
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(imageView);
    }

}
