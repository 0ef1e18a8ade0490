/*
 * Draws 27 labels stacked in equal rows and maps a touch's y position to one of them. The listener
 * hears a label only when the finger moves onto a new one. The touched index drives both the
 * highlight in onDraw and the background tint.
 */
package com.whh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** The letter bar beside a grouped list: draws # and A–Z and reports the letter under the finger. */
public class BladeView extends View {
	public interface OnBladeViewItemClickListener {
		void onItemClick(String s);
	}

	/**
	 * Index 0 is "#" and indexes 1 to 26 are A to Z.
	 */
	private static final String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnBladeViewItemClickListener listener;
	/**
	 * -1 means no finger down, so no label is highlighted.
	 */
	private int touched = -1;

	public BladeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnBladeViewItemClickListener(OnBladeViewItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = (float) getHeight() / LETTERS.length();
		// Text takes 70% of the smaller of row height and width, so it fits narrow bars too. The
		// baseline sits 80% down each row.
		paint.setTextSize(Math.min(h, getWidth()) * 0.7f);
		for (int i = 0; i < LETTERS.length(); i++) {
			paint.setColor(i == touched ? Color.BLUE : Color.DKGRAY);
			canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, h * i + h * 0.8f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touched = -1;
			setBackgroundColor(Color.TRANSPARENT);
		} else {
			// Row index = y × 27 / height, clamped to 0..26. With height 540, y = 100 gives 5,
			// which is "E". A y above or below the view clamps to "#" or "Z".
			int i = Math.max(0, Math.min(LETTERS.length() - 1, (int) (event.getY() * LETTERS.length() / getHeight())));
			// Moving within the same row sends no repeat callback.
			if (i != touched && listener != null) {
				listener.onItemClick(LETTERS.substring(i, i + 1));
			}
			touched = i;
			setBackgroundColor(0x22000000);
		}
		invalidate();
		// Returning true keeps the move events coming after the down event.
		return true;
	}
}
