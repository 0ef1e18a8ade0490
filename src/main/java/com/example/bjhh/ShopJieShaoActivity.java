/*
 * Shows one merchant's details, fetched by the "sid" intent extra and Params.Temp_Type, and lets
 * the user enter the shop, share it, favorite it, call it, chat with it or place an order.
 * onCreate binds views through init, whose getData parses the reply on a worker thread into
 * shopJieShaoData; handler_get then renders it on the main thread with showData, which also
 * reports the view through liuLan. The detail, favorite and call requests each run on a new Thread
 * and report back through their own Handler with what codes 0, 1 and 2, which closes the progress
 * dialog that request opened. The "info" preferences give the signed-in user: an empty uid sends
 * ordering, favoriting, calling and chat to login first. Static Params fields carry values to the
 * next screens.
 */
package com.example.bjhh;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.bjhh.db.DBUtils;
import com.example.bjhh.person.LoginActivity;
import com.google.gson.Gson;
import com.selnolin.domain.ShopJieShaoM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.AsyncImageLoader.ImageCallback;
import com.selnolin.utils.CommonUtil;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.whh.view.CircularImage;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商家介绍界面
 */
public class ShopJieShaoActivity extends BaseActivity {

	private CircularImage img_head;
	private TextView tv_name, tv_liulan, tv_jifen, tv_lianxiren, tv_qq,
			tv_email, tv_web, tv_weixin, tv_address, tv_jingying, tv_jieshao,
			tv_isrenzheng,tv_dianhuacount;
	private LinearLayout ll_pic_show;
	private LinearLayout lay_tel;
	private ImageView img_isrenzheng;
	private AsyncImageLoader asyncImageLoader;
	private ProgressDialog pd_get;
	/**
	 * Holds the parsed detail response. The getData worker thread writes it, and the main thread
	 * reads it in showData and in the click handlers, which is why most handlers test it for null
	 * first. It keeps the parsed object even when msgcode is not "1", so a handler can see a
	 * response that showData never rendered.
	 */
	private ShopJieShaoM shopJieShaoData;
	private LinearLayout lay_im;
	/**
	 * An empty "uid" here means nobody is logged in; "tel", "nicheng", "token" and "logo" feed
	 * calling, ordering and chat.
	 */
	private SharedPreferences sp;
	private ImageView img_dingwei;
	private LinearLayout lay_wei;
	private LinearLayout lay_yi,lay_wuzhe;
	private Button btn_into;
	private LinearLayout lay_into;
	private LinearLayout lay_xianxia;
	/**
	 * Filled from the "sid" extra only when share is tapped, and read only to build the shared
	 * link.
	 */
	private String tagId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_detail);
		changTitle("商家详情");
		// Mode 0 is Context.MODE_PRIVATE.
		sp = getSharedPreferences("info", 0);
		asyncImageLoader = AsyncImageLoader.getInstance(this);
		showTopDingWei();
		showShare();
		init();
		// init has already started the detail load before dbUtils exists. That is fine because
		// handler_get runs on the main thread, so it cannot run until onCreate returns; by then
		// dbUtils is set for liuLan and CallPhone.
		dbUtils = new DBUtils(this);
		Params.Temp_BuyOrderNum = 0;
		
		DaShuJu();
	}
	
	/**
	 * Reports a page view with action add_DataSee and type "0"; role, mer and uid come from
	 * preferences with defaults "0", "" and "0". The reply is ignored and any exception is
	 * swallowed, so a failed report leaves no trace.
	 */
	private void DaShuJu(){
		new Thread() {
			public void run() {
				try {
					// 创建hashMap集合并设置参数
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("action", "add_DataSee");
					params.put("type", "0");
					params.put("role", sp.getString("ROLE", "0"));
					params.put("mer", sp.getString("MER", ""));
					params.put("uid", sp.getString("uid", "0"));
					NetUtils.sendByGet(HttpIp.Ip_Base, params);
					System.out.println();
				} catch (Exception e) {
				}
			}
		}.start();
	}

	/**
	 * Binds views, starts the detail load, and wires the listeners that exist before data arrives.
	 * Those listeners check shopJieShaoData themselves, because a tap can come before the load
	 * finishes or after it fails.
	 */
	private void init() {
		img_head = (CircularImage) findViewById(R.id.img_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_liulan = (TextView) findViewById(R.id.tv_liulan);
		tv_jifen = (TextView) findViewById(R.id.tv_jifen);
		tv_lianxiren = (TextView) findViewById(R.id.tv_lianxiren);
		lay_tel = (LinearLayout) findViewById(R.id.lay_tel);
		tv_qq = (TextView) findViewById(R.id.tv_qq);
		tv_email = (TextView) findViewById(R.id.tv_email);
		tv_web = (TextView) findViewById(R.id.tv_web);
		tv_weixin = (TextView) findViewById(R.id.tv_weixin);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_jingying = (TextView) findViewById(R.id.tv_jingying);
		tv_jieshao = (TextView) findViewById(R.id.tv_jieshao);
		ll_pic_show = (LinearLayout) findViewById(R.id.ll_pic_show);
		tv_dianhuacount = (TextView) findViewById(R.id.tv_dianhuacount);
		img_isrenzheng = (ImageView) findViewById(R.id.img_isrenzheng);
		tv_isrenzheng = (TextView) findViewById(R.id.tv_isrenzheng);
		img_dingwei = (ImageView) findViewById(R.id.img_dingwei);
		
		btn_into = (Button) findViewById(R.id.btn_into);
		
		getData();
		
		lay_im = (LinearLayout) findViewById(R.id.lay_im);
		// The chat bar is made screen-wide and one twelfth of the screen width tall. On a
		// 1080-pixel-wide screen it becomes 1080 by 90.
		LayoutParams params = new LayoutParams(
				CommonUtil.getScreenWidth(this),
				CommonUtil.getScreenWidth(this) / 12);
		lay_im.setLayoutParams(params);

		lay_wei = (LinearLayout) findViewById(R.id.lay_wei);
		lay_yi = (LinearLayout) findViewById(R.id.lay_yi);
		lay_wuzhe = (LinearLayout) findViewById(R.id.lay_wuzhe);
		
		lay_into = (LinearLayout) findViewById(R.id.lay_into);
		
		lay_xianxia = (LinearLayout) findViewById(R.id.lay_xianxia);
		
		lay_into.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Entering the shop needs a loaded response whose msgcode is not "0" and a sid
				// other than "0". A sid of "0" gets the same toast as missing data.
				if(shopJieShaoData!=null && !shopJieShaoData.getMsgcode().equals("0")){
					if(shopJieShaoData.getData().getSid().equals("0")){
						PromptManager.showToast(getApplicationContext(), "店铺信息为空，无法进入");
					}else{
						Intent intent = new Intent(ShopJieShaoActivity.this,
								ShopActivity.class);
						intent.putExtra("id", shopJieShaoData.getData()
								.getSid());
						intent.putExtra("logo", shopJieShaoData.getData()
								.getUserLogo());
						intent.putExtra("jifen", shopJieShaoData.getData()
								.getIntegral());
						intent.putExtra("liulan", shopJieShaoData.getData()
								.getSeecount());
						intent.putExtra("name", shopJieShaoData.getData()
								.getName());
						intent.putExtra("dengji", shopJieShaoData.getData()
								.getLevel());
						intent.putExtra("uid", shopJieShaoData.getData()
								.getUid());
						ShopJieShaoActivity.this.startActivity(intent);
						// Set only after ShopActivity starts and cleared in onDestroy, so this
						// static flag stays true until this page is destroyed.
						Params.isHasSHopJieShao = true;
					}
				}else{
					PromptManager.showToast(getApplicationContext(), "店铺信息为空，无法进入");
				}
			}
		});
		
		lay_xianxia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Without a login the tap opens login. With one, the branch depends on ownership:
				// a stored uid equal to the shop's uid opens SellOrderActivity, and any other user
				// opens BuyOrderActivity. With no loaded data the tap does nothing. Both paths
				// pass the shop's uid and sid through static Params fields rather than intent
				// extras.
				if (sp.getString("uid", "").equals("")) {
					Intent intent = new Intent(ShopJieShaoActivity.this,
							LoginActivity.class);
					ShopJieShaoActivity.this.startActivity(intent);
				} else if (shopJieShaoData != null && shopJieShaoData.getData() != null) {
					if(sp.getString("uid", "").equals(shopJieShaoData.getData().getUid())){
						String shopName = shopJieShaoData.getData().getName();
						Params.Temp_shopName=shopName;
						Params.Temp_ShangjiaId = shopJieShaoData.getData()
								.getUid();
						Params.Temp_ShanghuId = shopJieShaoData.getData()
								.getSid();
						Intent intent = new Intent(ShopJieShaoActivity.this,
								SellOrderActivity.class);
						intent.putExtra("shopName", shopName);
						ShopJieShaoActivity.this.startActivity(intent);
					}else{
						Params.Temp_BuyOrderName1 = shopJieShaoData.getData()
								.getName();
						Params.Temp_ShangjiaId = shopJieShaoData.getData()
								.getUid();
						Params.Temp_ShanghuId = shopJieShaoData.getData()
								.getSid();
						// The shop's name goes in Temp_BuyOrderName1 and the buyer's nickname,
						// default empty, in Temp_BuyOrderName2.
						Params.Temp_BuyOrderName2 = sp.getString("nicheng", "");
						Intent intent = new Intent(ShopJieShaoActivity.this,
								BuyOrderActivity.class);
						ShopJieShaoActivity.this.startActivity(intent);
					}
				}
				
			}
		});
		
		ImageView img_share  = (ImageView) findViewById(R.id.img_share);
		img_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// tagId is read when the button is tapped, and the shared link is built from it
				// and Params.Temp_Type. The text dereferences the loaded data, so tapping share
				// before a successful load does nothing.
				if (shopJieShaoData == null || shopJieShaoData.getData() == null) {
					return;
				}
				tagId = getIntent().getStringExtra("sid");
				
				final UMImage image = new UMImage(ShopJieShaoActivity.this, R.drawable.bjhh_logo);
		        
				// Only the two WEIXIN targets are offered, and the image is the bundled logo. The
				// link joins the share host, this sid and Params.Temp_Type; umShareListener
				// receives the outcome.
				new ShareAction(ShopJieShaoActivity.this)
		        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
		        .withMedia(image)
		        .withTargetUrl(HttpIp.ShareIp+"/index.php?s=/home/wholesaler_details/index/id/"+ tagId+"/type/"+Params.Temp_Type)
		        .withTitle("保驾护航")
		        .withText("保驾护航商户详情\r\n"+shopJieShaoData.getData().getName())
		        .setCallback(umShareListener)
		        .open();
			}
		});
		
		
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Share targets return through onActivityResult, and forwarding the result lets the Umeng
        // share SDK finish the share and call umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }
	/**
	 * All three callbacks are empty, so share success, error and cancel give the user no feedback.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

	/**
	 * Shows a progress dialog and fetches merchant details on a worker thread. It posts code 0
	 * when msgcode is "1", code 1 for an empty reply, and code 2 for any other msgcode or any
	 * exception, parse failures included. Only code 0 leads to rendering.
	 */
	private void getData() {
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		new Thread() {
			public void run() {
				try {
					// 创建hashMap集合并设置参数
					HashMap<String, Object> params = new HashMap<String, Object>();
					// The merchant id is the "sid" extra. Favoriting, calling and view counting
					// re-read the same extra, so every request refers to the same merchant.
					params.put("id", getIntent().getStringExtra("sid"));
					params.put("type", Params.Temp_Type);
					params.put("action", "get_MerchantDetails");
					// 发送请求，返回json数据
					String jsonStr = NetUtils.sendByGet(
							HttpIp.Ip_Base, params);
					// 判断结果集
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						// 解析json数据
						Gson gson = new Gson();
						shopJieShaoData = gson.fromJson(jsonStr,
								ShopJieShaoM.class);

						// A reply without msgcode makes this comparison throw, and the catch turns
						// that into code 2.
						if (shopJieShaoData.getMsgcode().equals("1")) {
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

	/**
	 * Created during activity construction, so it runs on the main thread where views may be
	 * touched. It always closes the progress dialog; codes 1 and 2 stop there silently, leaving
	 * the page unfilled.
	 */
	private Handler handler_get = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			switch (msg.what) {
			case 0:
				showData();
				break;

			default:
				break;
			}
		};
	};
	private DBUtils dbUtils;

	/**
	 * The whole body sits in one try that swallows every exception. A missing field, such as a
	 * null phone or logo list, therefore stops rendering at that step and leaves the later parts
	 * blank with no message.
	 */
	private void showData() {
		try {
			if(shopJieShaoData!=null){
				// The view is counted only after a successful load, and liuLan reports only when
				// dbUtils.IsSeeHours allows it.
				liuLan();
			}
			img_dingwei.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(ShopJieShaoActivity.this,
							ShowLocalActivity.class);
					intent.putExtra("address", shopJieShaoData.getData()
							.getAddress());
					intent.putExtra("name", shopJieShaoData.getData().getName());
					// An empty latitude or longitude falls back to a fixed default string, so
					// ShowLocalActivity always gets both extras.
					if (TextUtils.isEmpty(shopJieShaoData.getData()
							.getLatitude())) {
						intent.putExtra("latitude", "34.785731");
					} else {
						intent.putExtra("latitude", shopJieShaoData.getData()
								.getLatitude());
					}
					if (TextUtils.isEmpty(shopJieShaoData.getData()
							.getLongitude())) {
						intent.putExtra("longitude", "113.681646");
					} else {
						intent.putExtra("longitude", shopJieShaoData.getData()
								.getLongitude());
					}
					ShopJieShaoActivity.this.startActivity(intent);
				}
			});

			// The logo URL is HttpIp.ImgPath plus the returned path. A failed download gives a
			// null bitmap, which shows the launcher icon.
			asyncImageLoader.downloadImage(HttpIp.ImgPath
					+ shopJieShaoData.getData().getUserLogo(),
					new ImageCallback() {
						@Override
						public void onImageLoaded(Bitmap bitmap, String imageUrl) {
							if (bitmap == null) {
								img_head.setImageResource(R.drawable.ic_launcher);
							} else {
								img_head.setImageBitmap(bitmap);
							}
						}
					});

			tv_name.setText(shopJieShaoData.getData().getName());
			tv_liulan.setText(shopJieShaoData.getData().getSeecount());
			tv_jifen.setText(shopJieShaoData.getData().getActivity());
			tv_lianxiren.setText(shopJieShaoData.getData().getMan());
			// The dial count is shown with the unit 次, so 12 becomes "12次".
			tv_dianhuacount.setText(String.valueOf(shopJieShaoData.getData().getDial())+"次");
			// Only "0" counts as unverified; any other value, not just "1", shows the verified
			// icon and text.
			if (shopJieShaoData.getData().getQuality().equals("0")) {
				img_isrenzheng.setImageResource(R.drawable.rz_ico_02);
				tv_isrenzheng.setText("未认证");
			} else {
				img_isrenzheng.setImageResource(R.drawable.rz_ico_01);
				tv_isrenzheng.setText("已认证");
			}
			
			// isOpen "1" shows lay_wuzhe and sets both static Params flags to "1"; anything else
			// hides it and sets them to "0". Being static, the flags keep the last shown shop's
			// value after this page closes.
			if(shopJieShaoData.getData().getIsOpen().equals("1")){
				lay_wuzhe.setVisibility(View.VISIBLE);
				Params.Temp_isOpen="1";
				Params.Temp_isRebateOrder="1";
			}else{
				lay_wuzhe.setVisibility(View.GONE);
				Params.Temp_isOpen="0";
				Params.Temp_isRebateOrder="0";
			}
			
			String phoneStr = "";
			// One tel_item row is inflated per phone number. A row whose number is empty is built
			// but never added to lay_tel. The loop's local tv_name shadows the field of the same
			// name, so each row's click reads its own number.
			for (int i = 0; i < shopJieShaoData.getData().getPhone().size(); i++) {
				phoneStr = phoneStr
						+ shopJieShaoData.getData().getPhone().get(i);
				final View view = LayoutInflater.from(this).inflate(
						R.layout.tel_item, null);
				final TextView tv_name = (TextView) view
						.findViewById(R.id.tv_name);
				tv_name.setText(shopJieShaoData.getData().getPhone().get(i));
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Level "1" merchants have their numbers blocked, so the tap only shows a
						// toast. Otherwise the number is kept in telStr, because handler_call
						// dials telStr once the server call finishes.
						if (shopJieShaoData.getData().getLevel().equals("1")) {
							PromptManager.showToast(getApplicationContext(), "该商家电话已被屏蔽");
						} else {
							telStr = tv_name.getText().toString();
							CallPhone(tv_name.getText().toString());
						}
					}
				});

				if (!TextUtils.isEmpty(tv_name.getText().toString())) {
					lay_tel.addView(view);
				}

			}

			tv_qq.setText(shopJieShaoData.getData().getQq());
			tv_email.setText(shopJieShaoData.getData().getEmail());
			tv_web.setText(shopJieShaoData.getData().getWeb());
			tv_weixin.setText(shopJieShaoData.getData().getWx());
			tv_address.setText(shopJieShaoData.getData().getAddress());
			tv_jingying.setText(shopJieShaoData.getData().getScope());
			tv_jieshao.setText(shopJieShaoData.getData().getDesc1());
			setVip();

			final List<String> listImg = shopJieShaoData.getData().getLogo();
			for (int i = 0; i < listImg.size(); i++) {

				final int index = i;
				final ImageView iv = new ImageView(this);
				// Thumbnails are a third of the screen width minus 20 pixels, with height equal to
				// width times 96/120. A 1080-pixel screen gives 340 by 272.
				iv.setLayoutParams(new LayoutParams(
						CommonUtil.getScreenWidth(this) / 3 - 20,
						(CommonUtil.getScreenWidth(this) / 3 - 20) * 96 / 120));
				// The params are copied so margins can be added: 10 pixels on top, right and
				// bottom, none on the left.
				LayoutParams lp = new LayoutParams(iv.getLayoutParams());
				lp.setMargins(0, 10, 10, 10);
				iv.setLayoutParams(lp);
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ShopJieShaoActivity.this,
								ImageDetailActivity.class);
						int[] location = new int[2];
						iv.getLocationOnScreen(location);
						// ImageDetailActivity receives the tapped URL trimmed, the thumbnail's
						// screen position and size, the whole URL list and the index. The cast
						// needs the parsed list to be an ArrayList, which is what Gson builds for
						// a List field.
						intent.putExtra("addr", listImg.get(index).trim());
						intent.putExtra("locationX", location[0]);
						intent.putExtra("locationY", location[1]);
						intent.putExtra("width", iv.getWidth());
						intent.putExtra("height", iv.getHeight());
						intent.putStringArrayListExtra("data",
								(ArrayList<String>) listImg);
						intent.putExtra("index", index);
						ShopJieShaoActivity.this.startActivity(intent);
						// Passing 0 for both animations turns off the default activity transition.
						ShopJieShaoActivity.this
								.overridePendingTransition(0, 0);
					}
				});
				asyncImageLoader.downloadImage(HttpIp.ImgPath
						+ listImg.get(i), new ImageCallback() {

					@Override
					public void onImageLoaded(Bitmap bitmap, String imageUrl) {
						if (bitmap == null) {
							// A failed thumbnail gets the launcher icon as its background rather
							// than as its image.
							iv.setBackgroundResource(R.drawable.ic_launcher);
						} else {
							iv.setImageBitmap(bitmap);
						}
					}
				});

				ll_pic_show.addView(iv);

			}

			tv_web.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					String urlStr = "";
					if (tv_web.getText().toString().contains("http://")) {
						urlStr = tv_web.getText().toString();
					} else {
						urlStr = "http://" + tv_web.getText().toString();
					}

					Uri uri = Uri.parse(urlStr);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					ShopJieShaoActivity.this.startActivity(intent);
				}
			});
			
			
			// lay_wei shows when there is no shop (sid "0") and lay_yi otherwise. This is the same
			// sid "0" test that blocks entering the shop.
			if(shopJieShaoData==null || shopJieShaoData.getMsgcode().equals("0")){
				lay_wei.setVisibility(View.VISIBLE);
			}
			
			if(shopJieShaoData.getData().getSid().equals("0")){
				lay_wei.setVisibility(View.VISIBLE);
			}else{
				lay_yi.setVisibility(View.VISIBLE);
			}
			
		} catch (Exception e) {
		}
	}

	/**
	 * Repeats the lay_into listener's checks and extras, so a change to one needs the same change
	 * in the other.
	 */
	public void On_InTo(View v){
		if(shopJieShaoData!=null && !shopJieShaoData.getMsgcode().equals("0")){
			if(shopJieShaoData.getData().getSid().equals("0")){
				PromptManager.showToast(getApplicationContext(), "店铺信息为空，无法进入");
			}else{
				Intent intent = new Intent(ShopJieShaoActivity.this,
						ShopActivity.class);
				intent.putExtra("id", shopJieShaoData.getData()
						.getSid());
				intent.putExtra("logo", shopJieShaoData.getData()
						.getUserLogo());
				intent.putExtra("jifen", shopJieShaoData.getData()
						.getIntegral());
				intent.putExtra("liulan", shopJieShaoData.getData()
						.getSeecount());
				intent.putExtra("name", shopJieShaoData.getData()
						.getName());
				intent.putExtra("dengji", shopJieShaoData.getData()
						.getLevel());
				intent.putExtra("uid", shopJieShaoData.getData()
						.getUid());
				ShopJieShaoActivity.this.startActivity(intent);
				Params.isHasSHopJieShao = true;
			}
		}else{
			PromptManager.showToast(getApplicationContext(), "店铺信息为空，无法进入");
		}
	}
	
	// 设置vip等及
	private void setVip() {

		// Levels "1" to "5" hide the VIP badge and mark that many of the five stars with star_01,
		// the rest with star_02. Levels "6" to "10" set the qg_vip badge and mark the level minus
		// five. Any other level shows the badge with all five marked. Example: level "8" gives the
		// badge, three star_01 and two star_02.
		ImageView le_vip = (ImageView) findViewById(R.id.le_vip);
		ImageView img_star1 = (ImageView) findViewById(R.id.img_star1);
		ImageView img_star2 = (ImageView) findViewById(R.id.img_star2);
		ImageView img_star3 = (ImageView) findViewById(R.id.img_star3);
		ImageView img_star4 = (ImageView) findViewById(R.id.img_star4);
		ImageView img_star5 = (ImageView) findViewById(R.id.img_star5);

		if (shopJieShaoData.getData().getLevel().equals("1")) {
			le_vip.setVisibility(View.GONE);
			img_star1.setImageResource(R.drawable.star_01);
			img_star2.setImageResource(R.drawable.star_02);
			img_star3.setImageResource(R.drawable.star_02);
			img_star4.setImageResource(R.drawable.star_02);
			img_star5.setImageResource(R.drawable.star_02);
		} else if (shopJieShaoData.getData().getLevel().equals("2")) {
			le_vip.setVisibility(View.GONE);
			img_star1.setImageResource(R.drawable.star_01);
			img_star2.setImageResource(R.drawable.star_01);
			img_star3.setImageResource(R.drawable.star_02);
			img_star4.setImageResource(R.drawable.star_02);
			img_star5.setImageResource(R.drawable.star_02);
		} else if (shopJieShaoData.getData().getLevel().equals("3")) {
			le_vip.setVisibility(View.GONE);
			img_star1.setImageResource(R.drawable.star_01);
			img_star2.setImageResource(R.drawable.star_01);
			img_star3.setImageResource(R.drawable.star_01);
			img_star4.setImageResource(R.drawable.star_02);
			img_star5.setImageResource(R.drawable.star_02);
		} else if (shopJieShaoData.getData().getLevel().equals("4")) {
			le_vip.setVisibility(View.GONE);
			img_star1.setImageResource(R.drawable.star_01);
			img_star2.setImageResource(R.drawable.star_01);
			img_star3.setImageResource(R.drawable.star_01);
			img_star4.setImageResource(R.drawable.star_01);
			img_star5.setImageResource(R.drawable.star_02);
		} else if (shopJieShaoData.getData().getLevel().equals("5")) {
			le_vip.setVisibility(View.GONE);
			img_star1.setImageResource(R.drawable.star_01);
			img_star2.setImageResource(R.drawable.star_01);
			img_star3.setImageResource(R.drawable.star_01);
			img_star4.setImageResource(R.drawable.star_01);
			img_star5.setImageResource(R.drawable.star_01);
		} else if (shopJieShaoData.getData().getLevel().equals("6")) {
			le_vip.setImageResource(R.drawable.qg_vip);
			img_star1.setImageResource(R.drawable.star_01);
			img_star2.setImageResource(R.drawable.star_02);
			img_star3.setImageResource(R.drawable.star_02);
			img_star4.setImageResource(R.drawable.star_02);
			img_star5.setImageResource(R.drawable.star_02);
		} else if (shopJieShaoData.getData().getLevel().equals("7")) {
			le_vip.setImageResource(R.drawable.qg_vip);
			img_star1.setImageResource(R.drawable.star_01);
			img_star2.setImageResource(R.drawable.star_01);
			img_star3.setImageResource(R.drawable.star_02);
			img_star4.setImageResource(R.drawable.star_02);
			img_star5.setImageResource(R.drawable.star_02);
		} else if (shopJieShaoData.getData().getLevel().equals("8")) {
			le_vip.setImageResource(R.drawable.qg_vip);
			img_star1.setImageResource(R.drawable.star_01);
			img_star2.setImageResource(R.drawable.star_01);
			img_star3.setImageResource(R.drawable.star_01);
			img_star4.setImageResource(R.drawable.star_02);
			img_star5.setImageResource(R.drawable.star_02);
		} else if (shopJieShaoData.getData().getLevel().equals("9")) {
			le_vip.setImageResource(R.drawable.qg_vip);
			img_star1.setImageResource(R.drawable.star_01);
			img_star2.setImageResource(R.drawable.star_01);
			img_star3.setImageResource(R.drawable.star_01);
			img_star4.setImageResource(R.drawable.star_01);
			img_star5.setImageResource(R.drawable.star_02);
		} else if (shopJieShaoData.getData().getLevel().equals("10")) {
			le_vip.setImageResource(R.drawable.qg_vip);
			img_star1.setImageResource(R.drawable.star_01);
			img_star2.setImageResource(R.drawable.star_01);
			img_star3.setImageResource(R.drawable.star_01);
			img_star4.setImageResource(R.drawable.star_01);
			img_star5.setImageResource(R.drawable.star_01);
		} else {
			le_vip.setImageResource(R.drawable.qg_vip);
			img_star1.setImageResource(R.drawable.star_01);
			img_star2.setImageResource(R.drawable.star_01);
			img_star3.setImageResource(R.drawable.star_01);
			img_star4.setImageResource(R.drawable.star_01);
			img_star5.setImageResource(R.drawable.star_01);
		}
	}

	/**
	 * Without a stored uid a dialog offers login; otherwise the favorite request starts at once.
	 */
	public void On_ShouCang(View v) {
		if (sp.getString("uid", "").equals("")) {
			Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("请先登录");
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(ShopJieShaoActivity.this,
									LoginActivity.class);
							ShopJieShaoActivity.this.startActivity(intent);
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else {
			shoucang();
		}
	}
	
	// 收藏
	private void shoucang() {

		// The request copies the shop's fields from shopJieShaoData. If the details never loaded,
		// reading them throws inside the worker thread; that is caught and shown as code 1, the
		// retry toast.
		pd_sc = new ProgressDialog(this);
		pd_sc.setMessage("收藏中...");
		pd_sc.show();

		new Thread() {
			public void run() {
				try {
					// 创建hashMap集合并设置参数
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", sp.getString("uid", ""));
					params.put("sclogo", shopJieShaoData.getData().getSclogo());
					params.put("type", Params.Temp_Type);
					params.put("id", getIntent().getStringExtra("sid"));
					params.put("LevleOrPrice", shopJieShaoData.getData().getLevel());
					params.put("AddressOrComm", shopJieShaoData.getData().getAddress());

					// The first phone number is sent when there is one; otherwise an empty string.
					// The img parameter below follows the same rule.
					if (shopJieShaoData.getData().getPhone().size() > 0) {
						params.put("Phone", shopJieShaoData.getData().getPhone()
								.get(0));
					} else {
						params.put("Phone", "");
					}

					params.put("Quality", shopJieShaoData.getData().getQuality());

					if (shopJieShaoData.getData().getLogo().size() > 0) {
						params.put("img", shopJieShaoData.getData().getLogo()
								.get(0));
					} else {
						params.put("img", "");
					}

					params.put("name", shopJieShaoData.getData().getName());
					params.put("action", "add_Collect");

					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base,
							params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_sc.sendEmptyMessage(1);
					} else {
						com.alibaba.fastjson.JSONObject job = com.alibaba.fastjson.JSONObject
								.parseObject(jsonStr);
						// msgcode "1" is success. Any other code carries the server's msg text to
						// the toast through msg.obj. A reply without msgcode throws here and ends
						// as code 1.
						if (job.getString("msgcode").equals("1")) {
							handler_sc.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = job.getString("msg");
							handler_sc.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					handler_sc.sendEmptyMessage(1);
				}
			}
		}.start();
	}
	
	private ProgressDialog pd_sc;
	private Handler handler_sc = new Handler() {
		public void handleMessage(android.os.Message message) {
			if (pd_sc.isShowing()) {
				pd_sc.dismiss();
			}
			switch (message.what) {
			case 0:
				PromptManager.showToast(getApplicationContext(), "收藏成功");
				break;
			case 1:
				PromptManager.showToast(getApplicationContext(), "收藏失败，请重试");
				break;
			case 2:
				PromptManager.showToast(getApplicationContext(),
						(String) message.obj);
				break;
			}
		}
	};
	/**
	 * Holds the number from the last tapped phone row. handler_call dials this, not the bNum
	 * passed to call().
	 */
	private String telStr = "";

	/**
	 * Requires a login. The caller's own number comes from the "tel" preference, empty when
	 * absent. dbUtils.IsTelHours, given this sid and Params.DialHour, decides whether the request
	 * carries tag 1 or tag 0. Both branches show the same confirm dialog and differ only in that
	 * tag.
	 */
	private void CallPhone(final String phonenum) {
		if (sp.getString("uid", "").equals("")) {
			Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("请先登录");
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(ShopJieShaoActivity.this,
									LoginActivity.class);
							ShopJieShaoActivity.this.startActivity(intent);
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else {
			phoneId = sp.getString("tel", "");
			if (phoneId == null) {
				phoneId = "";
			}
			if (dbUtils.IsTelHours(getIntent().getStringExtra("sid"),
					Integer.valueOf(Params.DialHour))) {
				Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("是否拨打");
				builder.setPositiveButton("呼叫",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								call(phoneId, phonenum, 1);
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			} else {

				Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("是否拨打");
				builder.setPositiveButton("呼叫",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								call(phoneId, phonenum, 0);
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		}
	}
	
	/**
	 * Records the call with action mod_Integral and type 1. hphone is the caller's number and
	 * bphone the shop's; sid carries the shop's uid and roleid the merchant id from the extra.
	 * Codes follow getData: 0 for msgcode "1", 1 for an empty reply or an exception, 2 otherwise.
	 */
	private void call(final String hNum, final String bNum, final int tag) {
		pd_call = new ProgressDialog(this);
		pd_call.setMessage("呼叫中...");
		pd_call.show();

		new Thread() {
			public void run() {
				try {
					// 创建hashMap集合并设置参数
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("hphone", hNum);
					params.put("bphone", bNum);
					params.put("type", 1);
					params.put("tag", tag);
					params.put("uid", sp.getString("uid", "0"));
					params.put("sid", shopJieShaoData.getData().getUid());
					params.put("role", Params.Temp_Type);
					params.put("roleid", getIntent().getStringExtra("sid"));
					params.put("action", "mod_Integral");
					// 发送请求，返回json数据
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					// 判断结果集
					if (TextUtils.isEmpty(jsonStr)) {
						handler_call.sendEmptyMessage(1);
					} else {
						com.alibaba.fastjson.JSONObject job = com.alibaba.fastjson.JSONObject.parseObject(jsonStr);
						if (job.getString("msgcode").equals("1")) {
							handler_call.sendEmptyMessage(0);
						} else {
							handler_call.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					handler_call.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	private ProgressDialog pd_call;
	private String phoneId;
	/**
	 * Every outcome, failure included, ends by dialing telStr; the switch does nothing, so the
	 * server result never stops the call. ACTION_CALL places the call directly and needs the
	 * CALL_PHONE permission.
	 */
	private Handler handler_call = new Handler() {
		public void handleMessage(android.os.Message msg) {

			if (pd_call.isShowing()) {
				pd_call.dismiss();
			}

			Intent intent = new Intent(Intent.ACTION_CALL, Uri
					.parse("tel:" + telStr));
			ShopJieShaoActivity.this.startActivity(intent);

			switch (msg.what) {
			case 0:
				break;
			case 1:
				break;
			case 2:
				break;
			}
		};
	};

	/**
	 * Records a view with action mod_Integral, type 0 and tag "1", the same request shape as
	 * call() but without phone numbers. It runs only when dbUtils.IsSeeHours returns true for this
	 * sid and Params.SeeHour. Its reply and errors are ignored.
	 */
	private void liuLan() {
		if (dbUtils.IsSeeHours(getIntent().getStringExtra("sid"),
				Integer.valueOf(Params.SeeHour))) {
			new Thread() {
				public void run() {
					try {
						// 创建hashMap集合并设置参数
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("type", 0);
						params.put("uid", sp.getString("uid", "0"));
						params.put("sid", shopJieShaoData.getData().getUid());
						params.put("role", Params.Temp_Type);
						params.put("roleid", getIntent().getStringExtra("sid"));
						params.put("tag", "1");
						params.put("action", "mod_Integral");
						// 发送请求
						NetUtils.sendByGet(
								HttpIp.Ip_Base, params);
						System.out.println();
					} catch (Exception e) {
					}
				}
			}.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the flag that entering the shop set.
		Params.isHasSHopJieShao = false;
	}

	public void On_IM(View v) {
		IM();
	}

	/**
	 * After the login check, an empty "token" preference means chat is unavailable for this
	 * account. Otherwise both the user's and the shop's name and avatar are put into the RongIM
	 * user cache. The private chat then opens, with the shop's uid as target id and its name as
	 * title. With no loaded details nothing happens.
	 */
	private void IM() {
		if (sp.getString("uid", "").equals("")) {
			Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("请先登录");
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(ShopJieShaoActivity.this,
									LoginActivity.class);
							ShopJieShaoActivity.this.startActivity(intent);
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else {
			if (sp.getString("token", "").equals("")) {
				PromptManager.showToast(getApplicationContext(), "您的帐号不支持通讯功能");
			} else if (shopJieShaoData != null && shopJieShaoData.getData() != null) {
				RongIM.getInstance().refreshUserInfoCache(
						new UserInfo(
								sp.getString("uid", ""),
								sp.getString("nicheng", ""),
								Uri.parse(HttpIp.ImgPath
										+ sp.getString("logo",
												""))));
				
				RongIM.getInstance().refreshUserInfoCache(
						new UserInfo(
								shopJieShaoData.getData().getUid(),
								shopJieShaoData.getData().getName(),
								Uri.parse(HttpIp.ImgPath
										+ shopJieShaoData.getData().getUserLogo())));
				
				RongIM.getInstance()
						.startPrivateChat(ShopJieShaoActivity.this,
								shopJieShaoData.getData().getUid(), shopJieShaoData.getData().getName());
			}
		}
	}
}
