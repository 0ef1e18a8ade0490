package com.example.bjhh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.bjhh.R;
import com.selnolin.domain.CheM;

import java.util.List;

/**
 * Category rows: the name on the left; on the right a text tagged "name"+position, empty here,
 * where a screen may show the choice made for that row.
 */
public class CheAdapter extends BaseAdapter {

	private List<CheM.CheInfo> list;

	private Context context;

	public CheAdapter(List<CheM.CheInfo> list, Context context) {
		this.list = list;
		this.context = context;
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
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Rows are recycled: a view is inflated only when none is passed in.
			view = LayoutInflater.from(context).inflate(R.layout.item_pinpai, parent, false);
		}
		((TextView) view.findViewById(R.id.tv_left)).setText(list.get(position).getName());
		// Re-tagged on every bind, so a recycled view answers to its new position, for example
		// "name3" for the fourth row.
		view.findViewById(R.id.tv_right).setTag("name" + position);
		return view;
	}
}
