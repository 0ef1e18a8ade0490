package com.whh.view;

import android.view.View;

import java.util.List;

/** What a HorizontalScrollMenu shows: tab titles, one content view per tab, and what to do when a tab is checked. */
public abstract class BaseAdapter {
	public abstract List<String> getMenuItems();

	public abstract List<View> getContentViews();

	/** visitStatus: whether the page had been shown before. */
	public abstract void onPageChanged(int position, boolean visitStatus);
}
