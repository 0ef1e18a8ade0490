/*
 * Lays out a sideways-scrolling row of text tabs above a FrameLayout holding every content view.
 * setAdapter builds both from a BaseAdapter and checks tab 0. setCheckPosition colours the checked
 * tab, shows only its view and centres it in the row. It also tells the adapter whether that page
 * had been shown before, as kept in visited.
 */
package com.whh.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.bjhh.R;

import java.util.List;

/** A row of tabs that scrolls sideways, with the checked tab's content view below it. */
public class HorizontalScrollMenu extends LinearLayout {
	private final HorizontalScrollView scroll;
	private final LinearLayout tabs;
	private final FrameLayout content;
	private BaseAdapter adapter;
	/**
	 * One flag per tab, reset by each setAdapter.
	 */
	private boolean[] visited;
	/**
	 * -1 means no tab is checked.
	 */
	private int checked = -1;

	public HorizontalScrollMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		scroll = new HorizontalScrollView(context);
		scroll.setHorizontalScrollBarEnabled(false);
		tabs = new LinearLayout(context);
		scroll.addView(tabs);
		addView(scroll);
		content = new FrameLayout(context);
		addView(content);
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		tabs.removeAllViews();
		content.removeAllViews();
		// getContentViews must hold at least as many views as there are menu items, since each
		// item i takes views.get(i).
		List<String> items = adapter.getMenuItems();
		List<View> views = adapter.getContentViews();
		visited = new boolean[items.size()];
		// 12 dp converted to pixels, used as padding on every side of each tab.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < items.size(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(items.get(i));
			tab.setTextSize(15);
			tab.setPadding(pad, pad, pad, pad);
			// position is a per-iteration copy, so each tab checks its own index.
			tab.setOnClickListener(v -> setCheckPosition(position));
			tabs.addView(tab);
			content.addView(views.get(i));
		}
		// Reset before checking tab 0, or a previous checked value of 0 would make
		// setCheckPosition return early. With no items, nothing is checked.
		checked = -1;
		if (!items.isEmpty()) {
			setCheckPosition(0);
		}
	}

	public void setCheckPosition(int position) {
		// Re-checking the current tab does nothing, so onPageChanged is not called twice. Before
		// any setAdapter there are no tabs, so every call returns here.
		if (position == checked || position < 0 || position >= tabs.getChildCount()) {
			return;
		}
		checked = position;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			((TextView) tabs.getChildAt(i)).setTextColor(i == position ? getResources().getColor(R.color.App_Blue) : Color.DKGRAY);
			content.getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
		}
		View tab = tabs.getChildAt(position);
		// Centres the tab. A tab at left 500 and width 100 in a 400-wide row scrolls to 500 − (400
		// − 100) / 2 = 350.
		scroll.smoothScrollTo(tab.getLeft() - (scroll.getWidth() - tab.getWidth()) / 2, 0);
		// visited is read before it is set, so the first visit reports false and later ones true.
		adapter.onPageChanged(position, visited[position]);
		visited[position] = true;
	}
}
