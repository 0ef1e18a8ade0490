/*
 * Runs the rebate withdrawal screen, using the same layout and flow as the wallet screen but a
 * different balance and action. It shows the rebate amount (Params.Temp_FanLiJinE) and the
 * drawable amount. The account row opens TiXianStyleActivity directly, with no account-info fetch
 * first. On_Submit validates the amount and collects a password, and save() posts
 * do_DrawRebateMoney from a worker thread. The reply updates the shared Params amounts and reaches
 * the UI through handler.
 */
package com.example.bjhh.person;

import alipaypasswordview.DialogWidget;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;
import com.google.gson.Gson;
import com.melsavan.pswkeyboard.widget.PopEnterPassword;
import com.selnolin.domain.AcountM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.ToastUtil;

import java.util.HashMap;

public class TiXianActivity extends BaseActivity {

    private SharedPreferences sp;
    /**
     * drawMoney is written by On_Submit and read later by save()'s worker, so the amount sent is
     * whatever was typed when the user confirmed.
     */
    private String countStyle, drawMoney;
    private AcountM acountM;
    private ProgressDialog pd_get;
    private EditText et_tixianMoney;
    private TextView tv_zhanghu, tv_qianbaoyue, tv_ketixian;
    private LinearLayout lay_zhanghu;
    private DialogWidget mDialogWidget;

