package com.whh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.example.bjhh.R;

/** A ListView that keeps the header of the section at its top pinned, pushed up by the next section's header. */
public class PinnedHeaderListView extends ListView {
	public interface PinnedHeaderAdapter {
		int PINNED_HEADER_GONE = 0;
		int PINNED_HEADER_VISIBLE = 1;
		int PINNED_HEADER_PUSHED_UP = 2;

		int getPinnedHeaderState(int position);

		void configurePinnedHeader(View header, int position);
	}

	private final View header;
	private boolean headerVisible;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = LayoutInflater.from(context).inflate(R.layout.city_head_letter, this, false);
	}

	/** Called by the adapter as the list scrolls, with the first visible position. */
	public void configureHeaderView(int position) {
		if (!(getAdapter() instanceof PinnedHeaderAdapter)) {
			return;
		}
		PinnedHeaderAdapter adapter = (PinnedHeaderAdapter) getAdapter();
		int state = adapter.getPinnedHeaderState(position);
		headerVisible = state != PinnedHeaderAdapter.PINNED_HEADER_GONE;
		if (headerVisible) {
			adapter.configurePinnedHeader(header, position);
			header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int h = header.getMeasuredHeight();
			View first = getChildAt(0);
			int y = state == PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP && first != null ? Math.min(0, first.getBottom() - h) : 0;
			header.layout(0, y, getWidth(), y + h);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			drawChild(canvas, header, getDrawingTime());
		}
	}
}
