/*
 * Base screen for the app's activities. It removes the window title and tracks the resumed
 * activity in a static field. When a non-empty uid is stored in the "info" preferences, it
 * connects to RongIM with the stored token. After a successful connection it registers a status
 * listener that, on being kicked offline by another client, clears uid and opens LoginActivity. It
 * also provides helpers that set the shared title bar, show optional header views by id, and hide
 * the soft keyboard when a touch lands outside the focused EditText.
 */
package com.example.bjhh;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bjhh.person.LoginActivity;
import com.example.testpic.FileUtils;
import com.selnolin.utils.BottomDialog;
import com.selnolin.utils.PromptManager;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectCallback;
import io.rong.imlib.RongIMClient.ConnectionStatusListener;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.RongIMClient.ErrorCode;

public class BaseActivity extends FragmentActivity{

	/**
	 * Set in onResume and never cleared in this class, so it holds the last resumed instance even
	 * after that instance is paused or destroyed.
	 */
	private static BaseActivity mForegroundActivity = null;
    private SharedPreferences bsp;
	public BottomDialog mBottomDialog;
	/**
	 * An empty or null str hides tv_null; otherwise tv_null is shown with str. The current layout
	 * must contain tv_null.
	 */
	public void setNull(String str){
		if (TextUtils.isEmpty(str)) {
			((TextView) findViewById(R.id.tv_null)).setVisibility(View.GONE);
		}else {
			((TextView) findViewById(R.id.tv_null)).setText(str);
			((TextView) findViewById(R.id.tv_null)).setVisibility(View.VISIBLE);
		}
	}
	 public static BaseActivity getForegroundActivity() {
	        return mForegroundActivity;
	    }
	 @Override
		protected void onResume() {
			mForegroundActivity = this;
			super.onResume();
		}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs before subclasses call setContentView, and the no-title request only applies
		// if it comes before the content is set.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		bsp=getSharedPreferences("info", 0);
		/**
		 * 连接融云
		 */
        if (!bsp.getString("uid", "").equals("")) {
			// Every activity's onCreate reconnects while uid is non-empty. The token defaults to
			// an empty string if it is missing.
			connect(bsp.getString("token", ""));
		}
	}
	private void connect(String token) {
		// Only onSuccess acts. An incorrect token and connection errors are ignored.
		RongIM.connect(token, new ConnectCallback() {
			@Override
			public void onTokenIncorrect() {
			}
			@Override
			public void onSuccess(String userid) {
               recnread();
			}
			@Override
			public void onError(ErrorCode errorCode) {
			}
		});
	}
	private class MyConnectionStatusListener implements ConnectionStatusListener {
		@Override
		public void onChanged(ConnectionStatus connectionStatus) {
			// Only KICKED_OFFLINE_BY_OTHER_CLIENT is handled; other statuses are ignored.
			switch (connectionStatus) {
			case KICKED_OFFLINE_BY_OTHER_CLIENT:
				PromptManager.showToast(BaseActivity.this, "帐号在另一终端登录");
				logout();
				break;
			}
		}
	}
	private void recnread(){
		/**
		 * 注册融云连接状态监听
		 */
		if(RongIM.getInstance()!=null){
	    	RongIM.getInstance().getRongIMClient();
	    	RongIMClientWrapper.setConnectionStatusListener(new MyConnectionStatusListener());

		}
	}
	/**
	 * Clearing "uid" logs the user out and stops later onCreate calls from reconnecting; "splish" = "1" skips the intro
	 * on the next launch. This activity itself is not finished.
	 */
	private void logout() {
		SharedPreferences.Editor editor = bsp.edit();
		editor.putString("uid", "");
		//这个地方设置的是  退出登录之后不弹出app引导 ，
		editor.putString("splish", "1");
		editor.commit();
		// 重新进入app
		Intent intent = new Intent(this,LoginActivity.class);
		startActivity(intent);
	}
	/**
	 * mBottomDialog is created here, so only activities that call changTitle have one. Titles
	 * longer than 11 characters are cut: a 15-character title shows its first 11 characters plus
	 * "...".
	 */
	public void changTitle(String str){
    	mBottomDialog = new BottomDialog(this);

		((TextView) findViewById(R.id.tv_title)).setVisibility(View.VISIBLE);
		if (str.length()>11) {
			((TextView) findViewById(R.id.tv_title)).setText(str.subSequence(0, 11)+"...");

		}else {
			((TextView) findViewById(R.id.tv_title)).setText(str);

		}
	}
    public void On_Back(View v){
    	onBackPressed();
    	// After back is handled, the FileUtils directory is deleted only when the local class name
    	// contains "PublishedActivity".
    	if (String.valueOf(this.getLocalClassName().contains("PublishedActivity")).equals("true")) {
			 FileUtils.deleteDir();
		}
	}
    public void setDingWeiWenZhi(String str) {
        ((TextView) findViewById(R.id.tv_dingwei)).setText(str);
    }
    public void HiddenBtnBack() {
        ((Button) findViewById(R.id.btn_back)).setVisibility(View.GONE);
    }
	public void showTopSearch(){
		((FrameLayout)findViewById(R.id.f_input)).setVisibility(View.VISIBLE);
	}
	public void showShare(){
		((ImageView)findViewById(R.id.img_share)).setVisibility(View.VISIBLE);
	}
	public void showTopFenLei(){
		((ImageView)findViewById(R.id.img_fenlei)).setVisibility(View.VISIBLE);
	}
	public void showTopDingWei(){
		((ImageView)findViewById(R.id.img_dingwei)).setVisibility(View.VISIBLE);
	}
	public void showTopWenZi(){
		((Button)findViewById(R.id.btn_wenzi)).setVisibility(View.VISIBLE);
	}

	public void showTopAdd(){
		((ImageView)findViewById(R.id.img_add)).setVisibility(View.VISIBLE);
	}
	/**
	 * 点击EditText之外的地方隐藏输入法
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked. The event is always passed on to super, so the touched view
		// still receives it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * Returns true only when the focused view is an EditText and the touch falls strictly outside
	 * its window-relative bounds. For example, a field at left 20 with width 100 keeps the
	 * keyboard for x=50 but hides it for x=130.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
	/**
	 * 获取InputMethodManager，隐藏软键盘
	 * @param token
	 */
	private void hideSoftInput(IBinder token) {
		// A null token, for a view not attached to a window, skips the hide call.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
