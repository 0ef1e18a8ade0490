/*
 * Pages through franchise shops on top of PageListActivity. This class only supplies each page's
 * request fields, turns a reply into rows, binds a row and handles a tap. Without a "type" extra
 * the request asks for every shop; with it, the category type and id narrow the list. The title
 * falls back to a fixed text when no category name is passed.
 */
package com.example.bjhh.bjhh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bjhh.PageListActivity;
import com.example.bjhh.R;
import com.example.bjhh.ShopActivity;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.selnolin.domain.ShopItemM;
import com.selnolin.share.HttpIp;

import java.util.HashMap;
import java.util.List;

/**
 * The platform's franchise shops, all of them or (extras "type" "1" product / "2" shop category,
 * "type_id", "typename") those of one category; a row opens the shop.
 */
public class PingTaiJiaMengListActivity extends PageListActivity<ShopItemM.ShopItemInfo> {
	private ImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ping_tai_jia_meng_list);
		String typename = getIntent().getStringExtra("typename");
		// typename is absent when the screen is opened without a category.
		changTitle(typename == null ? "平台加盟商" : typename);
		mImageLoader = new ImageLoader(this);
		initList(R.id.lv_shop, R.layout.fuwu_shop_item, "暂无加盟商");
	}

	@Override
	protected void putParams(HashMap<String, Object> params, int ye) {
		// The presence of "type" alone decides the filter, so a caller must pass "type_id"
		// together with it, as ChanPinTypeActivity does.
		if (getIntent().getStringExtra("type") != null) {
			params.put("type", getIntent().getStringExtra("type"));
			params.put("tid", getIntent().getStringExtra("type_id"));
		}
		// The page number from PageListActivity is sent under "index".
		params.put("index", ye);
		params.put("action", "get_JoinList");
	}

	@Override
	protected List<ShopItemM.ShopItemInfo> parse(String jsonStr) {
		ShopItemM shopItemData = new Gson().fromJson(jsonStr, ShopItemM.class);
		// Only msgcode "1" yields the page's rows; any other code gives null.
		return shopItemData.getMsgcode().equals("1") ? shopItemData.getData() : null;
	}

	@Override
	protected void showRow(View view, ShopItemM.ShopItemInfo info) {
		((TextView) view.findViewById(R.id.tv_name)).setText(info.getName());
		((TextView) view.findViewById(R.id.tv_tel)).setText(info.getPhone());
		((TextView) view.findViewById(R.id.tv_address)).setText(info.getAddress());
		// Logo paths are relative to HttpIp.Ip.
		mImageLoader.DisplayImage(HttpIp.Ip + info.getLogo(), (ImageView) view.findViewById(R.id.img_head), false);
	}

	@Override
	protected void onRow(ShopItemM.ShopItemInfo info) {
		Intent intent = new Intent(this, ShopActivity.class);
		// Only the shop id travels to ShopActivity.
		intent.putExtra("id", info.getId());
		startActivity(intent);
	}
}
