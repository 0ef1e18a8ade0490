/*
 * Application screen for the half-price mall. It loads the user's shop name, contact name and
 * phone into read-only fields. The user then picks a deposit amount, agrees to the terms and
 * chooses one of two payment methods, after which the screen creates an order and starts payment.
 * getStoreInfo and doSubmit run on background threads and report to two main-thread Handlers:
 * handler_info fills the form, and handler_get starts whichever payment is checked. The shared
 * fields zbj and orderId carry the amount and order id from the order request to the payment
 * calls. The two payment checkboxes act as a single choice.
 */
package com.example.bjhh;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.bjhh.alipay.PayTool;
import com.example.bjhh.wxpay.WXPayHttp;
import com.google.gson.Gson;
import com.selnolin.domain.ShopInfoM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ShenQingWuZheActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener {

    private TextView tv_zbj;
    private EditText et_shopname, et_name, et_phone;
    private CheckBox cb_agree, cb_zfb, cb_wx;
    private Button btn_sure;
    /**
     * Written by the worker thread in getStoreInfo and read by handler_info only after code 0,
     * that is, after msgcode "1".
     */
    private ShopInfoM shopJieShaoData;
    private TextView tv_xieyi;
    private SharedPreferences sp;
    /**
     * The deposit in yuan, held as a string. It defaults to "1000", matching the dialog's
     * preselected first item, and is sent both as "rmb" and as the payment amount.
     */
    private String zbj = "1000";
    /**
     * Assigned by doSubmit's thread before it posts code 0, so the payment methods read it after
     * it is set.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shen_qing_wu_zhe);
        sp = getSharedPreferences("info", Context.MODE_PRIVATE);
        changTitle("申请五折商城");
        // The fetch starts before init finds the views. handler_info runs on the main thread only
        // after onCreate returns, so the fields exist by then.
        getStoreInfo();
        init();
    }

    private void getStoreInfo() {
        new Thread() {
            public void run() {
                try {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("uid", sp.getString("uid", ""));
                    params.put("action", "get_StoreInfo");
                    String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_info.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        // Gson maps the reply to ShopInfoM. A null msgcode throws, and the catch
                        // reports that as code 2.
                        shopJieShaoData = gson.fromJson(jsonStr,
                                ShopInfoM.class);
                        if (shopJieShaoData.getMsgcode().equals("1")) {
                            handler_info.sendEmptyMessage(0);
                        } else {
                            handler_info.sendEmptyMessage(2);
                        }
                    }
                } catch (Exception e) {
                    handler_info.sendEmptyMessage(2);
                }

            }
        }.start();
    }

    Handler handler_info = new Handler() {
        public void handleMessage(Message msg) {
            // Only code 0 fills the fields. Codes 1 and 2 leave them empty and show no message.
            switch (msg.what) {
                case 0:
                    et_shopname.setText(shopJieShaoData.getData().getName());
                    et_name.setText(shopJieShaoData.getData().getUname());
                    et_phone.setText(shopJieShaoData.getData().getPhone());
                    break;

                default:
                    break;
            }
        }
    };

    Handler handler_get = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Runs after doSubmit has an order id. If neither box is checked, nothing
                    // starts, but panDuanIfNull already requires one of them.
                    if (cb_zfb.isChecked()) {
                        payByZFB();
                    } else if (cb_wx.isChecked()) {
                        payByWx();
                    }
                    break;

            }
        }
    };

    private void init() {
        et_shopname = (EditText) findViewById(R.id.et_shopname);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_zbj = (TextView) findViewById(R.id.tv_zbj);
        // Display-only fields whose values come from the server reply.
        et_shopname.setEnabled(false);
        et_name.setEnabled(false);
        et_phone.setEnabled(false);

        cb_agree = (CheckBox) findViewById(R.id.cb_agree);
        cb_zfb = (CheckBox) findViewById(R.id.cb_zfb);
        cb_wx = (CheckBox) findViewById(R.id.cb_wx);
        // Both boxes share this activity's listener, which unchecks the other box when one is
        // checked.
        cb_zfb.setOnCheckedChangeListener(this);
        cb_wx.setOnCheckedChangeListener(this);
        tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
        tv_xieyi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ShenQingWuZheActivity.this,
                        Comp_InfoActivity.class);
                intent.putExtra("type", "9");
                startActivity(intent);
            }
        });

        tv_zbj.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showzbjDialog();
            }
        });

        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                panDuanIfNull();
            }
        });

    }

    protected void panDuanIfNull() {
        // The checks run in order: deposit label, agreement, then a payment method. The first
        // failure shows a toast and stops.
        if (TextUtils.isEmpty(tv_zbj.getText().toString().trim())) {
            ToastUtil.showShort(this, "请选择质保金");
        } else if (cb_agree.isChecked() == false) {
            ToastUtil.showShort(this, "请先同意五折商城协议");
        } else if (cb_zfb.isChecked() == false && cb_wx.isChecked() == false) {
            ToastUtil.showShort(this, "请选择支付方式");
        } else {
            doSubmit();
        }

    }

    private void doSubmit() {
        new Thread() {
            public void run() {
                try {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("uid", sp.getString("uid", ""));
                    params.put("action", "open_FiveRebate");
                    // zbj starts as "1000" and the dialog assigns only non-empty values, so this
                    // test holds for every value this class sets.
                    if (!TextUtils.isEmpty(zbj)) {
                        params.put("rmb", zbj);

                        String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base,
                                params);
                        if (TextUtils.isEmpty(jsonStr)) {
                            handler_get.sendEmptyMessage(1);
                        } else {
                            JSONObject job = JSONObject.parseObject(jsonStr);
                            if (job.getString("msgcode").equals("1")) {
                                JSONObject jobData = job.getJSONObject("data");
                                // The "id" from data becomes the payment order number, sent as
                                // "DO" + id.
                                orderId = jobData.getString("id");
                                handler_get.sendEmptyMessage(0);
                            } else {
                                handler_get.sendEmptyMessage(2);
                            }
                        }
                    }
                } catch (Exception e) {
                    handler_get.sendEmptyMessage(2);
                }
            }
        }.start();
    }

    protected void showzbjDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择质保金");
        // Indexes map to zbj as 0→"1000", 1→"2000", 2→"5000", 3→"10000". The label then shows, for
        // example, "5000元".
        String[] items = new String[]{"1000元", "2000元", "5000元", "10000元"};
        // Preselects index 0 each time the dialog opens, whatever zbj currently holds.
        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        zbj = "1000";

                        break;
                    case 1:
                        zbj = "2000";

                        break;
                    case 2:
                        zbj = "5000";

                        break;
                    case 3:
                        zbj = "10000";

                        break;
                    default:
                        break;
                }
                dialog.dismiss();
                tv_zbj.setText(zbj + "元");
            }
        });
        builder.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Uncheck events are ignored, so setCheckFalse does not re-enter the selection logic. The
        // platform does not re-broadcast changes on the box whose listener is already running.
        // Tapping the Alipay box therefore leaves it checked and the WeChat box unchecked. Tapping
        // a checked box unchecks it and leaves neither checked, which panDuanIfNull catches.
        if (!isChecked) {
            return;
        }
        setCheckFalse();
        switch (buttonView.getId()) {
            case R.id.cb_zfb:
                cb_zfb.setChecked(true);
                break;
            case R.id.cb_wx:
                cb_wx.setChecked(true);
                break;
            default:
                break;
        }
    }

    private void payByWx() {
        // The WeChat helper receives a body text and a two-element array: the order number "DO" +
        // orderId, then the amount zbj.
        WXPayHttp.getInstance();
        WXPayHttp.setBody("保驾护航质保金");
        WXPayHttp.getInstance().WeixinPay(this, new String[]{"DO" + orderId, zbj});
    }

    private void payByZFB() {
        // The Alipay tool receives a four-element array: two description strings, the amount zbj
        // and the order number "DO" + orderId. The order number has the same format as in payByWx.
        PayTool.getInstance().startPay(this, new PayTool.PayCallback() {
            @Override
            public void doWork(String payResult) {
                payResult.equals("9000");
            }
        }, new String[]{"保驾护航", "保驾护航质保金", zbj, "DO" + orderId});
    }

    /**
     * Unchecks both boxes. onCheckedChanged then re-checks the one that was tapped.
     */
    private void setCheckFalse() {
        cb_zfb.setChecked(false);
        cb_wx.setChecked(false);
    }

}
