/*
 * Shows the activity_shou_cang_bao_bei layout and looks up its lv_baobei list; this code loads no
 * data and attaches no adapter.
 */
package com.example.bjhh.person;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;

/**
 * 收藏的宝贝
 */
public class ShouCang_baoBeiActivity extends BaseActivity {

	private ListView lv_baobei;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shou_cang_bao_bei);
		init();
	}

	private void init() {
		lv_baobei = (ListView) findViewById(R.id.lv_baobei);
	}

	/**
	 * Reports a fixed 10 rows, each an inflated shoucang_baobei_item with nothing bound to it;
	 * getItem returns null and every id is 0.
	 */
	private class BaoBeiAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 10;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(ShouCang_baoBeiActivity.this).inflate(R.layout.shoucang_baobei_item, null);
			}

			return view;
		}

	}

}
