/*
 * Lists nearby repair-service merchants page by page through PageListActivity, shows the located
 * city in the top bar and opens a merchant's page on tap. Each page request sends Params.CityId,
 * the page number and the optional keyword.
 */
package com.example.bjhh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.selnolin.domain.ShopItemM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;

import java.util.HashMap;
import java.util.List;

/**
 * 周边服务: the repair-service merchants of the located city (Params.CityId), optionally matching
 * the keyword in the extra "name"; a row opens the merchant's page.
 */
public class ZhouBianFuWuActivity extends PageListActivity<ShopItemM.ShopItemInfo> {
	private ImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhou_bian_fu_wu);
		changTitle("周边服务");
		showTopDingWei();
		setDingWeiWenZhi(Params.CityName);
		mImageLoader = new ImageLoader(this);
		// setContentView must come first, since initList looks up the list view by id and starts
		// the first request.
		initList(R.id.lv_shop, R.layout.fuwu_shop_item, "暂无周边服务商家");
	}

	@Override
	protected void putParams(HashMap<String, Object> params, int ye) {
		String name = getIntent().getStringExtra("name");
		params.put("cid", Params.CityId);
		// ye is 1 for the first request.
		params.put("index", ye);
		// A missing keyword is sent as an empty string.
		params.put("name", name == null ? "" : name);
		params.put("action", "get_RetailersList");
	}

	@Override
	protected List<ShopItemM.ShopItemInfo> parse(String jsonStr) {
		ShopItemM shopItemData = new Gson().fromJson(jsonStr, ShopItemM.class);
		// Returns null for any msgcode but "1", which the base class treats as the end of the
		// list.
		return shopItemData.getMsgcode().equals("1") ? shopItemData.getData() : null;
	}

	@Override
	protected void showRow(View view, ShopItemM.ShopItemInfo info) {
		((TextView) view.findViewById(R.id.tv_name)).setText(info.getName());
		((TextView) view.findViewById(R.id.tv_tel)).setText(info.getPhone());
		((TextView) view.findViewById(R.id.tv_address)).setText(info.getAddress());
		// The image URL is HttpIp.Ip followed by the logo path from the row.
		mImageLoader.DisplayImage(HttpIp.Ip + info.getLogo(), (ImageView) view.findViewById(R.id.img_head), false);
	}

	@Override
	protected void onRow(ShopItemM.ShopItemInfo info) {
		// The list holds repair-service merchants, so the detail screen loads type 2.
		Params.Temp_Type = 2;
		Intent intent = new Intent(this, ShopJieShaoActivity.class);
		intent.putExtra("sid", info.getId());
		startActivity(intent);
	}
}
