/*
 * Builds the whole keypad in code inside the constructor: a cancel bar on top, then four rows of
 * three keys taken from a twelve-entry label array. Heights are converted from dp by screen
 * density. Keys with a non-empty label go into a list so setOnKeyClickListener can give them one
 * shared listener. The blank cell and the cancel bar stay out of that list, and the bar is reached
 * through getLayoutBack.
 */
package com.melsavan.pswkeyboard.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Number pad: a "取消" bar over keys 1-9, 0 and 删除.
 */
public class VirtualKeyboardView extends LinearLayout {

	private TextView layoutBack;

	/**
	 * Holds only the eleven labelled keys. The blank cell is in the layout but not in this list.
	 */
	private List<TextView> keys = new ArrayList<TextView>();

	public VirtualKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(0xffd8d8d8);
		layoutBack = key("取消");
		addView(layoutBack, LayoutParams.MATCH_PARENT, dp(40));
		// Index r*3+c maps row r, column c onto this array. For example, row 3, column 2 gives
		// index 11, the delete key, and the empty string at index 9 is the blank bottom-left cell.
		String[] names = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除" };
		for (int r = 0; r < 4; r++) {
			LinearLayout row = new LinearLayout(context);
			for (int c = 0; c < 3; c++) {
				TextView key = key(names[r * 3 + c]);
				LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
				// One-pixel margins let the grey background show as grid lines between the white
				// keys.
				lp.setMargins(1, 1, 1, 1);
				row.addView(key, lp);
				// TextView.length() is the text length, so only the blank cell fails this test and
				// keeps no white background or listener.
				if (key.length() > 0) {
					key.setBackgroundColor(Color.WHITE);
					keys.add(key);
				}
			}
			addView(row, LayoutParams.MATCH_PARENT, dp(52));
		}
	}

	private TextView key(String text) {
		TextView key = new TextView(getContext());
		key.setText(text);
		key.setTextSize(20);
		key.setTextColor(Color.BLACK);
		key.setGravity(Gravity.CENTER);
		return key;
	}

	private int dp(int dp) {
		// The cast truncates. At density 1.33, 52 dp gives 69.16, which becomes 69 px.
		return (int) (dp * getResources().getDisplayMetrics().density);
	}

	/**
	 * Sets the listener of every key that has a text; the key pressed is the view passed to it.
	 */
	void setOnKeyClickListener(View.OnClickListener listener) {
		for (TextView key : keys) {
			key.setOnClickListener(listener);
		}
	}

	/**
	 * No listener is attached to the cancel bar here; callers add their own.
	 */
	public View getLayoutBack() {
		return layoutBack;
	}
}
