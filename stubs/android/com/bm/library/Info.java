// Stand-in for the PhotoView library (com.bm.library), which no registry serves.
package com.bm.library;

import android.graphics.RectF;
import android.widget.ImageView;

/**
 * Where an image view sits on screen: its bounds in window coordinates and its scale type.
 */
public class Info {
	public final RectF rect;
	public final ImageView.ScaleType scaleType;

	public Info(RectF rect, ImageView.ScaleType scaleType) {
		this.rect = rect;
		this.scaleType = scaleType;
	}
}
