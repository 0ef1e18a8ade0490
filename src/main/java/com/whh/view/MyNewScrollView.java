package com.whh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that tells its listener when it reaches, or leaves, the bottom of its content. */
public class MyNewScrollView extends ScrollView {
	public interface OnScrollToBottomListener {
		void onScrollBottomListener(boolean isBottom);
	}

	private OnScrollToBottomListener listener;
	private boolean bottom;

	public MyNewScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		boolean atBottom = getChildCount() > 0 && t + getHeight() >= getChildAt(0).getMeasuredHeight();
		if (atBottom != bottom && listener != null) {
			listener.onScrollBottomListener(atBottom);
		}
		bottom = atBottom;
	}
}
