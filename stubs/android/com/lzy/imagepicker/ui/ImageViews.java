// Stand-in for the ImagePicker library (com.lzy.imagepicker), which no registry serves.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.loader.ImageLoader;

/**
 * Shows a picker image through the configured loader, or by decoding a down-sampled bitmap.
 */
final class ImageViews {
	private ImageViews() {
	}

	static void show(Activity activity, String path, ImageView view, int width, int height, boolean preview) {
		ImageLoader loader = ImagePicker.getInstance().getImageLoader();
		if (loader != null) {
			if (preview) {
				loader.displayImagePreview(activity, path, view, width, height);
			} else {
				loader.displayImage(activity, path, view, width, height);
			}
			return;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		int sample = 1;
		while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else {
			view.setImageDrawable(null);
		}
	}
}
