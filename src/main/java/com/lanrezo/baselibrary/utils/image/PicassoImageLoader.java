package com.lanrezo.baselibrary.utils.image;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.e.a.p;
import com.e.a.t;
import com.lzy.imagepicker.b.a_2;
import com.lanrezo.baselibrary.R.Drawable;

import java.io.File;

/**
 * Both loader methods read the given string as a local file path and wrap it in a file Uri. new
 * File throws NullPointerException on a null path before anything is loaded.
 */
public class PicassoImageLoader implements a_2 {
    /**
     * 显示图片
     * @param activity 当前上下文
     * @param path 图片路径
     * @param imageView 图片显示控件
     * @param width 图片显示宽度
     * @param height 图片显示高度
     */
    @Override
    public void a(Activity activity, String path, ImageView imageView, int width, int height) {
        t.a(activity)
                .a(Uri.fromFile(new File(path)))
                .a(Drawable.ic_default_image)
                .b(Drawable.ic_default_image)
                .a(width, height)//控制图片的输出大小
                .b()
                .a(p.NO_CACHE, p.NO_STORE)
                .a(imageView);
    }

    /**
     * 显示图片
     * @param activity 当前上下文
     * @param url 图片路径
     * @param imageView 图片显示控件
     * @param width 图片显示宽度
     * @param height 图片显示高度
     */
    @Override
    public void b(Activity activity, String url, ImageView imageView, int width, int height) {
        // Unlike the first method, this one passes no Drawable.ic_default_image resource.
        t.a(activity)
                .a(Uri.fromFile(new File(url)))
                .a(width, height)//控制图片的输出大小
                .b()
                .a(p.NO_CACHE, p.NO_STORE)
                .a(imageView);
    }

}
