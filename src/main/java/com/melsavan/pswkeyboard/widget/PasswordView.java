/*
 * Builds a six-box password entry on top of an inflated layout. Once inflation finishes, it fills
 * the container lay_pwd with six bordered TextViews and registers itself as the click listener of
 * the nested VirtualKeyboardView. Each key press edits the password string and shows a dot in each
 * box up to the password's length. When the length reaches six, it calls the OnPasswordInputFinish
 * listener if one is set. The getters look up child views by id on every call, so the layout must
 * contain those ids.
 */
package com.melsavan.pswkeyboard.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.android.app.sdk.R;
import com.melsavan.pswkeyboard.OnPasswordInputFinish;

/**
 * The pay-password panel of pop_enter_password: money and description, six boxes showing a dot
 * per digit typed and the number pad. Reports the password once six digits are in.
 */
public class PasswordView extends LinearLayout implements View.OnClickListener {

	/**
	 * The digit limit in onClick is the literal 6, not boxes.length, so the two must change
	 * together.
	 */
	private TextView[] boxes = new TextView[6];

	/**
	 * Digits typed so far, zero to six characters. It starts empty so the first press simply
	 * appends.
	 */
	private String password = "";

	private OnPasswordInputFinish onFinish;

	public PasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LinearLayout lay = (LinearLayout) findViewById(R.id.lay_pwd);
		// One drawable instance serves as the background of all six boxes.
		GradientDrawable frame = new GradientDrawable();
		frame.setStroke(1, Color.GRAY);
		for (int i = 0; i < boxes.length; i++) {
			boxes[i] = new TextView(getContext());
			boxes[i].setGravity(Gravity.CENTER);
			boxes[i].setTextSize(20);
			boxes[i].setTextColor(Color.BLACK);
			boxes[i].setBackgroundDrawable(frame);
			// Width 0 with weight 1 splits the container's width equally across the six boxes.
			lay.addView(boxes[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// The layout must hold R.id.keyboard as a VirtualKeyboardView. Only its labelled keys get
		// this listener, so onClick never sees the blank cell or the cancel bar.
		getVirtualKeyboardView().setOnKeyClickListener(this);
	}

	@Override
	public void onClick(View key) {
		// Every registered key is a TextView, so the cast holds. Its label is either a digit or
		// the delete text.
		String text = ((TextView) key).getText().toString();
		if (text.equals("删除")) {
			// Delete on an empty password changes nothing but still redraws the boxes.
			if (password.length() > 0) {
				password = password.substring(0, password.length() - 1);
			}
		} else if (password.length() < 6) {
			password += text;
		} else {
			// A seventh digit is dropped with no redraw and no callback.
			return;
		}
		for (int i = 0; i < boxes.length; i++) {
			boxes[i].setText(i < password.length() ? "●" : "");
		}
		// This fires on whichever press makes the length six. For example, 6 digits, then delete
		// (5), then a digit (6) calls inputFinish a second time.
		if (password.length() == 6 && onFinish != null) {
			onFinish.inputFinish(password);
		}
	}

	/**
	 * It can be set at any time, and passing null stops the callback.
	 */
	public void setOnFinishInput(OnPasswordInputFinish onFinish) {
		this.onFinish = onFinish;
	}

	/**
	 * This getter and the three below run findViewById on every call and return null if the id is
	 * absent.
	 */
	public TextView getTextMoney() {
		return (TextView) findViewById(R.id.tv_money);
	}

	public TextView getTextDesc() {
		return (TextView) findViewById(R.id.tv_desc);
	}

	public View getImgCancel() {
		return findViewById(R.id.img_cancel);
	}

	public VirtualKeyboardView getVirtualKeyboardView() {
		return (VirtualKeyboardView) findViewById(R.id.keyboard);
	}
}
