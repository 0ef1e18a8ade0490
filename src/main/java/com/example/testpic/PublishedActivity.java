/*
 * Lets a user either score an order on three rows of five stars or file a complaint about it,
 * attach up to three photos, and post the result to HttpIp.Ip_Base. Params.Temp_PingJiOrTouSui
 * picks the mode: 1 shows the star rows, and any other value shows a grid of complaint types
 * fetched from the server. Photo paths and decoded bitmaps are held in the static Bimp.drr and
 * Bimp.bmp lists; GridAdapter.loading fills them on a worker thread, and the grid and the submit
 * code read them. Draft text and scores are copied into static Params fields, so they survive
 * trips to the camera, album or photo screens and are restored in onResume. Worker threads report
 * back through Handlers, which dismiss their progress dialog before acting on the message code.
 */
package com.example.testpic;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;
import com.google.gson.Gson;
import com.selnolin.domain.TouSuiTypeM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.Bitmap2Base64;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PublishedActivity extends BaseActivity implements View.OnClickListener{
	private GridView noScrollgridview;
	private GridAdapter adapter;
	
	private EditText et_content;
	private LinearLayout lay_pingjia,lay_tousui;
	
	/**
	 * Three rows of five star images, one row for each of the score fields pingjia1 to pingjia3;
	 * every image sends its clicks to onClick.
	 */
	private ImageView img_1_1,img_1_2,img_1_3,img_1_4,img_1_5;
	private ImageView img_2_1,img_2_2,img_2_3,img_2_4,img_2_5;
	private ImageView img_3_1,img_3_2,img_3_3,img_3_4,img_3_5;
	
	private GridView gv_yuanyin;
	
	/**
	 * Preferences file "info"; only its "uid" entry is read here, as the user id sent with each
	 * submission.
	 */
	private SharedPreferences sp;
	/**
	 * pd_pj covers the submission and pd_get the complaint-type fetch; each handler dismisses only
	 * its own dialog.
	 */
	private ProgressDialog pd_pj,pd_get;
	
	/**
	 * Assigned on the getYuanYin worker thread, and read by TouSuiAdapter only after handler_get
	 * receives code 0, which is sent only after this field is set and its msgcode is "1".
	 */
	private TouSuiTypeM touSuiTypeData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectimg);
		
		// Only the value 1 selects the rating title; every other value, including 0, gets the
		// complaint title.
		if (Params.Temp_PingJiOrTouSui == 1) {
			changTitle("商品评价");
		}else {
			changTitle("投诉商家");
		}
		
		sp = getSharedPreferences("info", MODE_PRIVATE);
		
		// initmyView must run before Init and onResume, because it binds et_content and the star
		// images that they use; in complaint mode it also starts the type fetch.
		initmyView();
		
		Init();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Restores the text that the grid click listener saved before another screen opened, so
		// the draft is back when the user returns.
		et_content.setText(Params.PingJiaText);
		
		// Redraws each star row from its Params value. A value n from 1 to 5 clears the row and
		// lights the first n stars, so Params.pingjia2 = 3 lights img_2_1 to img_2_3. Any other
		// value falls to default and leaves that row's images and field as they are.
		if (Params.Temp_PingJiOrTouSui == 1) {
			switch (Params.pingjia1) {
			case 1:
				set1Black();
				img_1_1.setImageResource(R.drawable.star_01);
				pingjia1 = 1;
				break;
			case 2:
				set1Black();
				img_1_1.setImageResource(R.drawable.star_01);
				img_1_2.setImageResource(R.drawable.star_01);
				pingjia1 = 2;
				break;
			case 3:
				set1Black();
				img_1_1.setImageResource(R.drawable.star_01);
				img_1_2.setImageResource(R.drawable.star_01);
				img_1_3.setImageResource(R.drawable.star_01);
				pingjia1 = 3;
				break;
			case 4:
				set1Black();
				img_1_1.setImageResource(R.drawable.star_01);
				img_1_2.setImageResource(R.drawable.star_01);
				img_1_3.setImageResource(R.drawable.star_01);
				img_1_4.setImageResource(R.drawable.star_01);
				pingjia1 = 4;
				break;
			case 5:
				set1Black();
				img_1_1.setImageResource(R.drawable.star_01);
				img_1_2.setImageResource(R.drawable.star_01);
				img_1_3.setImageResource(R.drawable.star_01);
				img_1_4.setImageResource(R.drawable.star_01);
				img_1_5.setImageResource(R.drawable.star_01);
				pingjia1 = 5;
				break;
				
			default:
				break;
			}
			
			switch (Params.pingjia2) {
			case 1:
				set2Black();
				img_2_1.setImageResource(R.drawable.star_01);
				pingjia2 = 1;
				break;
			case 2:
				set2Black();
				img_2_1.setImageResource(R.drawable.star_01);
				img_2_2.setImageResource(R.drawable.star_01);
				pingjia2 = 2;
				break;
			case 3:
				set2Black();
				img_2_1.setImageResource(R.drawable.star_01);
				img_2_2.setImageResource(R.drawable.star_01);
				img_2_3.setImageResource(R.drawable.star_01);
				pingjia2 = 3;
				break;
			case 4:
				set2Black();
				img_2_1.setImageResource(R.drawable.star_01);
				img_2_2.setImageResource(R.drawable.star_01);
				img_2_3.setImageResource(R.drawable.star_01);
				img_2_4.setImageResource(R.drawable.star_01);
				pingjia2 = 4;
				break;
			case 5:
				set2Black();
				img_2_1.setImageResource(R.drawable.star_01);
				img_2_2.setImageResource(R.drawable.star_01);
				img_2_3.setImageResource(R.drawable.star_01);
				img_2_4.setImageResource(R.drawable.star_01);
				img_2_5.setImageResource(R.drawable.star_01);
				pingjia2 = 5;
				break;
				
			default:
				break;
			}
			
			switch (Params.pingjia3) {
			case 1:
				set3Black();
				img_3_1.setImageResource(R.drawable.star_01);
				pingjia3 = 1;
				break;
			case 2:
				set3Black();
				img_3_1.setImageResource(R.drawable.star_01);
				img_3_2.setImageResource(R.drawable.star_01);
				pingjia3 = 2;
				break;
			case 3:
				set3Black();
				img_3_1.setImageResource(R.drawable.star_01);
				img_3_2.setImageResource(R.drawable.star_01);
				img_3_3.setImageResource(R.drawable.star_01);
				pingjia3 = 3;
				break;
			case 4:
				set3Black();
				img_3_1.setImageResource(R.drawable.star_01);
				img_3_2.setImageResource(R.drawable.star_01);
				img_3_3.setImageResource(R.drawable.star_01);
				img_3_4.setImageResource(R.drawable.star_01);
				pingjia3 = 4;
				break;
			case 5:
				set3Black();
				img_3_1.setImageResource(R.drawable.star_01);
				img_3_2.setImageResource(R.drawable.star_01);
				img_3_3.setImageResource(R.drawable.star_01);
				img_3_4.setImageResource(R.drawable.star_01);
				img_3_5.setImageResource(R.drawable.star_01);
				pingjia3 = 5;
				break;
				
			default:
				break;
			}
			
			// Writing the fields back replaces an out-of-range Params value with the field's
			// current value, which starts at 5.
			Params.pingjia1 = pingjia1;
			Params.pingjia2 = pingjia2;
			Params.pingjia3 = pingjia3;
		}
	}

	/**
	 * Binds the views, routes every star tap to onClick, and hides the panel of the mode that is
	 * not in use.
	 */
	private void initmyView() {
		et_content = (EditText) findViewById(R.id.et_content);
		
		img_1_1 = (ImageView) findViewById(R.id.img_1_1);
		img_1_2 = (ImageView) findViewById(R.id.img_1_2);
		img_1_3 = (ImageView) findViewById(R.id.img_1_3);
		img_1_4 = (ImageView) findViewById(R.id.img_1_4);
		img_1_5 = (ImageView) findViewById(R.id.img_1_5);
		
		img_2_1 = (ImageView) findViewById(R.id.img_2_1);
		img_2_2 = (ImageView) findViewById(R.id.img_2_2);
		img_2_3 = (ImageView) findViewById(R.id.img_2_3);
		img_2_4 = (ImageView) findViewById(R.id.img_2_4);
		img_2_5 = (ImageView) findViewById(R.id.img_2_5);
		
		img_3_1 = (ImageView) findViewById(R.id.img_3_1);
		img_3_2 = (ImageView) findViewById(R.id.img_3_2);
		img_3_3 = (ImageView) findViewById(R.id.img_3_3);
		img_3_4 = (ImageView) findViewById(R.id.img_3_4);
		img_3_5 = (ImageView) findViewById(R.id.img_3_5);
		
		img_1_1.setOnClickListener(this);
		img_1_2.setOnClickListener(this);
		img_1_3.setOnClickListener(this);
		img_1_4.setOnClickListener(this);
		img_1_5.setOnClickListener(this);
		
		img_2_1.setOnClickListener(this);
		img_2_2.setOnClickListener(this);
		img_2_3.setOnClickListener(this);
		img_2_4.setOnClickListener(this);
		img_2_5.setOnClickListener(this);
		
		img_3_1.setOnClickListener(this);
		img_3_2.setOnClickListener(this);
		img_3_3.setOnClickListener(this);
		img_3_4.setOnClickListener(this);
		img_3_5.setOnClickListener(this);
		
		gv_yuanyin = (GridView) findViewById(R.id.gv_yuanyin);
		
		lay_pingjia = (LinearLayout) findViewById(R.id.lay_pingjia);
		lay_tousui = (LinearLayout) findViewById(R.id.lay_tousui);
		
		if (Params.Temp_PingJiOrTouSui == 1) {
			lay_tousui.setVisibility(View.GONE);
		}else {
			lay_pingjia.setVisibility(View.GONE);
			
			// Only complaint mode needs the type list, so only this mode starts the network fetch
			// and its progress dialog.
			getYuanYin();
		}
		
	}

	/**
	 * Sets up the photo grid. The adapter's update call loads every path in Bimp.drr from index
	 * Bimp.max onward, so photos still listed in the static lists reappear.
	 */
	public void Init() {
		
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0,View arg1,int arg2,long arg3) {
				// The draft is saved before either screen opens, because onResume overwrites
				// et_content with Params.PingJiaText when the user returns.
				Params.PingJiaText = et_content.getText().toString();
				// Index bmp.size() is the trailing add tile. With two photos, index 2 opens the
				// source popup, while 0 or 1 opens PhotoActivity with that index as "ID".
				if (arg2 == Bimp.bmp.size()) {
					new PopupWindows(PublishedActivity.this, noScrollgridview);
				}	else {
					Intent intent = new Intent(PublishedActivity.this,PhotoActivity.class);
					intent.putExtra("ID", arg2);
					startActivity(intent);
				}
			}
		});
	}
	
	
	public String getString(String s) {
        String path = null;
        if(s == null){
            path = "";
        }else{
            for(int i = s.length() - 1; i > 0; i++){
                s.charAt(i);
            }
        }
        return path;
    }

	/**
	 * Feeds the photo grid with one tile per bitmap in Bimp.bmp plus a trailing add tile, so
	 * getCount is bmp.size() + 1 and an empty list still shows the add tile.
	 */
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private boolean shape;
		public boolean isShape() {
			return shape;
		}
		public void setShape(boolean shape) {
			this.shape = shape;
		}
		
		private int selectedPosition = -1;

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		
		public void update() {
			loading();
		}
		
		public int getCount() {
			return (Bimp.bmp.size() + 1);
		}
		
		public Object getItem(int arg0) {
			return null;
		}
		
		public long getItemId(int arg0) {
			return 0;
		}
		
		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}
		
		/**
		 * Reuses convertView through its ViewHolder tag. Visibility is reset to VISIBLE on every
		 * call because a recycled view may have been hidden as the add tile.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida,
							parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.image.setVisibility(View.VISIBLE);
			if(position ==Bimp.bmp.size()){
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.icon_addpic_unfocused));
				// With three photos the add tile falls at position 3 and is hidden, which matches
				// the three-path limit in onActivityResult.
				if(position == 3){
					holder.image.setVisibility(View.GONE);
				}
			}else {
				holder.image.setImageBitmap(Bimp.bmp.get(position));
			}
			
			return convertView;
		}
		
		public class ViewHolder {
			public ImageView image;
		}
		
		
		/**
		 * Built while the adapter is constructed on the main thread in Init, so handleMessage runs
		 * there and may touch views; code 1 from loading refreshes the activity's adapter field.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						adapter.notifyDataSetChanged();
						break;
				}
				super.handleMessage(msg);
			}
		};
		
		/**
		 * Runs on a worker thread. It loads every path in Bimp.drr from index Bimp.max onward and
		 * posts a refresh after each one, plus one more at the end. For example, with drr.size() 3
		 * and max 1, it loads indexes 1 and 2 and sends three messages. A path whose load throws an
		 * IOException is removed from Bimp.drr, so drr and bmp keep the same order.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						if (Bimp.max == Bimp.drr.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						}else {
							try {
								String path = Bimp.drr.get(Bimp.max);
								System.out.println(path);
								Bitmap bm = Bimp.revitionImageSize(path);
								Bimp.bmp.add(bm);
								// The file name without its folder or extension becomes the saved
								// name, so a path ending in "/MyPicture/123.jpg" is saved as
								// "123".
								String newStr = path.substring(
										path.lastIndexOf("/") + 1,
										path.lastIndexOf("."));
								FileUtils.saveBitmap(bm, "" + newStr);
								// max advances only after the bitmap has been added, so the exit
								// test max == drr.size() holds only once every listed path has
								// been handled.
								Bimp.max += 1;
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							} catch (IOException e) {
								e.printStackTrace();
								// After the removal, the same max indexes the next path, so the
								// loop goes on without advancing.
								Bimp.drr.remove(Bimp.max);
							}
						}
					}
				}
			}).start();
		}
	}
	
	/**
	 * Reloads any paths appended to Bimp.drr beyond Bimp.max and refreshes the grid each time the
	 * activity comes back to the front.
	 */
	@Override
	protected void onRestart() {
		adapter.update();
		super.onRestart();
	} 
	
	/**
	 * Full-screen sheet with camera, album and cancel buttons. The constructor shows it at once,
	 * so callers only construct it, and each button dismisses it after acting.
	 */
	public class PopupWindows extends PopupWindow {

		@SuppressWarnings("deprecation")
		@SuppressLint("InflateParams")
		public PopupWindows(Context mContext, View parent) {
				View view = View
						.inflate(mContext, R.layout.item_popupwindows, null);
				view.startAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.fade_ins));
				LinearLayout ll_popup = (LinearLayout) view
						.findViewById(R.id.ll_popup);
				ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.push_bottom_in_2));

				setWidth(LayoutParams.FILL_PARENT);
				setHeight(LayoutParams.FILL_PARENT);
				// A non-null background, together with focusable and outside-touchable, lets a
				// touch outside the content or the back key dismiss the popup.
				setBackgroundDrawable(new BitmapDrawable());
				setFocusable(true);
				setOutsideTouchable(true);
				setContentView(view);
				showAtLocation(parent, Gravity.BOTTOM, 0, 0);
				update();
				
				Button bt1 = (Button) view
						.findViewById(R.id.item_popupwindows_camera);
				Button bt2 = (Button) view
						.findViewById(R.id.item_popupwindows_Photo);
				Button bt3 = (Button) view
						.findViewById(R.id.item_popupwindows_cancel);
				bt1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						photo();
						dismiss();
					}
				});
				bt2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(PublishedActivity.this,
								TestPicActivity.class);
						startActivity(intent);
						dismiss();
					}
				});
				bt3.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dismiss();
					}
				});
			}
		}
	
	
	/**
	 * Request code matched in onActivityResult; its value is 0.
	 */
	private static final int TAKE_PICTURE = 0x000000;
	/**
	 * File the camera is told to write. photo sets it and onActivityResult reads it, so only the
	 * most recent capture request is tracked.
	 */
	private String path = "";
	
	/**
	 * Starts the camera with EXTRA_OUTPUT pointing at a new file named after the current time in
	 * milliseconds, such as "<millis>.jpg" in a MyPicture folder. The folder is in external
	 * storage when it is mounted and under the system root directory otherwise, and it is created
	 * first if missing.
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		openCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		StringBuffer sDir = new StringBuffer();
		if (hasSDcard()) {
			sDir.append(Environment.getExternalStorageDirectory()
					+ "/MyPicture/");
		} else {
			String dataPath = Environment.getRootDirectory().getPath();
			sDir.append(dataPath + "/MyPicture/");
		}
		File fileDir = new File(sDir.toString());
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		
		File file = new File(fileDir, String.valueOf(System.currentTimeMillis())+ ".jpg");
		
		path = file.getPath();
		
		Uri imageUri = Uri.fromFile(file);
		
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		PublishedActivity.this.startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}
	
	/**
	 * True only when the external storage state equals MEDIA_MOUNTED.
	 */
	public static boolean hasSDcard() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}else {
			return false;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println();
		switch (requestCode) {
			case TAKE_PICTURE:
				// -1 is Activity.RESULT_OK. A cancelled capture, or a capture when three paths are
				// already listed, leaves drr unchanged. The bitmap itself is decoded later by
				// adapter.update.
				if (Bimp.drr.size() < 3 && resultCode == -1) {
					Bimp.drr.add(path);
				}
				break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_1_1:
			set1Black();
			img_1_1.setImageResource(R.drawable.star_01);
			pingjia1 = 1;
			break;
		case R.id.img_1_2:
			set1Black();
			img_1_1.setImageResource(R.drawable.star_01);
			img_1_2.setImageResource(R.drawable.star_01);
			pingjia1 = 2;
			break;
		case R.id.img_1_3:
			set1Black();
			img_1_1.setImageResource(R.drawable.star_01);
			img_1_2.setImageResource(R.drawable.star_01);
			img_1_3.setImageResource(R.drawable.star_01);
			pingjia1 = 3;
			break;
		case R.id.img_1_4:
			set1Black();
			img_1_1.setImageResource(R.drawable.star_01);
			img_1_2.setImageResource(R.drawable.star_01);
			img_1_3.setImageResource(R.drawable.star_01);
			img_1_4.setImageResource(R.drawable.star_01);
			pingjia1 = 4;
			break;
		case R.id.img_1_5:
			set1Black();
			img_1_1.setImageResource(R.drawable.star_01);
			img_1_2.setImageResource(R.drawable.star_01);
			img_1_3.setImageResource(R.drawable.star_01);
			img_1_4.setImageResource(R.drawable.star_01);
			img_1_5.setImageResource(R.drawable.star_01);
			pingjia1 = 5;
			break;
		case R.id.img_2_1:
			set2Black();
			img_2_1.setImageResource(R.drawable.star_01);
			pingjia2 = 1;
			break;
		case R.id.img_2_2:
			set2Black();
			img_2_1.setImageResource(R.drawable.star_01);
			img_2_2.setImageResource(R.drawable.star_01);
			pingjia2 = 2;
			break;
		case R.id.img_2_3:
			set2Black();
			img_2_1.setImageResource(R.drawable.star_01);
			img_2_2.setImageResource(R.drawable.star_01);
			img_2_3.setImageResource(R.drawable.star_01);
			pingjia2 = 3;
			break;
		case R.id.img_2_4:
			set2Black();
			img_2_1.setImageResource(R.drawable.star_01);
			img_2_2.setImageResource(R.drawable.star_01);
			img_2_3.setImageResource(R.drawable.star_01);
			img_2_4.setImageResource(R.drawable.star_01);
			pingjia2 = 4;
			break;
		case R.id.img_2_5:
			set2Black();
			img_2_1.setImageResource(R.drawable.star_01);
			img_2_2.setImageResource(R.drawable.star_01);
			img_2_3.setImageResource(R.drawable.star_01);
			img_2_4.setImageResource(R.drawable.star_01);
			img_2_5.setImageResource(R.drawable.star_01);
			pingjia2 = 5;
			break;
		case R.id.img_3_1:
			set3Black();
			img_3_1.setImageResource(R.drawable.star_01);
			pingjia3 = 1;
			break;
		case R.id.img_3_2:
			set3Black();
			img_3_1.setImageResource(R.drawable.star_01);
			img_3_2.setImageResource(R.drawable.star_01);
			pingjia3 = 2;
			break;
		case R.id.img_3_3:
			set3Black();
			img_3_1.setImageResource(R.drawable.star_01);
			img_3_2.setImageResource(R.drawable.star_01);
			img_3_3.setImageResource(R.drawable.star_01);
			pingjia3 = 3;
			break;
		case R.id.img_3_4:
			set3Black();
			img_3_1.setImageResource(R.drawable.star_01);
			img_3_2.setImageResource(R.drawable.star_01);
			img_3_3.setImageResource(R.drawable.star_01);
			img_3_4.setImageResource(R.drawable.star_01);
			pingjia3 = 4;
			break;
		case R.id.img_3_5:
			set3Black();
			img_3_1.setImageResource(R.drawable.star_01);
			img_3_2.setImageResource(R.drawable.star_01);
			img_3_3.setImageResource(R.drawable.star_01);
			img_3_4.setImageResource(R.drawable.star_01);
			img_3_5.setImageResource(R.drawable.star_01);
			pingjia3 = 5;
			break;
		default:
			break;
		}
		
		// Runs after every click, including ids outside the switch, so Params always mirrors the
		// fields that onResume will redraw from.
		Params.pingjia1 = pingjia1;
		Params.pingjia2 = pingjia2;
		Params.pingjia3 = pingjia3;
	}
	
	/**
	 * Resets all five images of row 1 to star_02; every caller then lights the chosen prefix.
	 */
	private void set1Black(){
		img_1_1.setImageResource(R.drawable.star_02);
		img_1_2.setImageResource(R.drawable.star_02);
		img_1_3.setImageResource(R.drawable.star_02);
		img_1_4.setImageResource(R.drawable.star_02);
		img_1_5.setImageResource(R.drawable.star_02);
	}
	
	
	private void set2Black(){
		img_2_1.setImageResource(R.drawable.star_02);
		img_2_2.setImageResource(R.drawable.star_02);
		img_2_3.setImageResource(R.drawable.star_02);
		img_2_4.setImageResource(R.drawable.star_02);
		img_2_5.setImageResource(R.drawable.star_02);
	}
	
	private void set3Black(){
		img_3_1.setImageResource(R.drawable.star_02);
		img_3_2.setImageResource(R.drawable.star_02);
		img_3_3.setImageResource(R.drawable.star_02);
		img_3_4.setImageResource(R.drawable.star_02);
		img_3_5.setImageResource(R.drawable.star_02);
	}
	
	
	/**
	 * Each score starts at 5 until a tap or onResume sets it. These are the values copied into
	 * Params.pingjia1 to pingjia3, which pingJia sends.
	 */
	private int pingjia1 = 5;
	private int pingjia2 = 5;
	private int pingjia3 = 5;
	
	/**
	 * Checks input before posting. Empty text shows a toast, and in complaint mode so does a
	 * toisuiId of "". That value stays "" until a type's radio button is checked or the stored
	 * choice is drawn. Only when both checks pass does pingJia run.
	 */
	public void On_PingJia(View v){
		if (TextUtils.isEmpty(et_content.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "请输入内容");
		}else {
			if (Params.Temp_PingJiOrTouSui != 1 && toisuiId.equals("")) {
				PromptManager.showToast(getApplicationContext(), "请选择投诉类型");
			}else {
				pingJia();
			}
		}
		
	}
	
	/**
	 * Posts on a worker thread and reports through handler_pj. It sends 0 when msgcode is "1", and
	 * 2 with the server's msg for any other code. It sends 1 on an empty reply or any exception,
	 * which includes a reply with no msgcode.
	 */
	private void pingJia(){
		pd_pj = new ProgressDialog(PublishedActivity.this);
  		pd_pj.setMessage("提交中...");
  		pd_pj.show();
		
  		new Thread(){
  			public void run() {
				try {
			        Map<String, Object> params = new HashMap<String, Object>();
			        
			        String url;
			        
			        // Rating mode sends the product id, order id and uid, the three scores as
			        // quality, attitude and speed, and the text as comment. Complaint mode sends
			        // the uid as id, the order id, the chosen category and the text as
			        // description.
			        if (Params.Temp_PingJiOrTouSui == 1) {
			        	params.put("action", "add_CommentOrder");
				        url = HttpIp.Ip_Base;
				        
				        params.put("id", Params.Temp_PingJiaId);
				        params.put("orderid", Params.Temp_PingJiaOrderId);
				        params.put("uid", sp.getString("uid", ""));
				        
				        params.put("quality", Params.pingjia1);
				        params.put("attitude", Params.pingjia2);
				        params.put("speed", Params.pingjia3);
				        
				        params.put("comment", et_content.getText().toString());
			        }else {
			        	params.put("action", "add_ComplaintOrder");
			        	url = HttpIp.Ip_Base;
			        	
			        	params.put("id", sp.getString("uid", ""));
				        params.put("orderid", Params.Temp_PingJiaOrderId);
				        params.put("category", Params.Temp_TouSuTypeId);
				        
				        params.put("description", et_content.getText().toString());
			        }
			        //添加图片
			        if (Bimp.bmp.size() > 0) {
			        	// Photos go as logo1 to logo3 in Bimp.bmp order, Base64-encoded, and a
			        	// missing slot is sent as an empty string. With one photo, logo1 is filled
			        	// and logo2 and logo3 are empty.
			        	params.put("logo1", Bitmap2Base64.bitmapToBase64(Bimp.bmp.get(0)));
					}
			        else {
						params.put("logo1", "");
					}
			        
			        if (Bimp.bmp.size() > 1) {
			        	params.put("logo2", Bitmap2Base64.bitmapToBase64(Bimp.bmp.get(1)));
					}
			        else {
						params.put("logo2", "");
					}
			        
			        if (Bimp.bmp.size() > 2) {
			        	params.put("logo3", Bitmap2Base64.bitmapToBase64(Bimp.bmp.get(2)));
					}
			        else {
						params.put("logo3", "");
					}
			        
			        // Blocking POST of every field; an empty reply is handled like a failed
			        // request.
			        String jsonStr = NetUtils.sendByClientPost(url,params);
			        
			        if (TextUtils.isEmpty(jsonStr)) {
			        	handler_pj.sendEmptyMessage(1);
					} else {
						JSONObject job = JSONObject.parseObject(jsonStr);
						if (job.getString("msgcode").equals("1")) {
							handler_pj.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = job.getString("msg");
							handler_pj.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					handler_pj.sendEmptyMessage(1);
				}
			}
  		}.start();
	}
	
	/**
	 * Runs on the main thread. The dialog is dismissed first, so it closes for every outcome code.
	 */
	private Handler handler_pj = new Handler() {

		public void handleMessage(Message msg) {
			if (pd_pj.isShowing()) {
				pd_pj.dismiss();
			}
			switch (msg.what) {
			case 0:
				try {
					PromptManager.showToast(getApplicationContext(), "提交成功");
					// In rating mode, every product in Params.Temp_PingJiaProductList whose pid
					// equals Params.Temp_PingJiaId is flagged with setIsComm("1").
					if (Params.Temp_PingJiOrTouSui == 1) {
						for (int i = 0; i < Params.Temp_PingJiaProductList.size(); i++) {
							if (Params.Temp_PingJiaId.equals(Params.Temp_PingJiaProductList.get(i).getPid())) {
								Params.Temp_PingJiaProductList.get(i).setIsComm("1");
							}
						}
					}
					// finish runs before FileUtils.deleteDir. An exception from either is
					// swallowed, and the success toast has already been shown.
					finish();
					FileUtils.deleteDir();
				} catch (Exception e) {
				}
				break;
			case 1:
				PromptManager.showToast(getApplicationContext(), "提交失败,请重试");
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
	 * Fetches complaint types with a GET on a worker thread and parses the body with Gson into
	 * touSuiTypeData. It signals handler_get with 0 only when msgcode is "1"; an empty body,
	 * another code or an exception gives 1.
	 */
	private void getYuanYin() {

		pd_get = new ProgressDialog(PublishedActivity.this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();

		new Thread() {
			public void run() {
				try {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("action", "get_OrderComplaintCategory");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						touSuiTypeData = gson.fromJson(jsonStr,TouSuiTypeM.class);
						if (touSuiTypeData.getMsgcode().equals("1")) {
							handler_get.sendEmptyMessage(0);
						} else {
							handler_get.sendEmptyMessage(1);
						}
					}
				} catch (Exception e) {
					// still close the progress dialog on failure
					handler_get.sendEmptyMessage(1);
				}
			}
		}.start();
	}
	
	private Handler handler_get = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			// Code 1 only closes the dialog, so gv_yuanyin gets no adapter and shows no types.
			switch (msg.what) {
			case 0:
				gv_yuanyin.setAdapter(new TouSuiAdapter());
				break;
			}
		}
	};
	
	/**
	 * Id of the chosen complaint type; "" means none is chosen, and On_PingJia rejects that in
	 * complaint mode.
	 */
	private String toisuiId ="";
	
	/**
	 * One row per complaint type with a RadioButton. A new view is inflated on every call, so each
	 * row's listener is tied to its own position.
	 */
	private class TouSuiAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return touSuiTypeData.getData().size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View view, final ViewGroup parent) {
			View v = LayoutInflater.from(PublishedActivity.this).inflate(R.layout.tousuitype_item, null);

			RadioButton ck = (RadioButton) v.findViewById(R.id.ck);
			TextView tv_name = (TextView) v.findViewById(R.id.tv_name);

			tv_name.setText(touSuiTypeData.getData().get(position).getName());
			
			// The previous choice is checked before the listener is attached, so it is taken here.
			if (Params.Temp_TouSuTypeId.equals(touSuiTypeData.getData().get(position).getId())) {
				ck.setChecked(true);
				toisuiId = Params.Temp_TouSuTypeId;
			}

			ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton view,boolean ischecked) {
					if (ischecked) {
						toisuiId = touSuiTypeData.getData().get(position).getId();
						Params.Temp_TouSuTypeId = toisuiId;
						// The grid cells act as one radio group: checking a button unchecks the
						// RadioButton in every child of the grid whose child index is not
						// position.
						for (int i = 0; i < parent.getChildCount(); i++) {
							if (i != position) {
								((RadioButton) parent.getChildAt(i).findViewById(R.id.ck)).setChecked(false);
							}
						}
					}
				}
			});
			return v;
		}
	}
	
}
