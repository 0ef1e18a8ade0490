/*
 * Screen that unlinks one of two saved payout account kinds, picked by whether the "type" extra
 * equals "zfb". Tapping tv_cancel opens a password keypad popup, and confirming it passes the
 * password to save. save shows a progress dialog, then posts the uid, a type code, the action and
 * the password from a worker thread. The thread reports back through handler_save with code 0 for
 * success, 1 for an empty reply or an exception, and 2 for a server message. save must create
 * pd_upload before any message reaches the handler, which reads it.
 */
package com.example.bjhh;

import alipaypasswordview.DialogWidget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melsavan.pswkeyboard.widget.PopEnterPassword;
import com.melsavan.pswkeyboard.widget.PopEnterPassword.OnPayListener;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

/**
 * 解除账户页面
 */
public class CancelAccountActivity extends BaseActivity {
    private TextView tv_type;
    private TextView tv_name;
    private TextView tv_cancel;
    private ProgressDialog pd_upload;
    private SharedPreferences sp;
    /**
     * Built on the main thread during construction, so it runs there and turns worker results into
     * UI: 0 toasts and closes the screen, 1 only hides the dialog, and 2 toasts the server's text.
     */
    private Handler handler_save = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Dismissing before the switch means every outcome, including the silent code 1,
            // clears the progress dialog.
            if (pd_upload.isShowing()) pd_upload.dismiss();
            switch (msg.what) {
                case 0:
                    PromptManager.showToast(CancelAccountActivity.this, "解除成功");
                    finish();
                    break;
                case 1:
                    break;
                case 2:
                    PromptManager.showToast(CancelAccountActivity.this, (String) msg.obj);
                    break;
            }
        }
    };

    private DialogWidget mDialogWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_account);
        init();
        // sp holds the stored uid that save reads later.
        sp = getSharedPreferences("info", Activity.MODE_PRIVATE);
        // Any type other than "zfb" is treated as the second account kind, and both branches show
        // the same name extra.
        if (getIntent().getStringExtra("type").equals("zfb")) {
            changTitle("支付宝账户");
            tv_type.setText("支付宝账户：");
            tv_name.setText(getIntent().getStringExtra("name"));
        } else {
            changTitle("微信账户");
            tv_type.setText("微信账户：");
            tv_name.setText(getIntent().getStringExtra("name"));
        }
    }

    private void init() {
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Only onSurePay leads to the network call, so cancelling the keypad leaves the
                // account untouched.
                final PopEnterPassword popEnterPassword = new PopEnterPassword(CancelAccountActivity.this,null,null,new OnPayListener() {
                    @Override
                    public void onSurePay(String password) {
                        save(password);
                    }
                    @Override
                    public void onCancelPay() {  }
                });
                // The popup is anchored to lay_root, so that view must exist in
                // activity_cancel_account.
                popEnterPassword.showAtLocation((View) findViewById(R.id.lay_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }

    /**
     * Closes the screen without unlinking anything.
     */
    public void On_Cancel(View v) {
        finish();
    }


    private void save(final String pwd) {
        // Each call makes a new dialog, and the handler dismisses whichever one pd_upload points
        // to at that moment.
        pd_upload = new ProgressDialog(this);
        pd_upload.setMessage("解除中...");
        pd_upload.show();

        new Thread() {

            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("uid", sp.getString("uid", ""));
                    // type is sent as 0 for "zfb" and 1 otherwise, matching the title chosen in
                    // onCreate.
                    if (getIntent().getStringExtra("type").equals("zfb")) {
                        params.put("type", 0);
                    } else {
                        params.put("type", 1);
                    }
                    params.put("action", "del_Account");
                    params.put("ppwd", pwd);

                    // This is a blocking network call, which is why it runs off the main thread.
                    String jsonStr = NetUtils.sendByClientPost(HttpIp.Ip_Base, params);
                    System.out.println();
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_save.sendEmptyMessage(1);
                    } else {
                        JSONObject job = JSONObject.parseObject(jsonStr);
                        // A msgcode of "1" means success, and any other value forwards the reply's
                        // msg text as code 2.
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
                    // Parse or network failures also become code 1, which closes the dialog
                    // without a toast.
                    handler_save.sendEmptyMessage(1);
                }
            }

        }.start();
    }
}
