/*
 * Shows a full-width popup holding a PasswordView, fills in its amount and description labels, and
 * turns the view's events into two listener callbacks. When password entry finishes, the popup
 * dismisses itself and passes the entered string to onSurePay. The cancel image and the keyboard's
 * back layout both dismiss the popup and then call onCancelPay. The popup keeps no copy of the
 * password and wires every handler in the constructor, so a caller only constructs it and shows
 * it.
 */
package com.melsavan.pswkeyboard.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.alipay.android.app.sdk.R;
import com.melsavan.pswkeyboard.OnPasswordInputFinish;

/**
 * 
 * 类描述：输入支付密码的pop 
 */
public class PopEnterPassword extends PopupWindow {
	/**
	 * 上下文
	 */
	private Activity mContext;
	/**
	 * 自定义view
	 */
	private View mMenuView;

	private PasswordView pwdView;//自定义view
	
	private String money;//支付的钱
	
	private String desc;//商品的描述
	
	/**
	 * May be null; each handler then still dismisses the popup but reports nothing.
	 */
	private OnPayListener listener;
	
	/**
	 * Inflates the layout, sets the labels, attaches three handlers, then sets full width, content
	 * height, focus, animation and a 0x66000000 background. That colour is black with alpha 0x66 =
	 * 102 of 255, about 40% opaque.
	 */
	public PopEnterPassword(Activity context, String money, String desc, OnPayListener listener) {
		super(context);
		this.money=money;
		this.desc=desc;
		this.mContext = context;
		this.listener = listener;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_enter_password, null);
		pwdView = (PasswordView) mMenuView.findViewById(R.id.pwd_view);
		// Both labels are hidden only when money and desc are both null; if either is set, both
		// show, so money "12.50" displays as "￥12.50".
		if (money==null&&desc==null) {
			pwdView.getTextMoney().setVisibility(View.GONE);
			pwdView.getTextDesc().setVisibility(View.GONE);
		}else{
			pwdView.getTextMoney().setVisibility(View.VISIBLE);
			pwdView.getTextDesc().setVisibility(View.VISIBLE);
			pwdView.getTextMoney().setText("￥"+money);
			pwdView.getTextDesc().setText(desc);
		}
		pwdView.setOnFinishInput(new OnPasswordInputFinish() {
			
			@Override
			public void inputFinish(String password) {
				// Dismissal comes before the callback, so anything the listener opens appears
				// after this popup is already gone.
				dismiss();
				if (listener!=null) {
					listener.onSurePay(password);
				}
			}
		});
		pwdView.getImgCancel().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener!=null) {
					listener.onCancelPay();
				}
			}
		});
		// The keyboard's back area behaves exactly like the cancel image: dismiss, then
		// onCancelPay.
		pwdView.getVirtualKeyboardView().getLayoutBack().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener!=null) {
					listener.onCancelPay();
				}
			}
		});
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获得焦点
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.pop_add_ainm);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x66000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}

	/**
	 * One of these is called only after the popup has already dismissed itself.
	 */
	public interface OnPayListener{
		/**
		 * Receives the password string exactly as PasswordView reported it.
		 */
		public void onSurePay(String password);//输入密码完毕
		public void onCancelPay();//点击取消支付
	}
}
