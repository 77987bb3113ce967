// Stand-in for the ImagePicker library (com.lzy.imagepicker), which no registry serves.
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;

/**
 * Picker settings shared by ImageGridActivity and ImagePreviewDelActivity, and the names of the
 * intent extras and result codes they use.
 */
public class ImagePicker {
	/** ImageGridActivity's result code; the chosen items are in EXTRA_RESULT_ITEMS. */
	public static final int RESULT_CODE_ITEMS = 1004;
	/** ImagePreviewDelActivity's result code; the remaining items are in EXTRA_IMAGE_ITEMS. */
	public static final int RESULT_CODE_BACK = 1005;
	public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
	public static final String EXTRA_IMAGE_ITEMS = "extra_image_items";
	public static final String EXTRA_SELECTED_IMAGE_POSITION = "selected_image_position";
	/** Boolean extra for ImageGridActivity: take a photo with the camera instead of choosing. */
	public static final String EXTRA_TAKE = "TAKE";

	private static ImagePicker instance;

	private int selectLimit = 9;
	private ImageLoader imageLoader;

	private ImagePicker() {
	}

	public static synchronized ImagePicker getInstance() {
		if (instance == null) {
			instance = new ImagePicker();
		}
		return instance;
	}

	/** How many images ImageGridActivity lets the user choose (9 until set). */
	public void setSelectLimit(int selectLimit) {
		this.selectLimit = selectLimit;
	}

	public int getSelectLimit() {
		return selectLimit;
	}

	/** The loader the picker screens show images with (they decode small bitmaps themselves without one). */
	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
}
