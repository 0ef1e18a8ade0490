// Replacement for the SwipeMenuListView library (baoyz).
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
