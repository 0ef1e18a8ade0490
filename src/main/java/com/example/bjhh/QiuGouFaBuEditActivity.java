/*
 * Runs one form for five kinds of posting picked by the "type" intent extra ("1" to "5"), which
 * sets the title, the visible fields, what must be filled in and the server action. Photo paths
 * live in mSelectPath, which the grid adapter shares and which ends in a "" add tile that is
 * removed before the picker opens and restored in onActivityResult. On submit a background thread
 * samples and Base64-encodes up to three photos, posts the form and reports through handler_login,
 * which closes the dialog and then finishes or shows the server message.
 */
package com.example.bjhh;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.whh.view.CustomGridView;
import com.whh.view.ImageLoaderl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.nereo.multiimageselector.library.MultiImageSelectorActivity;

public class QiuGouFaBuEditActivity extends BaseActivity  {
	// 发布选择的图片
	private ArrayList<String> mSelectPath = new ArrayList<>();
	private PictureAdapter adapter;
	private CustomGridView gridview_photos;

	private LinearLayout lay_price;
	private EditText et_price;
	private EditText et_content;
	private
	Button btn_submit;
	private ProgressDialog pd_login;
	private SharedPreferences sp;
	private ImageLoaderl imageLoaderl;
	private TextView tv_ex ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qiu_gou_fa_bu_edit);
		// The "info" preferences supply the uid sent with every submission.
		sp=getSharedPreferences("info", Context.MODE_PRIVATE);
		init();
		// Each branch compares the "type" extra, so the caller must supply it; without it equals()
		// is called on null and onCreate throws. Types "2" and "4" keep the price row, which
		// On_Submit then requires.
		if(getIntent().getStringExtra("type").equals("1"))
			{
			changTitle("我要求购");
			lay_price.setVisibility(View.GONE);
			et_content.setHint("请输入详细求购信息");
			tv_ex.setText("例如：我需要宝马X5专用导航，急用，谢谢大家，价格优惠可以直接购买");
			}
		if(getIntent().getStringExtra("type").equals("2"))
		{
			changTitle("我要发布");
		}
		if(getIntent().getStringExtra("type").equals("3"))
		{
			changTitle("我要投诉");
			lay_price.setVisibility(View.GONE);
			et_content.setHint("请输入详细投诉信息");
			tv_ex.setVisibility(View.GONE);
		}
		if(getIntent().getStringExtra("type").equals("4"))
		{
			changTitle("我要报价");
		}
		if(getIntent().getStringExtra("type").equals("5"))
		{
			changTitle("我要购买");
			lay_price.setVisibility(View.GONE);
			gridview_photos.setVisibility(View.GONE);
			tv_ex.setText("例如：我需要宝马X5专用导航，费用支付宝转账");
			et_content.setHint("请输入详细报价信息");
		}
	}

	private void init() {
		tv_ex=(TextView) findViewById(R.id.tv_ex);
		lay_price = (LinearLayout) findViewById(R.id.lay_price);
		et_price = (EditText) findViewById(R.id.et_price);
		et_content = (EditText) findViewById(R.id.et_content);
		imageLoaderl=new ImageLoaderl();
		btn_submit = (Button) findViewById(R.id.btn_submit);
		gridview_photos=(CustomGridView) findViewById(R.id.gridview_photos);
		// Seeds the list with the "" add tile so an empty grid still shows one clickable cell.
		mSelectPath.add("");
		// The adapter keeps this same list object, so later removals through mSelectPath appear
		// after notifyDataSetChanged.
		adapter = new PictureAdapter(mSelectPath);
		gridview_photos.setAdapter(adapter);
		gridview_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The "" entry is the add tile and opens the photo source popup; a real photo only
				// logs its path.
				if(mSelectPath.get(position).equals(""))
				{
					ShowTIShi1();
				}
				if(!mSelectPath.get(position).equals(""))
				{
					Log.i("zh", mSelectPath.get(position).toString());
				}
			}
		});
	}
