package com.example.bjhh;

import android.os.Bundle;
import android.text.InputType;

import com.selnolin.share.Params;

import java.util.HashMap;

/**
 * Resets the trade password with an SMS code sent to the user's own phone; on success also closes
 * Params.Temp_ChangeJiaoYiPwdActivity, from which it was opened.
 */
public class WangJiJiaoYiPwdActivity extends WangJiMiMaActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		changTitle("忘记交易密码");
		// The phone field is fixed to the stored tel, so the code can only go to the user's own
		// number.
		et_phone.setText(sp.getString("tel", ""));
		et_phone.setEnabled(false);
		et_pwd.setHint("请输入6位数字交易密码");
		// Number keypad with the digits masked.
		et_pwd.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
	}

	@Override
	protected String checkPwd(String pwd) {
		// Only the length is checked here. Digits-only comes from the input type.
		return pwd.length() != 6 ? "请输入6位数字密码" : null;
	}

	@Override
	protected void putParams(HashMap<String, Object> params) {
		// The user is identified by uid rather than tel, and the new password is sent as "ppwd".
		params.put("uid", sp.getString("uid", ""));
		params.put("ppwd", et_pwd.getText().toString());
		params.put("action", "mod_ForgetPpwd");
	}

	@Override
	protected void onSaved() {
		// This is null when the screen was opened other than from the change-password screen.
		if (Params.Temp_ChangeJiaoYiPwdActivity != null) {
			Params.Temp_ChangeJiaoYiPwdActivity.finish();
			Params.Temp_ChangeJiaoYiPwdActivity = null;
		}
		finish();
	}
}
