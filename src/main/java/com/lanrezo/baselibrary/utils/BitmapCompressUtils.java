/*
 * Shrinks bitmaps in two ways: it re-encodes them as JPEG at a lower quality, and it decodes them
 * at a smaller sample size. It also writes bitmaps to files. compressAndScale encodes once, picks
 * a downsampling factor from the encoded image's bounds, and passes the decoded result to
 * compressToMaxKb. That method lowers JPEG quality step by step until the encoding fits a kilobyte
 * limit. saveBitmap is separate and writes a full-quality JPEG.
 */
package com.lanrezo.baselibrary.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class BitmapCompressUtils {

    public static Bitmap compressAndScale(Bitmap bm, float scaleWidth, float scaleHeight) {
        int options = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, options, baos);  //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        // 如果大于1M，按50的质量重新压缩
        if (baos.toByteArray().length / 1024 > 1024) {
            baos.reset();//重置baos即清空baos
            options = 50;
            bm.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩50%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options inOptions = new BitmapFactory.Options();

        inOptions.inJustDecodeBounds = true;

        // With inJustDecodeBounds set, this decode only fills outWidth and outHeight, and the
        // returned bitmap is not used.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, inOptions);

        inOptions.inJustDecodeBounds = false;

        int w = inOptions.outWidth;
        int h = inOptions.outHeight;

        int scale = 1;

        // The longer side decides the factor, truncated to an int. A 3000x2000 image with
        // scaleWidth 1000 gives scale 3, while an image already within the limit keeps 1.
        if (w >= h && w > scaleWidth) {
            scale = (int) (inOptions.outWidth / scaleWidth);
        } else if (w < h && h > scaleHeight) {
            scale = (int) (inOptions.outHeight / scaleHeight);
        }

        if (scale <= 0) {
            scale = 1;
        }
        inOptions.inSampleSize = scale;
        // The first decode consumed the stream, so a fresh stream over the same bytes is needed.
        isBm = new ByteArrayInputStream(baos.toByteArray());

        bitmap = BitmapFactory.decodeStream(isBm, null, inOptions);
        int maxKb = 500;//最大压缩到500K
        return compressToMaxKb(bitmap, maxKb);
    }


    /**
     * 质量压缩到指定大小
     */
    public static Bitmap compressToMaxKb(Bitmap bm, int maxKb) {
        int options = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, options, baos);  //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        //循环判断如果压缩后图片是否大于maxKb,大于继续压缩
        while (baos.toByteArray().length / 1024 > maxKb) {
            LogUtils.logError("", "" + baos.toByteArray().length / 1024);
            baos.reset();//重置baos即清空baos
            bm.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
            if (options < 0) {
                break;
            }
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
    }

    public static boolean saveBitmap(Bitmap bitmap, File outFile) {
        if (!outFile.getParentFile().exists()) {
            outFile.getParentFile().mkdirs();
        }
        // Missing parent directories are created first. Any exception while opening or writing
        // returns false; otherwise the method returns true.
        try (FileOutputStream fos = new FileOutputStream(outFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
