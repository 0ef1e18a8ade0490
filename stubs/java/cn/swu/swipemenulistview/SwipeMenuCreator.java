// Replacement for the swipe-menu part of the PullToRefreshSwipeMenuListView library (cn.swu).
package cn.swu.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
