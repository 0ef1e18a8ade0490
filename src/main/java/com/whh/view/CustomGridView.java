package com.whh.view;

import android.content.Context;
import android.util.AttributeSet;

/** The grid of picked photos on the posting form. */
public class CustomGridView extends MyGridView {
	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
