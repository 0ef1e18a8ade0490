/*
 * A tab fragment with three entries. Two entries start their activities directly. The search
 * starts MapSearchActivity for a result, and a reply with result code 102 opens
 * ZhouBianFuWuActivity with the chosen word under "name". setMenuVisibility hides the view while
 * another tab is selected.
 */
package com.example.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.bjhh.MapSearchActivity;
import com.example.bjhh.R;
import com.example.bjhh.ZhouBianFuWuActivity;
import com.example.bjhh.zdfwsj.ZhongDuanTypeListActivity;

/**
 * "服务查询" tab: entries to the repair-service merchants, the nearby services and a keyword
 * search (MapSearchActivity) whose chosen word lists the nearby services matching it.
 */
public class FuWuFragment extends Fragment implements View.OnClickListener {

	/**
	 * Creates the fragment with no arguments.
	 */
	public static FuWuFragment instantiation() {
		return new FuWuFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Not attached to the container here; the fragment manager adds the returned view.
		return inflater.inflate(R.layout.fragment_fu_wu, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Listeners are set once the view exists; onClick tells the three apart by view id.
		view.findViewById(R.id.lay_zhongduan).setOnClickListener(this);
		view.findViewById(R.id.lay_zhoubian).setOnClickListener(this);
		view.findViewById(R.id.lay_sousuo).setOnClickListener(this);
	}

	// Like the other tabs, the view is hidden while this tab is not the chosen one.
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// The system may call this before the view is created, hence the null check.
		if (getView() != null) {
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.lay_zhongduan:
			startActivity(new Intent(getActivity(), ZhongDuanTypeListActivity.class));
			break;
		case R.id.lay_zhoubian:
			startActivity(new Intent(getActivity(), ZhouBianFuWuActivity.class));
			break;
		case R.id.lay_sousuo:
			// Started from the fragment, so the reply comes to this fragment's onActivityResult.
			startActivityForResult(new Intent(getActivity(), MapSearchActivity.class), 101);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked. A cancelled search returns RESULT_CANCELED, which is 0,
		// and opens nothing.
		if (resultCode == 102) {
			Intent intent = new Intent(getActivity(), ZhouBianFuWuActivity.class);
			intent.putExtra("name", data.getStringExtra("name"));
			startActivity(intent);
		}
	}
}