/**
 * Shows the full-screen photo source popup; both choices open the same multi-image picker with
 * request code 2 and the limit of 3 photos that are sent.
 */
public void ShowTIShi1() {
		
		View v = LayoutInflater.from(this).inflate(R.layout.pop_camera1, null);
		TextView tv_takephoto = (TextView) v.findViewById(R.id.tv_takephoto);
		TextView tv_choosepic = (TextView) v.findViewById(R.id.tv_choosepic);
		TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
		final PopupWindow pop = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		
		// btn_submit only serves as the anchor that supplies the window; MATCH_PARENT with CENTER
		// covers the whole screen.
		pop.showAtLocation(btn_submit, Gravity.CENTER, 0, 0);
		tv_choosepic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();

				int selectedMode = 1;
				 Intent intent = new Intent(QiuGouFaBuEditActivity.this, MultiImageSelectorActivity.class);
			     intent.putExtra("show_camera", true);
			     intent.putExtra("max_select_count", 3);
			     intent.putExtra("select_count_mode", selectedMode);
			     if(mSelectPath != null && mSelectPath.size()>0){
			           intent.putExtra("default_list", mSelectPath);
			     }
			     // Drops the trailing "" add tile before the picker starts; onActivityResult
			     // appends it again whether the picker returns OK or not.
			     mSelectPath.remove(mSelectPath.size()-1);
			     startActivityForResult(intent, 2);

			}
		});
		tv_takephoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				
				int selectedMode = 1;

			     Intent intent = new Intent(QiuGouFaBuEditActivity.this, MultiImageSelectorActivity.class);
			         intent.putExtra("show_camera", true);
			     intent.putExtra("max_select_count", 3);
			     intent.putExtra("select_count_mode", selectedMode);
			     if(mSelectPath != null && mSelectPath.size()>0){
			           intent.putExtra("default_list", mSelectPath);
			     }
			    // Same placeholder removal as the other choice, so both paths leave the list in
			    // the same state.
			    mSelectPath.remove(mSelectPath.size()-1);
			     startActivityForResult(intent, 2);

			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the popup; the add tile was not removed, so the list stays as
				// it was.
				pop.dismiss();
			}
		});
		
	}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if(requestCode == 2){
        // 获取返回的图片列表
        if(resultCode == RESULT_OK){
        // Replaces the list with the picker's result (data is read without a null check on
        // RESULT_OK), so the adapter is rebuilt on the new object rather than notified.
        mSelectPath = data.getStringArrayListExtra("select_result");
            StringBuilder sb = new StringBuilder();
            for(String p: mSelectPath){
                sb.append(p);
                sb.append("\n");
            }
            // With the picker capped at three, the size stays below six and the add tile is
            // appended again.
            if (mSelectPath.size()<6)
            {
                mSelectPath.add("");
            }
            adapter = new PictureAdapter(mSelectPath);
            gridview_photos.setAdapter(adapter);
        }else {
        	// On cancel the previous selection is kept and only the tile removed before launch
        	// comes back; the current adapter already holds this list.
        	if (mSelectPath.size()<6)
        	{
                mSelectPath.add("");
        	}
        }
    }
}

	/**
	 * Checks run in order: types 1 and 3 need content, types 2 and 4 need content and a price,
	 * type 5 needs content, and every type except 5 needs a real first photo, since index 0 is ""
	 * only when nothing is picked. Only then does the request start.
	 */
	public void On_Submit(View v) {
		if((getIntent().getStringExtra("type").equals("1")||getIntent().getStringExtra("type").equals("3"))&&TextUtils.isEmpty(et_content.getText()
				.toString())) {
			PromptManager.showToast(QiuGouFaBuEditActivity.this, "请输入内容");
		}
		else {
			if(getIntent().getStringExtra("type").equals("2")||getIntent().getStringExtra("type").equals("4"))
				{
				if(TextUtils.isEmpty(et_content.getText().toString()))
				{
					PromptManager.showToast(QiuGouFaBuEditActivity.this, "请输入内容");
					return;
				}
				if(TextUtils.isEmpty(et_price.getText().toString())) {
					PromptManager.showToast(QiuGouFaBuEditActivity.this, "请输入价格");
					return;
				}
				}
			if(getIntent().getStringExtra("type").equals("5")&&TextUtils.isEmpty(et_content.getText()
					.toString())) 
			{
				PromptManager.showToast(QiuGouFaBuEditActivity.this, "请输入内容");
				return;
			}
		 if (TextUtils.isEmpty(mSelectPath.get(0)) && !getIntent()
					.getStringExtra("type").equals("5"))
		{
				PromptManager.showToast(QiuGouFaBuEditActivity.this,
						"请选择至少一张图片");
			} 
		else
		{
			// Kept in a field so handler_login can dismiss it when the thread reports back.
			pd_login = new ProgressDialog(QiuGouFaBuEditActivity.this);
			pd_login.setMessage("提交中...");
			pd_login.show();
			new Thread() {
				@Override
				public void run() {
					try {

						// The map becomes the POST parameters; uid falls back to "" when the
						// preference was never saved.
						HashMap<String, Object> map = new HashMap<>();
						map.put("uid", sp.getString("uid", ""));
						map.put("content", et_content.getText().toString());
						// One action is chosen by type; types 2 and 4 also send the price, and
						// types 4 and 5 send the "id" extra from the launching intent.
						if(getIntent().getStringExtra("type").equals("1"))
						{
							map.put("action", "add_AskBuy");
						}
						if(getIntent().getStringExtra("type").equals("2"))
						{
							map.put("action", "add_PublishGoods");
							map.put("money",	et_price.getText().toString());
						}
						if(getIntent().getStringExtra("type").equals("3"))
						{
							map.put("action", "add_Complaint");
						}
						if(getIntent().getStringExtra("type").equals("4"))
						{
							map.put("action", "add_AskBuyReply");
							map.put("money",	et_price.getText().toString());
							map.put("id",	getIntent().getStringExtra("id"));
						}
						if(getIntent().getStringExtra("type").equals("5"))
						{
							map.put("action", "add_PublishGoodsReply");
							map.put("id",	getIntent().getStringExtra("id"));
						}
						// The (up to three) paths are sent as img1 to img3; "" entries are skipped.
						if(mSelectPath.size()>0&&!TextUtils.isEmpty(mSelectPath.get(0)))
						{
							// decodeSampled can return null for an unreadable file, and
							// bitmapToBase64 then gives null for that slot.
							map.put("img1",	bitmapToBase64(decodeSampled(mSelectPath.get(0))));
						}
						if(mSelectPath.size()>1&&!TextUtils.isEmpty(mSelectPath.get(1)))
						{
							map.put("img2",	bitmapToBase64(decodeSampled(mSelectPath.get(1))));
						}
						if(mSelectPath.size()>2&&!TextUtils.isEmpty(mSelectPath.get(2)))
						{
							map.put("img3",	bitmapToBase64(decodeSampled(mSelectPath.get(2))));
						}

						// Blocks on this background thread; an empty reply or any exception sends
						// what=1, msgcode "1" sends what=0, and any other msgcode sends what=2
						// carrying the server's msg text.
						String jsonStr = NetUtils.sendByClientPost(HttpIp.Ip_Base, map);
						if (TextUtils.isEmpty(jsonStr)) {
							handler_login.sendEmptyMessage(1);
						} else {
							JSONObject job = JSONObject.parseObject(jsonStr);
							if (job.getString("msgcode").equals("1")) {
								handler_login.sendEmptyMessage(0);
							}
							else{
								Message msg_1=Message.obtain();
								msg_1.what=2;
								msg_1.obj=job.getString("msg");
								handler_login.sendMessage(msg_1);
							}
						}
					} catch (Exception e) {
						handler_login.sendEmptyMessage(1);
					}

				}
			}.start();
		}
		}
		
	}

	/**
	 * Built while the activity is constructed on the UI thread, so its messages run there, where
	 * dialogs and toasts may be touched.
	 */
	private Handler handler_login = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// pd_login is assigned before the thread starts, so it is set by the time any message
			// arrives.
			if (pd_login.isShowing()) {
				pd_login.dismiss();
			}
			switch (msg.what) {
				// Failure only closes the dialog and leaves the form filled in for another try.
				case 1:

					break;
				case 0:
					// Reply types 4 and 5 hand result code 102 with a "type" extra of "true" back
					// to the caller before finishing.
					if(getIntent().getStringExtra("type").equals("4")||getIntent().getStringExtra("type").equals("5"))
					{
						Intent intent = new Intent();
						intent.putExtra("type", "true");
						QiuGouFaBuEditActivity.this.setResult(102, intent);
					}
					if(getIntent().getStringExtra("type").equals("3"))
					{
						PromptManager.showToast(QiuGouFaBuEditActivity.this, "您的信息已提交，请耐心等待平台审核！");
					}
					QiuGouFaBuEditActivity.this.finish();
					break;
				case 2:
					PromptManager.showToast(getApplicationContext(), (String) msg.obj);
					break;
				default:
					break;
			}
		};
	};
	/**
	 * Reads only the bounds first, then doubles the sample size while both sides, long to long and
	 * short to short, would stay at least screen size. Example: a 4000x3000 photo on a 1080x1920
	 * screen halves to 2000x1500, still at least 1920x1080, so sample becomes 2; halving again
	 * gives 1000, below 1920, so it stops.
	 */
	private Bitmap decodeSampled(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int w = getResources().getDisplayMetrics().widthPixels;
		int h = getResources().getDisplayMetrics().heightPixels;
		int reqLong = Math.max(w, h), reqShort = Math.min(w, h);
		// If the bounds can't be read, outWidth and outHeight are -1, the loop never runs and
		// sample stays 1.
		int imgLong = Math.max(opts.outWidth, opts.outHeight), imgShort = Math.min(opts.outWidth, opts.outHeight);
		int sample = 1;
		while (imgLong / (sample * 2) >= reqLong && imgShort / (sample * 2) >= reqShort) {
			sample *= 2;
		}
		opts.inSampleSize = sample;
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * bitmap转为base64
	 * @param bitmap
	 * @return
	 */
	public static String bitmapToBase64(Bitmap bitmap) {

		// Stays null for a null bitmap; otherwise full-quality JPEG bytes are encoded with
		// Base64.DEFAULT, which wraps the output with line breaks.
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
				// written bytes.
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Grid adapter over the shared path list; the "" entry shows the upload image without a delete
	 * button, other entries load the local file with one.
	 */
	public class PictureAdapter extends BaseAdapter {
		private List<String> list;
		public PictureAdapter(List<String >list)
		{
			this.list=list;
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
		public View getView(final int position, View v, ViewGroup parent) {
			// Inflates a fresh item on every call instead of reusing v, so no earlier image or
			// listener carries over.
			View view = getLayoutInflater().inflate(R.layout.item_img, null);
			ImageView iv = (ImageView) view.findViewById(R.id.iv_pic_item_img);
		final	ImageView del = (ImageView) view.findViewById(R.id.iv_pic_item_del);
		if(list.get(position).equals(""))
		{
			iv.setBackgroundResource(R.drawable.shangchuan);
			del.setVisibility(View.GONE);
		}
		else
		{
			// Each path gets a "file:/" prefix before it goes to the image loader.
			imageLoaderl.showImage(
					"file:/"+list.get(position), iv);
			del.setVisibility(View.VISIBLE);
		}

		del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes through mSelectPath, the same object as list, then strips "" entries and
				// appends one add tile at the end before refreshing via the adapter field.
				mSelectPath.remove(position);
				for(int i=0;i<mSelectPath.size();i++)
				{
					if(mSelectPath.get(i).equals(""))
					{
						mSelectPath.remove(i);		
					}
				}
				mSelectPath.add("");
				adapter.notifyDataSetChanged();
			}
		});
			return view;
		}

	}
}
