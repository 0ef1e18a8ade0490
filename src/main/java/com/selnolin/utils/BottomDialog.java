package com.selnolin.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The bar shown at the bottom of a list while its next page loads.
 */
public class BottomDialog extends PopupWindow {

	public BottomDialog(Context context) {
		super(new TextView(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView tv = (TextView) getContentView();
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, CommonUtil.dip2px(context, 12), 0, CommonUtil.dip2px(context, 12));
		tv.setBackgroundColor(0xcc000000);
		tv.setTextColor(Color.WHITE);
		tv.setText("加载更多...");
	}

	public void setText(String text) {
		((TextView) getContentView()).setText(text);
	}
}
