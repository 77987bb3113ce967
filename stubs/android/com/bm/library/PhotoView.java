// Stand-in for the PhotoView library (com.bm.library), which no registry serves.
package com.bm.library;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that can be enabled for zooming and that opens from / closes to another view's place.
 * There is no gesture zoom or animation here: the end state is applied at once and the end action
 * runs right away.
 */
public class PhotoView extends ImageView {
	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/** Enables zooming; this stand-in has no zoom gestures, so there is nothing to switch on. */
	public void enable() {
	}

	/** Shows the image in this view's own place, coming from the place described by info (at once). */
	public void animaFrom(Info info) {
		// info is not read: the view only becomes visible, where the library animates from info's
		// rectangle.
		setVisibility(VISIBLE);
	}

	/**
	 * Goes back to the place described by info, then runs completeCallBack. Without the animation
	 * there is nothing to show in between, so the callback runs at once (callers hide the view in it).
	 */
	public void animaTo(Info info, Runnable completeCallBack) {
		if (completeCallBack != null) {
			completeCallBack.run();
		}
	}

	/** Where imageView is on screen (window coordinates) and how it scales its image. */
	public static Info getImageViewInfo(ImageView imageView) {
		int[] location = new int[2];
		imageView.getLocationInWindow(location);
		RectF rect = new RectF(location[0], location[1],
				location[0] + imageView.getWidth(), location[1] + imageView.getHeight());
		return new Info(rect, imageView.getScaleType());
	}
}
