// Replacement for the SwipeMenuListView library (baoyz): each row is shown beside its menu buttons, which
// a leftward fling on the row reveals (a rightward one hides them); a tap on a button calls the listener.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {
	private SwipeMenuCreator creator;
	private OnMenuItemClickListener listener;
	private View openMenu;
	private final GestureDetector detector;

	/** Inside another list's row (no height given) it shows all its rows. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
				? MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST) : heightMeasureSpec);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				if (e1 == null || Math.abs(vx) < Math.abs(vy)) {
					return false;
				}
				View row = getChildAt(pointToPosition((int) e1.getX(), (int) e1.getY()) - getFirstVisiblePosition());
				// The menu appears or disappears at once on a fling, whereas the baoyz library
				// slides the row with the finger as it is dragged.
				open(vx < 0 && row instanceof Row ? ((Row) row).menuView : null);
				return true;
			}
		});
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		this.creator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		super.setAdapter(new BaseAdapter() {
			public int getCount() {
				return adapter.getCount();
			}

			public Object getItem(int position) {
				return adapter.getItem(position);
			}

			public long getItemId(int position) {
				return adapter.getItemId(position);
			}

			public int getViewTypeCount() {
				return adapter.getViewTypeCount();
			}

			public int getItemViewType(int position) {
				return adapter.getItemViewType(position);
			}

			public void registerDataSetObserver(DataSetObserver observer) {
				adapter.registerDataSetObserver(observer);
			}

			public void unregisterDataSetObserver(DataSetObserver observer) {
				adapter.unregisterDataSetObserver(observer);
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				Row row = convertView == null ? new Row() : (Row) convertView;
				View v = adapter.getView(position, row.getChildAt(1) == null ? null : row.getChildAt(0), parent);
				if (v != row.getChildAt(0)) {
					if (row.getChildCount() == 2) {
						row.removeViewAt(0);
					}
					ViewGroup.LayoutParams lp = v.getLayoutParams();
					row.addView(v, 0, new LinearLayout.LayoutParams(0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height, 1));
				}
				row.position = position;
				if (row.menuView == openMenu) {
					open(null);
				}
				return row;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	private void open(View menuView) {
		if (openMenu != null) {
			openMenu.setVisibility(GONE);
		}
		openMenu = menuView;
		if (menuView != null) {
			menuView.setVisibility(VISIBLE);
		}
	}

	private class Row extends LinearLayout {
		final SwipeMenu menu = new SwipeMenu();
		final LinearLayout menuView = new LinearLayout(getContext());
		int position;

		Row() {
			super(SwipeMenuListView.this.getContext());
			if (creator != null) {
				creator.create(menu);
			}
			for (int i = 0; i < menu.items.size(); i++) {
				SwipeMenuItem item = menu.items.get(i);
				TextView b = new TextView(getContext());
				b.setGravity(Gravity.CENTER);
				b.setBackgroundDrawable(item.background);
				b.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
				final int index = i;
				b.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						open(null);
						if (listener != null) {
							listener.onMenuItemClick(position, menu, index);
						}
					}
				});
				// Buttons show only a background and an icon; the baoyz library also draws an
				// item's title, which this SwipeMenuItem cannot hold.
				menuView.addView(b, new LayoutParams(item.width, LayoutParams.MATCH_PARENT));
			}
			menuView.setVisibility(GONE);
			addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
	}

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}
}
