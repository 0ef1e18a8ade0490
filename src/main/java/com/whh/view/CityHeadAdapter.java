/*
 * Shows TempCityM rows, each with a name and an image from HttpIp.Ip plus logo. Each row shows its
 * section letter only when it opens that section. Section numbers and labels come from the
 * indexer. Acting as scroll listener, it has its PinnedHeaderListView re-lay the floating header
 * for the first visible row, using getPinnedHeaderState and configurePinnedHeader.
 */
package com.whh.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bjhh.R;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.selnolin.domain.TempCityM;
import com.selnolin.share.HttpIp;

import java.util.List;

/** Rows of a list sorted by initial, each section opened by its letter; keeps its PinnedHeaderListView's header up to date. */
public class CityHeadAdapter extends android.widget.BaseAdapter implements AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {
	/**
	 * Read directly by position, so the list and the indexer must stay in step; a row missing from
	 * the indexer gets section < 0.
	 */
	private final List<TempCityM> list;
	private final MySectionIndexer indexer;
	private final Context context;
	/**
	 * One loader per adapter, shared by all rows.
	 */
	private final ImageLoader imageLoader;

	public CityHeadAdapter(List<TempCityM> list, MySectionIndexer indexer, Context context) {
		this.list = list;
		this.indexer = indexer;
		this.context = context;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their views, so every field below is reset on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.city_head_item, parent, false);
		}
		int section = indexer.getSectionForPosition(position);
		TextView letter = (TextView) convertView.findViewById(R.id.tv_letter);
		// The letter is visible only when this row is the first position of its section. With rows
		// 0–2 in section 0, only row 0 shows it.
		letter.setVisibility(section >= 0 && indexer.getPositionForSection(section) == position ? View.VISIBLE : View.GONE);
		// The row's own letter view gets its text from the same method that fills the pinned
		// header.
		configurePinnedHeader(letter, position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).getName());
		// logo is appended to HttpIp.Ip with no separator added.
		imageLoader.DisplayImage(HttpIp.Ip + list.get(position).getLogo(), (ImageView) convertView.findViewById(R.id.img_head), false);
		return convertView;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		int section = indexer.getSectionForPosition(position);
		if (section < 0) {
			return PINNED_HEADER_GONE;
		}
		// Asks about the following row to decide whether the header must be pushed. If rows 0–2
		// are section 0 and row 3 is section 1, row 2 gives PUSHED_UP and row 1 gives VISIBLE. A
		// following position outside any section (< 0) counts as visible.
		int next = indexer.getSectionForPosition(position + 1);
		return next >= 0 && next != section ? PINNED_HEADER_PUSHED_UP : PINNED_HEADER_VISIBLE;
	}

	@Override
	public void configurePinnedHeader(View header, int position) {
		// A row outside any section gets an empty label. Otherwise getSections()[section] must be
		// a String, since it is cast.
		int section = indexer.getSectionForPosition(position);
		((TextView) header.findViewById(R.id.tv_letter)).setText(section < 0 ? "" : (String) indexer.getSections()[section]);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Takes effect only if the adapter is also registered as the list's scroll listener.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}
}
