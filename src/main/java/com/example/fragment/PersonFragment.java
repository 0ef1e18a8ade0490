/*
 * Shows a personal-centre screen whose avatar, balances and status labels are drawn from the
 * "info" SharedPreferences, and turns touches on its rows into activity launches or toasts.
 * reflash fetches fresh user data on a background thread using the stored uid, writes every field
 * back into those preferences, then posts message 0 to handler_get, which redraws on the main
 * thread through initMsg and panduan_kaitong. onViewCreated and setMenuVisibility (when the
 * fragment becomes visible) both start this cycle, so cached values are shown first and replaced
 * once a request succeeds. onTouch reads the same preferences to decide, row by row, whether to
 * navigate or only warn.
 */
package com.example.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.bjhh.AnQuanSheZhiActivity;
import com.example.bjhh.JiFenJiLuActivity;
import com.example.bjhh.R;
import com.example.bjhh.SettingsActivity;
import com.example.bjhh.ShenQingWuZheActivity;
import com.example.bjhh.ShopActivity;
import com.example.bjhh.ShopJieShaoActivity;
import com.example.bjhh.WuZheActivity;
import com.example.bjhh.person.BoDaListActivity;
import com.example.bjhh.person.CalllistActivity;
import com.example.bjhh.person.ChoiceActivity;
import com.example.bjhh.person.FanXianQianBaoActivity;
import com.example.bjhh.person.HeZuoQiXianActivity;
import com.example.bjhh.person.MyCollectActivity;
import com.example.bjhh.person.MyDianPuAddressActivity;
import com.example.bjhh.person.MyMessageActivity;
import com.example.bjhh.person.MyQianBaoActivity;
import com.example.bjhh.person.MyQiuGouActivity;
import com.example.bjhh.person.MyShopCarActivity;
import com.example.bjhh.person.Order_In2Activity;
import com.example.bjhh.person.Order_Out2Activity;
import com.example.bjhh.person.PersonInfoActivity;
import com.example.bjhh.person.TuiSongMessageActivity;
import com.example.bjhh.person.VisitActivity;
import com.example.bjhh.person.WoDeZhanHuiActivity;
import com.example.bjhh.person.WoShiCheZhuActivity;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.whh.view.CircularImage;

import java.util.HashMap;

/**
 * One instance serves as the touch listener for every row, and onTouch tells the rows apart by
 * view id, so a new row needs both a registration in init and a case in the id switch.
 */
public class PersonFragment extends Fragment implements View.OnTouchListener {
	/**
	 * Each row field in these three lines is looked up and registered with this fragment as its
	 * touch listener in init.
	 */
	private LinearLayout lay_changjia, lay_pifashang, lay_zhongduan, lay_dianpu, lay_dianpuweizhi, lay_person, lay_fangke, lay_huizhan, lay_qiugou, lay_order2;
	private LinearLayout lay_wuzhe, lay_qianbao, lay_shoucang, lay_laidian, lay_boda, lay_car, lay_msg, lay_order1, lay_qixian, lay_chezhu, lay_tuisong, lay_zigezheng;
	private LinearLayout lay_shezhi, lay_jifen, lay_fanxian, lay_anquan;
	private CircularImage img_head;
	/**
	 * img_changjia, img_pifa and img_zhongduan show the opened or not-opened badge that
	 * panduan_kaitong picks from the stored keys.
	 */
	private ImageView img_changjia, img_pifa, img_zhongduan, img_renzheng, img_chezhu, img_diankaitong;
	private TextView tv_nicheng, tv_jifen, tv_changjia, tv_pifa, tv_zhongduan, tv_renzheng, tv_chezhu, tv_qiaobaoM, tv_fanxianM, tv_keyongjifen, tv_activity;
	/**
	 * Holds the "info" preferences, read by the UI methods and written by the reflash thread; it
	 * is assigned in onViewCreated before any method that reads it runs.
	 */
	private SharedPreferences sp;
	private AsyncImageLoader asyncImageLoader;

