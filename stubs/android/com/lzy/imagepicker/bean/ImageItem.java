// Stand-in for the ImagePicker library (com.lzy.imagepicker), which no registry serves.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

/**
 * One image, by its file path.
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Only path here; the library's ImageItem also holds name, size, width, height, mimeType and
	 * addTime.
	 */
	public String path;
}
