/*
 * The runnable next reposts itself after each turn, so one post keeps the pager paging until it is
 * removed from the queue. Starting sets auto, which onAttachedToWindow uses to resume, and
 * detaching removes the pending post.
 */
package com.whh.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** A ViewPager that turns to the next page (wrapping to the first) every interval ms once started. */
public class AutoScrollViewPager extends ViewPager {
	/**
	 * Milliseconds between turns; a change applies from the next post on.
	 */
	private int interval = 3000;
	private boolean auto;
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			int count = getAdapter() == null ? 0 : getAdapter().getCount();
			// With zero or one page nothing moves, but polling continues. With 3 pages, page 2
			// wraps to (2 + 1) % 3 = 0.
			if (count > 1) {
				setCurrentItem((getCurrentItem() + 1) % count, true);
			}
			postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		auto = true;
		// Removing first keeps repeated calls from queuing several runnables, which would turn
		// pages faster.
		removeCallbacks(next);
		postDelayed(next, interval);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (auto) {
			startAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Without this the posted runnable would keep running after the view left the window.
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
