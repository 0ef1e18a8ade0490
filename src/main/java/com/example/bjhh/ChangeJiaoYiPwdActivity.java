/*
 * Changes the user's transaction password after checking the old password, a repeated new password
 * and an SMS code. The code is always sent to the "tel" number saved in preferences, and it is not
 * typed in. getV stores the code the server returns in vStr and starts a 120-second countdown on
 * the request button. On_Save validates the form against vStr before save posts it. The forgot
 * link opens WangJiJiaoYiPwdActivity and records this screen in Params.
 */
package com.example.bjhh;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

/**
 * 修改交易密码页面
 */
public class ChangeJiaoYiPwdActivity extends BaseActivity {
    private EditText et_old;
    private EditText et_new;
    private EditText et_pwd;
    private EditText et_num;
    private TextView tv_wangji;
    private TextView btn_getV;
    private ProgressDialog pd_upload;
    private SharedPreferences sp;
    /**
     * Seconds left before the code button works again; it returns to 120 when the countdown
     * finishes.
     */
    private int timer = 120;
    private Handler handler_time = new Handler();

    /**
     * Runs once per second after a successful send. Starting from 120, the first run shows 119,
     * and the 120th run re-enables the button and resets timer.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            timer--;
            if (timer == 0) {
                btn_getV.setClickable(true);
                btn_getV.setText("获取验证码");
                timer = 120;
            } else {
                // Schedules the next tick before updating the label.
                handler_time.postDelayed(this, 1000);
                btn_getV.setText(timer + "秒后继续");
                btn_getV.setClickable(false);
            }
        }
    };
    private ProgressDialog pd_v;
    /**
     * Runs on the main thread. A what of 0 means sent, 1 means an empty reply or an exception with
     * nothing shown, and 2 shows the server's message from obj.
     */
    private Handler handler_v = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (pd_v.isShowing()) {
                pd_v.dismiss();
            }

            switch (msg.what) {
                case 0:
                    PromptManager.showToast(getApplicationContext(), "验证码发送成功，请查看手机短信");
                    // The countdown starts only when the server reports success.
                    handler_time.postDelayed(runnable, 1000);
                    break;
                case 1:
                    break;
                case 2:
                    PromptManager.showToast(getApplicationContext(), (String) msg.obj);
                    break;
            }
        }

        ;
    };
    /**
     * Code from the last successful send. It is written by the worker thread and compared by
     * On_Save. It stays empty until a send succeeds.
     */
    private String vStr = "";
    /**
     * Closes pd_upload, then handles the same what codes as handler_v. On success it shows a toast
     * and closes this screen.
     */
    private Handler handler_save = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (pd_upload.isShowing()) pd_upload.dismiss();
            switch (msg.what) {
                case 0:
                    PromptManager.showToast(ChangeJiaoYiPwdActivity.this, "修改成功");
                    finish();
                    break;
                case 1:
                    break;
                case 2:
                    PromptManager.showToast(ChangeJiaoYiPwdActivity.this, (String) msg.obj);
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_jiao_yi_pwd);
        // Provides "tel" for the code request and "uid" for the save request.
        sp = getSharedPreferences("info", Activity.MODE_PRIVATE);
        changTitle("修改交易密码");
        init();
    }

    private void init() {
        et_old = (EditText) findViewById(R.id.et_old);
        et_new = (EditText) findViewById(R.id.et_new);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_num = (EditText) findViewById(R.id.et_num);

        btn_getV = (TextView) findViewById(R.id.btn_getV);
        btn_getV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getV();
            }
        });

        // The forgot link opens the reset screen and stores this activity in
        // Params.Temp_ChangeJiaoYiPwdActivity, so that the other screen can reach this instance.
        tv_wangji = (TextView) findViewById(R.id.tv_wangji);
        tv_wangji.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ChangeJiaoYiPwdActivity.this, WangJiJiaoYiPwdActivity.class);
                startActivity(intent);
                Params.Temp_ChangeJiaoYiPwdActivity = ChangeJiaoYiPwdActivity.this;
            }
        });
    }

    /**
     * Validation stops at the first failed check. Both new password fields must be filled in and
     * identical, and the code must equal vStr exactly, before save runs.
     */
    public void On_Save(View v) {
        if (TextUtils.isEmpty(et_old.getText().toString())) {
            PromptManager.showToast(getApplicationContext(), "请输入旧密码");
        } else if (TextUtils.isEmpty(et_new.getText().toString())) {
            PromptManager.showToast(getApplicationContext(), "请输入新密码");
        } else if (TextUtils.isEmpty(et_pwd.getText().toString())) {
            PromptManager.showToast(getApplicationContext(), "请再次输入新密码");
        } else if (!et_pwd.getText().toString().equals(et_new.getText().toString())) {
            PromptManager.showToast(getApplicationContext(), "密码不一致");
        } else if (TextUtils.isEmpty(et_num.getText().toString())) {
            PromptManager.showToast(getApplicationContext(), "请输入验证码");
        } else if (!et_num.getText().toString().equals(vStr)) {
            PromptManager.showToast(getApplicationContext(), "验证码错误");
        } else {
            save();
        }
    }

    /**
     * Each call replaces pd_v with a new dialog. The phone number comes from preferences, so the
     * user cannot change where the code is sent.
     */
    public void getV() {
        pd_v = new ProgressDialog(this);
        pd_v.setMessage("发送验证码中...");
        pd_v.show();

        new Thread() {

            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("phone", sp.getString("tel", ""));
                    params.put("flag", "1");
                    params.put("action", "SendPhoneCode");

                    String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_v.sendEmptyMessage(1);
                    } else {
                        JSONObject job = JSONObject.parseObject(jsonStr);
                        // A msgcode of "1" is success, with the code taken from data.code. Any
                        // other msgcode passes the server's msg to the handler.
                        if (job.getString("msgcode").equals("1")) {
                            JSONObject jobData = job.getJSONObject("data");
                            vStr = jobData.getString("code");
                            handler_v.sendEmptyMessage(0);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = job.getString("msg");
                            handler_v.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    handler_v.sendEmptyMessage(1);
                }
            }

        }.start();
    }

    /**
     * Posts the old password, the new password and the code on a background thread. The
     * confirmation field is used only by On_Save and is not sent.
     */
    private void save() {
        pd_upload = new ProgressDialog(this);
        pd_upload.setMessage("保存中...");
        pd_upload.show();

        new Thread() {

            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("uid", sp.getString("uid", ""));
                    params.put("action", "mod_Ppwd");
                    params.put("oppwd", et_old.getText().toString());
                    params.put("ppwd", et_new.getText().toString());
                    params.put("code", et_num.getText().toString());

                    // This request uses POST, while the code request uses GET.
                    String jsonStr = NetUtils.sendByClientPost(HttpIp.Ip_Base, params);
                    System.out.println();
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_save.sendEmptyMessage(1);
                    } else {
                        JSONObject job = JSONObject.parseObject(jsonStr);
                        if (job.getString("msgcode").equals("1")) {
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
}