    /**
     * Code 0 refreshes the rebate and drawable figures from Params, toasts and finishes. Code 2
     * only toasts. Code 1 from save() matches no case and only dismisses the progress dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (pd_get.isShowing()) {
                pd_get.dismiss();
            }

            switch (msg.what) {
                case 0:
                    // The rebate figure shown here is the Rmoney value the worker stored after a
                    // successful draw.
                    tv_qianbaoyue.setText("￥" + Params.Temp_FanLiJinE);
                    tv_ketixian.setText("￥" + Params.Temp_CanDraw);
                    ToastUtil.showShort(TiXianActivity.this, (String) msg.obj);
                    finish();
                    break;
                case 2:
                    ToastUtil.showShort(TiXianActivity.this, (String) msg.obj);
                    break;
            }
        }
    };
    /**
     * Its switch has no cases, so messages from getAccountInfo have no visible effect here.
     */
    private Handler handler_info = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixian2);
        changTitle("提现");
        // Cleared so each visit needs a fresh account choice before On_Submit will proceed.
        Params.Temp_DrawType = "";

        tv_zhanghu = (TextView) findViewById(R.id.tv_zhanghu);
        lay_zhanghu = (LinearLayout) findViewById(R.id.lay_zhanghu);
        lay_zhanghu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice screen's result comes back under request 1002.
                Intent intent = new Intent(TiXianActivity.this, TiXianStyleActivity.class);
                startActivityForResult(intent, 1002);
            }
        });
        tv_qianbaoyue = (TextView) findViewById(R.id.tv_qianbaoyue);
        tv_ketixian = (TextView) findViewById(R.id.tv_ketixian);
        et_tixianMoney = (EditText) findViewById(R.id.et_tixianMoney);
        tv_qianbaoyue.setText("￥" + Params.Temp_FanLiJinE);
        tv_ketixian.setText("￥" + Params.Temp_CanDraw);
        sp = getSharedPreferences("info", MODE_PRIVATE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not consulted. A null or empty NAME clears the label rather than leaving
        // the previous one.
        if (requestCode == 1002 && data != null) {
            countStyle = data.getStringExtra("NAME");
            if (TextUtils.isEmpty(countStyle)) {
                tv_zhanghu.setText("");
            } else {
                tv_zhanghu.setText(countStyle);
            }

        }
    }


    /**
     * Validation matches the wallet screen. The account must be chosen, the text must parse as a
     * number (empty counts as "0.00"), and the value must be at least 200. For example, "199.99"
     * is rejected and "200" passes.
     */
    public void On_Submit(View view) {
        if (TextUtils.isEmpty(Params.Temp_DrawType)) {
            ToastUtil.showShort(TiXianActivity.this, "请您先选择到账账户");
            return;
        }
        drawMoney = et_tixianMoney.getText().toString().trim();
        if (TextUtils.isEmpty(drawMoney)) {
            drawMoney = "0.00";
        }
        Double draw;
        try {
            draw = Double.parseDouble(drawMoney);
        } catch (NumberFormatException e) {
            ToastUtil.showShort(TiXianActivity.this, "对不起，此次提现不满足提现条件");
            return;
        }
        if (draw < 200) {
            ToastUtil.showShort(TiXianActivity.this, "对不起，此次提现不满足提现条件");
            return;
        }

        // The popup displays the parsed Double, for example "200.0" for input "200". save() sends
        // drawMoney as typed.
        PopEnterPassword popEnterPassword = new PopEnterPassword(this, draw + "", "提现金额", new PopEnterPassword.OnPayListener() {
            @Override
            public void onCancelPay() {

            }

            @Override
            public void onSurePay(String password) {
                save(password);
            }
        });
        popEnterPassword.showAtLocation((View) findViewById(R.id.lay_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Shows pd_get before starting the worker, since handler dismisses it on every message.
     */
    private void save(final String psw) {
        pd_get = new ProgressDialog(TiXianActivity.this);
        pd_get.setMessage("正在处理...");
        pd_get.show();

        new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("uid", sp.getString("uid", ""));
                    // Differs from the wallet screen only in this action name; the other
                    // parameters are identical.
                    params.put("action", "do_DrawRebateMoney");
                    params.put("type", Params.Temp_DrawType);
                    params.put("rmb", drawMoney);
                    params.put("ppwd", psw);

                    String jsonStr = NetUtils.sendByClientPost(HttpIp.Ip_Base, params);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler.sendEmptyMessage(1);
                    } else {
                        JSONObject job = JSONObject.parseObject(jsonStr);
                        // On msgcode "1", all four Params amounts are overwritten, including the
                        // wallet balance that the other screen displays.
                        if (job.getString("msgcode").equals("1")) {
                            JSONObject jobdata = (JSONObject) job.get("data");
                            Params.Temp_QianBaoYuE = jobdata.getString("rmb");
                            Params.Temp_FanLiJinE = jobdata.getString("Rmoney");
                            Params.Temp_FanLiZongE = jobdata.getString("arMoney");
                            Params.Temp_CanDraw = jobdata.getString("canDraw");

                            Message msg = Message.obtain();
                            msg.what = 0;
                            msg.obj = job.getString("msg");
                            handler.sendMessage(msg);

                        } else {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = job.getString("msg");
                            handler.sendMessage(msg);
                        }
                    }

                } catch (Exception e) {
                    // Malformed JSON, a missing msgcode or a network exception all arrive as code
                    // 1.
                    handler.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    //获取所有的信息
    private void getAccountInfo() {
        // Caches the two account fields and the PSW field in Params on success. Results are posted
        // to handler_info.
        new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("uid", sp.getString("uid", ""));
                    params.put("action", "get_AccountInfo");

                    String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_info.sendEmptyMessage(1);
                    } else {
                        JSONObject job = JSONObject.parseObject(jsonStr);
                        if (job.getString("msgcode").equals("1")) {
                            Gson gson = new Gson();
                            acountM = gson.fromJson(jsonStr, AcountM.class);

                            Params.Temp_Acount_WX = acountM.getData().getWxAccount();
                            Params.Temp_Acount_ZFB = acountM.getData().getZfbAccount();
                            Params.Temp_Acount_PSW = acountM.getData().getPpwd();
                            handler_info.sendEmptyMessage(0);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = job.getString("msg");
                            handler_info.sendMessage(msg);
                        }
                    }

                } catch (Exception e) {
                    handler_info.sendEmptyMessage(1);
                }
            }
        }.start();
    }
}
