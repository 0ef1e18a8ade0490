/*
 * Sends the text typed into et_context as user feedback and reports the outcome. On_Submit shows
 * pd_call, then a worker thread sends a GET request to HttpIp.Ip_Base carrying the stored uid, the
 * content and the action name. The worker never touches the UI: it posts a result code to
 * handler_call, which closes the dialog and either finishes the screen or shows a failure toast.
 * pd_call must exist before any message arrives, which On_Submit ensures by creating it before the
 * thread starts.
 */
package com.example.bjhh;

import android.app.ProgressDialog;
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

public class EditFanKuiActivity extends BaseActivity {

    private SharedPreferences sp;
    private ProgressDialog pd_call;

    private EditText et_context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_fan_kui);
        sp = getSharedPreferences("info", MODE_PRIVATE);

        changTitle("意见反馈");
        et_context = (EditText) findViewById(R.id.et_context);

    }

    public void On_Submit(View v) {
        pd_call = new ProgressDialog(EditFanKuiActivity.this);
        pd_call.setMessage("提交中...");
        pd_call.show();

        new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    // Falls back to an empty uid when none is stored under "uid" in the "info"
                    // preferences.
                    params.put("uid", sp.getString("uid", ""));
                    params.put("content", et_context.getText().toString());
                    params.put("action", "add_Suggest");

                    String json = NetUtils.sendByGet(HttpIp.Ip_Base, params);
                    // A null or empty response body is handled the same way as an exception: code
                    // 1.
                    if (TextUtils.isEmpty(json)) {
                        handler_call.sendEmptyMessage(1);
                    } else {
                        JSONObject jsonObject = JSONObject.parseObject(json);
                        // Only msgcode "1" counts as success. If msgcode is missing, getString
                        // returns null and equals throws, and the catch below turns that into code
                        // 1.
                        if (jsonObject.getString("msgcode").equals("1")) {
                            handler_call.sendEmptyMessage(0);
                        } else {
                            handler_call.sendEmptyMessage(2);
                        }
                    }
                } catch (Exception e) {
                    handler_call.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    /**
     * Runs on the thread that builds the activity, so toasts and finish() happen on the UI thread.
     * Code 0 means success, 1 means a network or parse failure, and 2 means the server answered
     * with another msgcode.
     */
    private Handler handler_call = new Handler() {
        public void handleMessage(Message msg) {
            if (pd_call.isShowing()) {
                pd_call.dismiss();
            }

            switch (msg.what) {
                case 0:
                    PromptManager.showToast(getApplicationContext(), "反馈成功");
                    finish();
                    break;

                case 1:
                    PromptManager.showToast(getApplicationContext(), "反馈失败，请重试");
                    break;

                case 2:
                    PromptManager.showToast(getApplicationContext(), "反馈失败，请重试");
                    break;
            }
        }
    };

}
