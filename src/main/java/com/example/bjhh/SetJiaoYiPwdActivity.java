/*
 * Collects a six-character trade password twice, checks it locally, then posts it with the stored
 * uid on a background thread. Results come back through a main-thread Handler. On_Save runs the
 * checks and calls save only when all of them pass. save shows a progress dialog, and handler_save
 * dismisses it for every result code. A reply with msgcode "1" also caches the password in the
 * "info" preferences before the screen finishes.
 */
package com.example.bjhh;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;
import java.util.Map;

public class SetJiaoYiPwdActivity extends BaseActivity {
    private EditText et_opwd, et_rpwd;
    private SharedPreferences sp;
    private ProgressDialog pd_upload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_jiao_yi_pwd);
        changTitle("设置交易密码");
        // The uid that save sends is read from this "info" preferences file.
        sp = getSharedPreferences("info", Context.MODE_PRIVATE);
        init();
    }

    private void init() {
        et_opwd = (EditText) findViewById(R.id.et_opwd);
        et_rpwd = (EditText) findViewById(R.id.et_rpwd);
    }

    /**
     * Bound from the layout as a click handler, since it is public and takes a View. The checks
     * run in order and stop at the first failure: empty first field, then wrong length, then
     * mismatch with the repeat field.
     */
    public void On_Save(View v) {
        if (TextUtils.isEmpty(et_opwd.getText().toString())) {
            PromptManager.showToast(getApplicationContext(), "请输入交易密码");
        } else if (et_opwd.getText().toString().length() < 6 || et_opwd.getText().toString().length() > 6) {
            PromptManager.showToast(getApplicationContext(), "请输入6位数字密码");
        } else if (!et_opwd.getText().toString().equals(et_rpwd.getText().toString().trim())) {
            PromptManager.showToast(getApplicationContext(), "密码不一致");
        } else {
            save();
        }
    }

    private void save() {
        pd_upload = new ProgressDialog(this);
        pd_upload.setMessage("保存中...");
        pd_upload.show();
        // The network call runs off the main thread. Results return through handler_save so that
        // the dialog and toasts are touched only on the main thread.
        new Thread() {
            public void run() {
                try {
                    Map<String, Object> params = new HashMap<String, Object>();

                    // A missing uid is sent as an empty string.
                    params.put("uid", sp.getString("uid", ""));
                    params.put("ppwd", et_opwd.getText().toString());
                    params.put("action", "set_Ppwd");

                    String jsonStr = NetUtils.sendByClientPost(HttpIp.Ip_Base,
                            params);

                    System.out.println();

                    // An empty reply and any exception, such as a missing msgcode, both send what
                    // 1. handleMessage only dismisses the dialog for that code.
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_save.sendEmptyMessage(1);
                    } else {
                        JSONObject job = JSONObject.parseObject(jsonStr);
                        if (job.getString("msgcode").equals("1")) {

                            job.getJSONObject("data");
                            SharedPreferences.Editor et=sp.edit();
                            // Written only after the server accepts the password, so the cached
                            // "ppwd" follows a successful save.
                            et.putString("ppwd",et_opwd.getText().toString().trim());
                            et.commit();
                            handler_save.sendEmptyMessage(0);

                        } else {
                            // Code 2 carries the server's msg text to be shown as a toast.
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
     * Built on the main thread, so handleMessage runs there. Code 0 shows a toast and finishes the
     * screen. Code 2 shows the server text. Code 1 only dismisses the dialog.
     */
    private Handler handler_save = new Handler() {
        public void handleMessage(Message msg) {
            if (pd_upload.isShowing())
                pd_upload.dismiss();
            switch (msg.what) {
                case 0:
                    PromptManager.showToast(SetJiaoYiPwdActivity.this, "保存成功");
                    finish();
                    break;
                case 2:
                    PromptManager.showToast(SetJiaoYiPwdActivity.this, (String) msg.obj);
                    break;
            }
        }
    };
}
