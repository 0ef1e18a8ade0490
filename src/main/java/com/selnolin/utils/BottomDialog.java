package com.selnolin.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The bar shown at the bottom of a list while its next page loads.
 */
public class BottomDialog extends PopupWindow {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable dismiss = new Runnable() {
		public void run() {
			dismiss();
		}
	};

	public BottomDialog(Context context) {
		super(new TextView(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView tv = (TextView) getContentView();
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, CommonUtil.dip2px(context, 12), 0, CommonUtil.dip2px(context, 12));
		tv.setBackgroundColor(0xcc000000);
		tv.setTextColor(Color.WHITE);
		tv.setText("加载更多...");
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		handler.removeCallbacks(dismiss);
		super.showAtLocation(parent, gravity, x, y);
	}

	/**
	 * Dismisses the bar after delayMillis, so that its text can be read, while the main thread goes on;
	 * showing it again meanwhile keeps it up.
	 */
	public void dismiss(long delayMillis) {
		handler.removeCallbacks(dismiss);
		handler.postDelayed(dismiss, delayMillis);
	}

	public void setText(String text) {
		((TextView) getContentView()).setText(text);
	}
}
