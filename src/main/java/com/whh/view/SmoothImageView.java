package com.whh.view;

import android.content.Context;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/** An ImageView that, after transformIn(), grows from the tapped thumbnail's screen rectangle to its own place. */
public class SmoothImageView extends ImageView {
	private int originalWidth, originalHeight, originalX, originalY;

	public SmoothImageView(Context context) {
		super(context);
	}

	public void setOriginalInfo(int width, int height, int locationX, int locationY) {
		originalWidth = width;
		originalHeight = height;
		originalX = locationX;
		originalY = locationY;
	}

	/**
	 * Waits for the first pre-draw, since size and screen position are only known after layout.
	 */
	public void transformIn() {
		getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Removed first so it runs once; a later redraw would otherwise restart the scale.
				getViewTreeObserver().removeOnPreDrawListener(this);
				if (getWidth() > 0 && getHeight() > 0) {
					int[] location = new int[2];
					getLocationOnScreen(location);
					// Top-left pivot lets the scale and translation meet at the corner: a 100 px
					// wide thumbnail on a 400 px wide view starts at scale 0.25.
					setPivotX(0);
					setPivotY(0);
					setScaleX((float) originalWidth / getWidth());
					setScaleY((float) originalHeight / getHeight());
					setTranslationX(originalX - location[0]);
					setTranslationY(originalY - location[1]);
					animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(300);
				}
				return true;
			}
		});
	}
}