	/**
	 * Creates the fragment with no arguments; all state comes from the preferences once the view
	 * exists.
	 */
	public static PersonFragment instantiation() {
		PersonFragment mFragment = new PersonFragment();
		return mFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment host attaches the returned view itself.
		return inflater.inflate(R.layout.fragment_person, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must be assigned before reflash and panduan_kaitong below, since both read sp at once
		// and would throw on a null field.
		sp = getActivity().getSharedPreferences("info", Activity.MODE_PRIVATE);
		asyncImageLoader = AsyncImageLoader.getInstance(getActivity());

		// reflash only starts a thread, and handler_get runs on this same main looper, so message
		// 0 cannot be handled before onViewCreated returns; by then init has bound the views that
		// initMsg and panduan_kaitong touch.
		reflash();
		init(view);
		// Draws the badges from cached values straight away; the text fields filled by initMsg
		// keep their layout defaults until message 0 arrives or setMenuVisibility shows the
		// fragment.
		panduan_kaitong();
	}

	/**
	 * Binds every view field by id; it has to run before panduan_kaitong or initMsg, which
	 * dereference these fields without null checks.
	 */
	private void init(View view) {
		tv_qiaobaoM = (TextView) view.findViewById(R.id.tv_qiaobaoM);
		tv_fanxianM = (TextView) view.findViewById(R.id.tv_fanxianM);

		lay_boda = (LinearLayout) view.findViewById(R.id.lay_boda);
		lay_fangke = (LinearLayout) view.findViewById(R.id.lay_fangke);
		lay_huizhan = (LinearLayout) view.findViewById(R.id.lay_huizhan);
		lay_dianpu = (LinearLayout) view.findViewById(R.id.lay_dianpu);
		lay_shoucang = (LinearLayout) view.findViewById(R.id.lay_shoucang);
		lay_changjia = (LinearLayout) view.findViewById(R.id.lay_changjia);
		lay_pifashang = (LinearLayout) view.findViewById(R.id.lay_pifashang);
		lay_zhongduan = (LinearLayout) view.findViewById(R.id.lay_zhongduan);
		lay_order1 = (LinearLayout) view.findViewById(R.id.lay_order1);
		lay_order2 = (LinearLayout) view.findViewById(R.id.lay_order2);
		lay_msg = (LinearLayout) view.findViewById(R.id.lay_msg);
		lay_zigezheng = (LinearLayout) view.findViewById(R.id.lay_zigezheng);
		lay_shezhi = (LinearLayout) view.findViewById(R.id.lay_shezhi);
		lay_laidian = (LinearLayout) view.findViewById(R.id.lay_laidian);
		lay_qixian = (LinearLayout) view.findViewById(R.id.lay_qixian);
		lay_chezhu = (LinearLayout) view.findViewById(R.id.lay_chezhu);
		lay_person = (LinearLayout) view.findViewById(R.id.lay_person);
		lay_car = (LinearLayout) view.findViewById(R.id.lay_car);
		lay_qiugou = (LinearLayout) view.findViewById(R.id.lay_qiugou);
		lay_jifen = (LinearLayout) view.findViewById(R.id.lay_jifen);
		lay_tuisong = (LinearLayout) view.findViewById(R.id.lay_tuisong);
		lay_dianpuweizhi = (LinearLayout) view.findViewById(R.id.lay_dianpuweizhi);
		lay_dianpuweizhi.setOnTouchListener(this);
		lay_wuzhe = (LinearLayout) view.findViewById(R.id.lay_wuzhe);
		lay_wuzhe.setOnTouchListener(this);
		lay_tuisong.setOnTouchListener(this);
		lay_car.setOnTouchListener(this);
		lay_huizhan.setOnTouchListener(this);
		lay_dianpu.setOnTouchListener(this);
		lay_shoucang.setOnTouchListener(this);
		lay_changjia.setOnTouchListener(this);
		lay_pifashang.setOnTouchListener(this);
		lay_zhongduan.setOnTouchListener(this);
		lay_order1.setOnTouchListener(this);
		lay_order2.setOnTouchListener(this);
		lay_msg.setOnTouchListener(this);
		lay_zigezheng.setOnTouchListener(this);
		lay_shezhi.setOnTouchListener(this);
		lay_jifen.setOnTouchListener(this);
		lay_boda.setOnTouchListener(this);
		lay_fangke.setOnTouchListener(this);
		lay_qiugou.setOnTouchListener(this);
		lay_laidian.setOnTouchListener(this);
		lay_qixian.setOnTouchListener(this);
		lay_chezhu.setOnTouchListener(this);
		lay_person.setOnTouchListener(this);
		lay_qianbao = (LinearLayout) view.findViewById(R.id.lay_qianbao);
		lay_qianbao.setOnTouchListener(this);
		lay_fanxian = (LinearLayout) view.findViewById(R.id.lay_fanxian);
		lay_fanxian.setOnTouchListener(this);
		lay_anquan = (LinearLayout) view.findViewById(R.id.lay_anquan);
		lay_anquan.setOnTouchListener(this);
		img_head = (CircularImage) view.findViewById(R.id.img_head);
		tv_nicheng = (TextView) view.findViewById(R.id.tv_nicheng);
		tv_jifen = (TextView) view.findViewById(R.id.tv_jifen);
		img_changjia = (ImageView) view.findViewById(R.id.img_changjia);
		tv_changjia = (TextView) view.findViewById(R.id.tv_changjia);
		img_pifa = (ImageView) view.findViewById(R.id.img_pifa);
		tv_pifa = (TextView) view.findViewById(R.id.tv_pifa);
		img_zhongduan = (ImageView) view.findViewById(R.id.img_zhongduan);
		tv_zhongduan = (TextView) view.findViewById(R.id.tv_zhongduan);
		img_chezhu = (ImageView) view.findViewById(R.id.img_chezhu);
		tv_chezhu = (TextView) view.findViewById(R.id.tv_chezhu);
		tv_keyongjifen = (TextView) view.findViewById(R.id.tv_keyongjifen);
		tv_activity = (TextView) view.findViewById(R.id.tv_activity);

	}

	/**
	 * Used as the show or hide hook: the root view is made visible or GONE to match, and the null
	 * check covers calls made before onCreateView has produced a view.
	 */
	@Override
	public void setMenuVisibility(boolean isVisibleToUser) {
		super.setMenuVisibility(isVisibleToUser);
		if (getView() != null) {
			getView().setVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
		}

		if (getView() != null && isVisibleToUser) {
			// Starts a network refresh, then redraws right away from cached preferences; once the
			// request succeeds, message 0 redraws again with the new values.
			reflash();
			initMsg();
			panduan_kaitong();
		}
	}

	/**
	 * Maps each status key to its label: a stored "0", or a missing key (default "0"), gives the
	 * not-opened text on self_lab02, and any other value gives the opened text on self_lab01. For
	 * example Wholesaler = "57" shows yi_rz and the opened label on tv_pifa. Because putString
	 * with a null value removes the key, a field absent from the server reply also falls back to
	 * "0" here. tv_chezhu has no badge image, so only its text and background change.
	 */
	private void panduan_kaitong() {
		if (sp.getString("Manufacturers", "0").equals("0")) {
			img_changjia.setImageResource(R.drawable.wei_rz);
			tv_changjia.setText("未开通");
			tv_changjia.setTextColor(0xffFFFFFF);
			tv_changjia.setBackgroundResource(R.drawable.self_lab02);
		} else {
			img_changjia.setImageResource(R.drawable.yi_rz);
			tv_changjia.setText("已开通");
			tv_changjia.setTextColor(getResources().getColor(R.color.white));
			tv_changjia.setBackgroundResource(R.drawable.self_lab01);
		}
		if (sp.getString("Wholesaler", "0").equals("0")) {
			img_pifa.setImageResource(R.drawable.wei_rz);
			tv_pifa.setText("未开通");
			tv_pifa.setTextColor(0xffFFFFFF);
			tv_pifa.setBackgroundResource(R.drawable.self_lab02);
		} else {
			img_pifa.setImageResource(R.drawable.yi_rz);
			tv_pifa.setText("已开通");
			tv_pifa.setTextColor(getResources().getColor(R.color.white));
			tv_pifa.setBackgroundResource(R.drawable.self_lab01);
		}
		if (sp.getString("Retailers", "0").equals("0")) {
			img_zhongduan.setImageResource(R.drawable.wei_rz);
			tv_zhongduan.setText("未开通");
			tv_zhongduan.setTextColor(0xffFFFFFF);
			tv_zhongduan.setBackgroundResource(R.drawable.self_lab02);
		} else {
			img_zhongduan.setImageResource(R.drawable.yi_rz);
			tv_zhongduan.setText("已开通");
			tv_zhongduan.setTextColor(getResources().getColor(R.color.white));
			tv_zhongduan.setBackgroundResource(R.drawable.self_lab01);
		}
		if (sp.getString("carStatus", "0").equals("0")) {
			tv_chezhu.setText("未开通");
			tv_chezhu.setTextColor(0xffFFFFFF);
			tv_chezhu.setBackgroundResource(R.drawable.self_lab02);
		} else {
			tv_chezhu.setText("已开通");
			tv_chezhu.setTextColor(getResources().getColor(R.color.white));
			tv_chezhu.setBackgroundResource(R.drawable.self_lab01);
		}
		// isOpen values "0" to "4" each select one of five texts for tv_wuzhe; any other value
		// leaves the text as it was. Only the "3" branch sets a text colour.
		if (sp.getString("isOpen", "0").equals("0")) {
			((TextView) lay_wuzhe.findViewById(R.id.tv_wuzhe)).setText("申请开通五折返利");
		} else if (sp.getString("isOpen", "0").equals("1")) {
			((TextView) lay_wuzhe.findViewById(R.id.tv_wuzhe)).setText("开通申请中(未交费)");
		} else if (sp.getString("isOpen", "0").equals("2")) {
			((TextView) lay_wuzhe.findViewById(R.id.tv_wuzhe)).setText("开通申请中(已缴费)");
		} else if (sp.getString("isOpen", "0").equals("3")) {
			((TextView) lay_wuzhe.findViewById(R.id.tv_wuzhe)).setText("已开通五折返利");
			((TextView) lay_wuzhe.findViewById(R.id.tv_wuzhe)).setTextColor(getResources().getColor(R.color.Red));
		} else if (sp.getString("isOpen", "0").equals("4")) {
			((TextView) lay_wuzhe.findViewById(R.id.tv_wuzhe)).setText("关闭申请中");
		}
	}

	/**
	 * DOWN dims the row background to alpha 100 as pressed feedback, and UP or CANCEL restores
	 * 255; only UP looks at the view id and may start an activity.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Intent intent = null;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.getBackground().setAlpha(100);
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_CANCEL:
			v.getBackground().setAlpha(255);
			break;
		case MotionEvent.ACTION_UP:
			v.getBackground().setAlpha(255);

			// Each case either builds an intent, shows a toast and returns early (after the alpha
			// was already restored), or leaves intent null so nothing is started.
			switch (v.getId()) {
			case R.id.lay_wuzhe:
				// A Store value of "0" blocks this row. Past that, isOpen "0" or "1" opens the
				// application screen, "3" opens WuZheActivity, and "2", "4" or any other value
				// leave intent null, so the touch does nothing.
				if (sp.getString("Store", "0").equals("0")) {
					PromptManager.showToast(getActivity(), "请您先开通店铺,请用电脑登录进行开通\nhttp://www.shop.example");
					return false;
				}
				if (sp.getString("isOpen", "0").equals("0") || sp.getString("isOpen", "0").equals("1")) {
					intent = new Intent(getActivity(), ShenQingWuZheActivity.class);
				} else if (sp.getString("isOpen", "0").equals("3")) {
					intent = new Intent(getActivity(), WuZheActivity.class);
				}
				break;
			case R.id.lay_zhongduan:
				if (sp.getString("Retailers", "0").equals("0")) {
					PromptManager.showToast(getActivity(), "尚未开通,请用电脑登录进行开通\nhttp://www.shop.example");
					return false;
				}
				// Params.Temp_Type is a static value shared with other code, set just before
				// launch so ShopJieShaoActivity can tell which row opened it: 2 here, 1 for
				// lay_pifashang, 0 for lay_changjia. The sid extra is the stored id, known to be
				// non-"0" by the guard above.
				intent = new Intent(getActivity(), ShopJieShaoActivity.class);
				// 终端
				Params.Temp_Type = 2;
				intent.putExtra("sid", sp.getString("Retailers", ""));
				break;
			case R.id.lay_jifen:
				intent = new Intent(getActivity(), JiFenJiLuActivity.class);
				break;
			case R.id.lay_person:
				intent = new Intent(getActivity(), PersonInfoActivity.class);
				break;
			case R.id.lay_dianpu:
				if (sp.getString("Store", "0").equals("0")) {
					PromptManager.showToast(getActivity(), "尚未开通,请用电脑登录进行开通\nhttp://www.shop.example");
					return false;
				}
				intent = new Intent(getActivity(), ShopActivity.class);
				// Passes the stored Store value as the id extra; the guard above ensures it is not
				// "0".
				intent.putExtra("id", sp.getString("Store", "0"));
				System.out.println();
				break;
			case R.id.lay_pifashang:
				if (sp.getString("Wholesaler", "0").equals("0")) {
					PromptManager.showToast(getActivity(), "尚未开通,请用电脑登录进行开通\nhttp://www.shop.example");
					return false;
				}
				intent = new Intent(getActivity(), ShopJieShaoActivity.class);
				// 批发商
				Params.Temp_Type = 1;
				intent.putExtra("sid", sp.getString("Wholesaler", ""));
				break;
			case R.id.lay_qiugou:
				intent = new Intent(getActivity(), MyQiuGouActivity.class);
				break;
			case R.id.lay_shoucang:
				intent = new Intent(getActivity(), MyCollectActivity.class);
				break;
			case R.id.lay_car:
				intent = new Intent(getActivity(), MyShopCarActivity.class);
				break;
			case R.id.lay_qianbao:
				intent = new Intent(getActivity(), MyQianBaoActivity.class);
				break;
			case R.id.lay_fanxian:
				intent = new Intent(getActivity(), FanXianQianBaoActivity.class);
				break;
			case R.id.lay_changjia:
				if (sp.getString("Manufacturers", "0").equals("0")) {
					PromptManager.showToast(getActivity(), "尚未开通,请用电脑登录进行开通\nhttp://www.shop.example");
					return false;
				}
				intent = new Intent(getActivity(), ShopJieShaoActivity.class);
				// 厂家
				Params.Temp_Type = 0;
				intent.putExtra("sid", sp.getString("Manufacturers", ""));
				break;
			case R.id.lay_chezhu:
				intent = new Intent(getActivity(), WoShiCheZhuActivity.class);
				break;
			case R.id.lay_order1:
				intent = new Intent(getActivity(), Order_In2Activity.class);
				break;
			case R.id.lay_order2:
				intent = new Intent(getActivity(), Order_Out2Activity.class);
				break;
			case R.id.lay_huizhan:
				intent = new Intent(getActivity(), WoDeZhanHuiActivity.class);
				break;
			case R.id.lay_laidian:
				intent = new Intent(getActivity(), CalllistActivity.class);
				break;
			case R.id.lay_boda:
				intent = new Intent(getActivity(), BoDaListActivity.class);
				break;
			case R.id.lay_fangke:
				// Counts which of Manufacturers, Wholesaler and Retailers are opened (not "0").
				// Two or three opened roles go to ChoiceActivity with a tag built from the digits
				// 1, 2 and 3 for changjia, pifa and zhongduan; exactly one goes to VisitActivity
				// with that role's id and role "0", "1" or "2"; none leaves intent null. Example:
				// Manufacturers "0", Wholesaler "8", Retailers "9" gives tag "23".
				String id = "", role = "";
				boolean hasChangjia = false, hasPifa = false, hasZhongduan = false;
				hasChangjia = sp.getString("Manufacturers", "0").equals("0") ? false : true;
				hasPifa = sp.getString("Wholesaler", "0").equals("0") ? false : true;
				hasZhongduan = sp.getString("Retailers", "0").equals("0") ? false : true;

				// 如果三个都有的话
				if (hasChangjia && hasPifa && hasZhongduan) {
					intent = new Intent(getActivity(), ChoiceActivity.class);
					intent.putExtra("tag", "123");
					break;
				} else if (hasChangjia && hasPifa || hasChangjia && hasZhongduan || hasPifa && hasZhongduan) {
					intent = new Intent(getActivity(), ChoiceActivity.class);
					if (hasChangjia && hasPifa) {
						intent.putExtra("tag", "12");
						break;
					} else if (hasChangjia && hasZhongduan) {
						intent.putExtra("tag", "13");
						break;
					} else if (hasPifa && hasZhongduan) {
						intent.putExtra("tag", "23");
					}
					break;
				} else if (hasChangjia) {
					id = sp.getString("Manufacturers", "0");
					role = "0";
					intent = new Intent(getActivity(), VisitActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("role", role);
				} else if (hasPifa) {
					id = sp.getString("Wholesaler", "0");
					role = "1";
					intent = new Intent(getActivity(), VisitActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("role", role);
				} else if (hasZhongduan) {
					id = sp.getString("Retailers", "0");
					role = "2";
					intent = new Intent(getActivity(), VisitActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("role", role);
				}

				break;
			case R.id.lay_tuisong:
				intent = new Intent(getActivity(), TuiSongMessageActivity.class);
				break;
			case R.id.lay_msg:
				intent = new Intent(getActivity(), MyMessageActivity.class);
				break;
			case R.id.lay_zigezheng:
				sp.getString("Quality", "0").equals("0");
				break;
			case R.id.lay_qixian:
				intent = new Intent(getActivity(), HeZuoQiXianActivity.class);
				break;
			case R.id.lay_dianpuweizhi:
				intent = new Intent(getActivity(), MyDianPuAddressActivity.class);
				break;
			case R.id.lay_anquan:
				intent = new Intent(getActivity(), AnQuanSheZhiActivity.class);
				break;
			case R.id.lay_shezhi:
				intent = new Intent(getActivity(), SettingsActivity.class);
				break;
			}
			// Intent stays null for blocked isOpen states, for fangke with no opened role and for
			// lay_zigezheng, and those touches start nothing.
			if (intent != null)
				startActivity(intent);
			break;
		}
		// Returning false leaves the event unconsumed by this listener on every action, including
		// after a launch.
		return false;
	}

	/**
	 * Redraws the header from cached preferences. The avatar URL is HttpIp.ImgPath plus the stored
	 * logo; a null bitmap from the loader shows ic_launcher instead. Any exception thrown inside
	 * the try is caught, and the text fields not yet set keep their previous contents.
	 */
	private void initMsg() {
		try {
			asyncImageLoader.downloadImage(HttpIp.ImgPath + sp.getString("logo", ""), new AsyncImageLoader.ImageCallback() {
				@Override
				public void onImageLoaded(Bitmap bitmap, String imageUrl) {
					if (bitmap == null) {
						img_head.setImageResource(R.drawable.ic_launcher);
					} else {
						img_head.setImageBitmap(bitmap);
					}
				}
			});

			// Each getString default covers a key that has not been stored yet, or was removed
			// when the server sent a null field.
			tv_nicheng.setText(sp.getString("nicheng", "保驾护航"));
			tv_jifen.setText("可用余额：" + sp.getString("integral", "0"));
			tv_keyongjifen.setText("获得积分：" + sp.getString("getInte", "0"));
			tv_activity.setText("活  跃  度：" + sp.getString("activity", "0"));
			tv_qiaobaoM.setText("¥" + sp.getString("rmb", "0.00"));
			tv_fanxianM.setText("¥" + sp.getString("remoney", "0.00"));

		} catch (Exception e) {
		}
	}

	/**
	 * Does nothing without a stored uid, so a fresh install shows only defaults. Otherwise it
	 * sends one GET to HttpIp.Ip_Base with that uid and action get_UserCenterF5 on a new thread.
	 * An empty reply, a msgcode other than "1" or any exception all post message 2, which
	 * handler_get ignores, leaving the cached values on screen.
	 */
	private void reflash() {
		if (!sp.getString("uid", "").equals("")) {
			new Thread() {
				public void run() {
					try {
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("uid", sp.getString("uid", ""));
						params.put("action", "get_UserCenterF5");

						String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);

						if (TextUtils.isEmpty(jsonStr)) {
							handler_get.sendEmptyMessage(2);
						} else {
							JSONObject job = JSONObject.parseObject(jsonStr);
							String tag = job.getString("msgcode");
							// A reply with no msgcode gives a null tag, so equals throws, the
							// catch below posts message 2, and the preferences stay unchanged.
							if (tag.equals("1")) {
								JSONObject jobData = job.getJSONObject("data");
								String logo = jobData.getString("logo");
								String nicheng = jobData.getString("nicheng");
								String integral = jobData.getString("integral");
								String getInte = jobData.getString("getInte");
								String activity = jobData.getString("activity");
								String token = jobData.getString("token");
								String Manufacturers = jobData.getString("Manufacturers");
								String Wholesaler = jobData.getString("Wholesaler");
								String Retailers = jobData.getString("Retailers");
								String Store = jobData.getString("Store");
								String carStatus = jobData.getString("carStatus");
								String Quality = jobData.getString("Quality");
								String isOpen = jobData.getString("isOpen");
								String rmb = jobData.getString("rmb");
								String remoney = jobData.getString("remoney");
								String isSetPayPwd = jobData.getString("isSetPayPwd");

								// Copies sixteen fields from data into the preferences, and every
								// later read in this class goes through them; a field missing from
								// data yields null, and putString with null removes that key.
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("logo", logo);
								editor.putString("nicheng", nicheng);
								editor.putString("integral", integral);
								editor.putString("getInte", getInte);
								editor.putString("activity", activity);
								editor.putString("token", token);
								editor.putString("Manufacturers", Manufacturers);
								editor.putString("Wholesaler", Wholesaler);
								editor.putString("Retailers", Retailers);
								editor.putString("Store", Store);
								editor.putString("carStatus", carStatus);
								editor.putString("Quality", Quality);
								editor.putString("isOpen", isOpen);
								editor.putString("rmb", rmb);
								editor.putString("remoney", remoney);
								editor.putString("isSetPayPwd", isSetPayPwd);
								// commit writes synchronously on this background thread, so the
								// preferences already hold the new values when the main thread
								// handles message 0 and rereads them.
								editor.commit();
								handler_get.sendEmptyMessage(0);
							} else {
								handler_get.sendEmptyMessage(2);
							}
						}
					} catch (Exception e) {
						handler_get.sendEmptyMessage(2);
					}
				}
			}.start();
		}
	}

	/**
	 * Created on the main thread as a field initialiser, so it handles messages on the main looper
	 * where touching views is allowed. Only what == 0 triggers a redraw, and only while the fragment
	 * still has its activity.
	 */
	private Handler handler_get = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null)
				return;
			switch (msg.what) {
			case 0:
				initMsg();
				panduan_kaitong();
				break;
			}
		};
	};
}
