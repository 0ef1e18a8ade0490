/*
 * Shows the user's profile screen: a round avatar and a nickname read from the "info" preferences,
 * plus rows that open the address, nickname and password screens and a row that logs out. To
 * change the avatar, the user picks a gallery image or takes a photo. The image goes through a
 * crop activity, is turned into Base64 JPEG text and is posted to the server on a background
 * thread. The handler then reports the result on the main thread and, on success, reloads the
 * avatar from the logo name the server returns. onResume repeats that reload, so changes made on
 * child screens show up on return.
 */
package com.example.bjhh.person;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.tencent.android.tpush.XGPushManager;
import com.whh.view.CircularImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

public class PersonInfoActivity extends BaseActivity implements View.OnTouchListener {
	
	private TextView tv_nicheng;
	private LinearLayout lay_address,lay_changpwd,lay_exit,lay_nicheng;
	private CircularImage img_logo;
	private SharedPreferences sp;
	private ProgressDialog pd_upload;
	/**
	 * Cropped 150x150 bitmap from the crop activity; its Base64 form is stored in imgStr before
	 * upload.
	 */
	private Bitmap photo;
	
	String str_img = "";
	private AsyncImageLoader asyncImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info);
		changTitle("个人资料");
		init();
		// sp is assigned after init(), which only wires views; sp is first read in onResume and
		// the touch handler, both of which run later.
		sp=getSharedPreferences("info", MODE_PRIVATE);
	}
	
	private void init() {
		asyncImageLoader = AsyncImageLoader.getInstance(this);
		img_logo=(CircularImage)findViewById(R.id.img_logo);
		tv_nicheng=(TextView)findViewById(R.id.tv_nicheng);
		
		lay_address=(LinearLayout)findViewById(R.id.lay_address);
		lay_address.setOnTouchListener(this);
		lay_changpwd=(LinearLayout)findViewById(R.id.lay_changpwd);
		lay_changpwd.setOnTouchListener(this);
		lay_exit=(LinearLayout)findViewById(R.id.lay_exit);
		lay_exit.setOnTouchListener(this);
		lay_nicheng=(LinearLayout)findViewById(R.id.lay_nicheng);
		lay_nicheng.setOnTouchListener(this);
	}
	
	/**
	 * Pressing a row dims its background to alpha 100 of 255. Release restores it and acts on the
	 * row; cancel restores it without acting.
	 */
	public boolean onTouch(View view, MotionEvent event) {
		Intent intent = null;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			view.getBackground().setAlpha(100);
			break;
		case MotionEvent.ACTION_UP:
			view.getBackground().setAlpha(255);
			switch (view.getId()) {
			case R.id.lay_address:
				intent=new Intent(this, AddressListActivity.class);
				break;
			case R.id.lay_nicheng:
				intent=new Intent(this , ChangeNiChengActivity.class);
				break;
			case R.id.lay_changpwd:
				intent=new Intent(this, ChangePwdActivity.class);
				break;
			case R.id.lay_exit:
				// The uid is read before the clear below erases it. Every preference is removed
				// except isfirstlogin, which is rewritten as "1".
				XGPushManager.deleteTag(this, sp.getString("uid", ""));
				sp.edit().clear().putString("isfirstlogin", "1").commit();
				finish();
				break;
			default:
				break;
			}
			if (intent!=null) {
				startActivity(intent);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			view.getBackground().setAlpha(255);
			break;
		default:
			break;
		}
		return false;
	}

	public void On_ChangeLogo(View v)
	{
	    ShowPickDialog();
	}

	private void ShowPickDialog() 
	{
		// Request codes are shared with onActivityResult: 1 is gallery, 2 is camera, 3 is crop.
		new AlertDialog.Builder(this)
		.setTitle("选择...")
		.setNegativeButton("相册",
		new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface   dialog, int which) {
			  dialog.dismiss();
			  Intent intent = new                   Intent(Intent.ACTION_PICK, null);
			  intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,    "image/*");
			  startActivityForResult(intent, 1);
		  }
		  })
		  .setPositiveButton("拍照", new    DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int whichButton)
		   {
			   dialog.dismiss();

			   Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			   // The camera writes the full image to this fixed file, so its result may carry no
			   // intent data.
			   intent.putExtra(MediaStore.EXTRA_OUTPUT,    Uri.fromFile(new    File(Environment.getExternalStorageDirectory(), "head_bjhh.jpg")));
			   startActivityForResult(intent, 2);
		   }
		  }).show();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// && binds tighter than ||, so this returns when the result is not OK, or when data is
		// null for any code but 2. Example: code 2, RESULT_OK, null data gives false || (true &&
		// false) = false, so the camera case proceeds.
		if (resultCode != RESULT_OK || data == null && requestCode != 2) {
			return;
		} else {
			switch (requestCode) {
			case 1:
			    startPhotoZoom(data.getData());
				break;
			case 2:
			    // Same path the camera was told to write to.
			    File temp = new File(Environment.getExternalStorageDirectory() + "/head_bjhh.jpg");
			    startPhotoZoom(Uri.fromFile(temp));
				break;
			case 3:
				if (data != null) {
					setPicToView(data);
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	public void startPhotoZoom(Uri uri) 
	{

		// Asks for a 1:1 crop scaled to 150x150; return-data true makes the bitmap come back in
		// the result extras under "data", which setPicToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}
	
	private void setPicToView(Intent picdata) 
	{
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			photo = extras.getParcelable("data");
			try {
				// If encoding throws, imgStr keeps its previous value and the upload still runs.
				imgStr = bitmapToBase64(photo);
			} catch (Exception e) {}
			
			uploadImg();
		}
	}

	/**
	 * bitmap转为base64
	 * @param bitmap
	 * @return
	 */
	public static String bitmapToBase64(Bitmap bitmap)
	{
	   // Returns "" when the bitmap is null or compression fails. Base64.DEFAULT inserts line
	   // breaks in the output.
	   String result = "";
       ByteArrayOutputStream bos = null;
	   if (bitmap != null) 
		 {
	       try 
	       {
              bos = new ByteArrayOutputStream();
	          bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
		      bos.flush();
		      bos.close();
			
		      // Reading after close works because closing a ByteArrayOutputStream has no effect on
		      // its buffer.
		      byte[] bitmapByte = bos.toByteArray();
		      result = Base64.encodeToString(bitmapByte, Base64.DEFAULT);
           } 
	       catch (Exception e) 
	       {
		      e.printStackTrace();
		   }
		 }	
	    return result;
	}
	
	
	
	
	/**
	 * 根据图片URI获取图片的绝对路径
	 * @param context
	 * @param uri
	 * @return
	 */
	public static String getRealFilePath( final Context context, final Uri uri )
	{
	   // A URI with no scheme or a file scheme yields its path. A content URI yields the DATA
	   // column of the first row. Other schemes, or a missing row or column, return null.
	   if ( null == uri )
	   {
		 return null;
	   }
	   final String scheme = uri.getScheme();
	   String data = null;
	   if ( scheme == null )
	   {
		 data = uri.getPath();
	   }
	   else if ( ContentResolver.SCHEME_FILE.equals( scheme ) )
	   {
		 data = uri.getPath();
	   }
	   else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) )
	   {
		 Cursor cursor = context.getContentResolver().query( uri, new String[] { ImageColumns.DATA }, null, null, null );
		 if ( null != cursor )
		 {
		   if ( cursor.moveToFirst() )
		   {
			 int index = cursor.getColumnIndex( ImageColumns.DATA );
			 if ( index > -1 )
			 {
			   data = cursor.getString( index );
			 }
		   }
		   cursor.close();
		 }
	   }
	   return data;
	}

	private String imgStr = "";
	
	/**
	 * The progress dialog is shown on the main thread before the network call starts on a new
	 * thread. Results come back as handler codes: 0 success, 1 empty reply or exception, 2 server
	 * message in obj.
	 */
	private void uploadImg() {
		pd_upload = new ProgressDialog(PersonInfoActivity.this);
		pd_upload.setMessage("上传头像中...");
		pd_upload.show();

		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();

					map.put("id", sp.getString("uid", ""));
					map.put("logo", imgStr);
					map.put("action", "mod_ChangeLogo");

					String json = NetUtils.sendByClientPost(HttpIp.Ip_Base,
							map);
					System.out.println();
					if (TextUtils.isEmpty(json)) {
						handler_save.sendEmptyMessage(1);
					} else {
						JSONObject job = JSONObject.parseObject(json);
						// msgcode "1" marks success; the returned logo name is stored so initMsg
						// can append it to HttpIp.ImgPath.
						if (job.getString("msgcode").equals("1")) {
							JSONObject jobData = job.getJSONObject("data");
							SharedPreferences.Editor editor=sp.edit();
							editor.putString("logo", jobData.getString("logo"));
							editor.commit();
							handler_save.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = job.getString("msg");
							handler_save.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					handler_save.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * touch views. The dialog is dismissed for every code; code 1 shows no message.
	 */
	private Handler handler_save = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_upload.isShowing()) {
				pd_upload.dismiss();
			}

			switch (msg.what) {
			case 0:
				PromptManager.showToast(PersonInfoActivity.this, "修改成功");
				initMsg();
				break;
			case 1:
				break;
			case 2:
				PromptManager.showToast(PersonInfoActivity.this, (String) msg.obj);
				break;
			}
		}
	};
	
	/**
	 * The image URL is HttpIp.ImgPath plus the stored logo name. A null bitmap from the loader
	 * falls back to the launcher icon.
	 */
	private void initMsg() {
		try {
		asyncImageLoader.downloadImage(
				HttpIp.ImgPath+sp.getString("logo", ""),
				new AsyncImageLoader.ImageCallback() {

					public void onImageLoaded(Bitmap bitmap, String imageUrl) {
						if (bitmap == null) {
							img_logo.setImageResource(R.drawable.ic_launcher);
						} else {
							img_logo.setImageBitmap(bitmap);
						}
					}
				});
		tv_nicheng.setText(sp.getString("nicheng", ""));
		
		}catch(Exception e){}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so a nickname changed in ChangeNiChengActivity appears on
		// return.
		initMsg();
	}

}
