package com.whh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The shopping cart's list of shops; each row holds its own product list. */
public class MyCarListView extends ListView {
	public MyCarListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
