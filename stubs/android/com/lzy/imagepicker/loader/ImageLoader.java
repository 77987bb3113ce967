// Stand-in for the ImagePicker library (com.lzy.imagepicker), which no registry serves.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

/**
 * Shows images for the picker screens.
 */
public interface ImageLoader {
	/** Shows the image at path in imageView as a thumbnail of about width x height. */
	void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

	/** Shows the image at path in imageView for preview, about width x height. */
	void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height);
}
