/*
 * Shows a shipping-reply form for one order, identified by the orderId intent extra. It either
 * submits the form or, when the type extra is "read", shows a saved reply with every input locked.
 * Saving runs save on a worker thread, which sends every field with action get_ReplyToBuyer and
 * reports to handler_get. Read mode runs getData, which fetches with action get_OrderSaleReply,
 * keeps the parsed HuiFuM in huifuData and lets handler_data call showData. The inner PopupWindows
 * picker writes its date straight into tv_date, which save sends as sendtime.
 */
package com.example.bjhh;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.domain.HuiFuM;
import com.selnolin.domain.ShopM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class FaHuoHuiFuActivity extends BaseActivity {

    private Button btn_wenzi;
    private HuiFuM huifuData;

    private EditText et_wuliugongsi;
    private EditText et_huoyundanhao, et_wuliudizhi;
    private EditText et_wuliudianhua, et_daishouhuokuan, et_jianshu, et_yunfei;
    private EditText et_shouhuoren, et_shouhhuorentel, et_fahuoren, et_fahuorentel, et_remark;
    private TextView tv_date;

    private ProgressDialog pd_data;
    /**
     * Mode taken from the intent: "read" locks the form and loads saved data, any other non-empty
     * value shows the save button, and null or empty leaves the button as the layout defines it
     * while the fields stay editable.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fa_huo_hui_fu);
        changTitle("发货人回复");
        // Read before init, because init checks type to decide whether to lock the fields and load
        // the saved reply.
        type = getIntent().getStringExtra("type");
        init();
        if (!TextUtils.isEmpty(type)) {
            if (!type.equals("read")) {
                btn_wenzi.setVisibility(View.VISIBLE);
                btn_wenzi.setText("保存");
            } else {
                btn_wenzi.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds the views and wires the save button and the date label; it must run after
     * setContentView, since each findViewById here reads that layout.
     */
    @SuppressWarnings("deprecation")
    private void init() {
        btn_wenzi = (Button) findViewById(R.id.btn_wenzi);
        btn_wenzi.setText("保存");

        tv_date = (TextView) findViewById(R.id.tv_date);
        et_wuliugongsi = (EditText) findViewById(R.id.et_wuliugongsi);
        et_huoyundanhao = (EditText) findViewById(R.id.et_huoyundanhao);
        et_wuliudizhi = (EditText) findViewById(R.id.et_wuliudizhi);
        et_wuliudianhua = (EditText) findViewById(R.id.et_wuliudianhua);
        et_daishouhuokuan = (EditText) findViewById(R.id.et_daishouhuokuan);
        et_jianshu = (EditText) findViewById(R.id.et_jianshu);
        et_yunfei = (EditText) findViewById(R.id.et_yunfei);
        et_shouhuoren = (EditText) findViewById(R.id.et_shouhuoren);
        et_shouhhuorentel = (EditText) findViewById(R.id.et_shouhuorentel);
        et_fahuoren = (EditText) findViewById(R.id.et_fahuoren);
        et_fahuorentel = (EditText) findViewById(R.id.et_fahuorentel);
        et_remark = (EditText) findViewById(R.id.et_remark);

        btn_wenzi.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                save();
            }
        });
        tv_date.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                // et_fahuorentel serves only as the anchor whose window the popup is shown in.
                new PopupWindows(FaHuoHuiFuActivity.this, et_fahuorentel);
            }
        });

        // Read-only mode: lock all inputs and load the saved reply
        if (type != null && type.equals("read")) {
            tv_date.setEnabled(false);
            et_wuliugongsi.setEnabled(false);
            et_huoyundanhao.setEnabled(false);
            et_wuliudizhi.setEnabled(false);
            et_wuliudianhua.setEnabled(false);
            et_daishouhuokuan.setEnabled(false);
            et_jianshu.setEnabled(false);
            et_yunfei.setEnabled(false);
            et_shouhuoren.setEnabled(false);
            et_shouhhuorentel.setEnabled(false);
            et_fahuoren.setEnabled(false);
            et_fahuorentel.setEnabled(false);
            et_remark.setEnabled(false);

            getData();
        }
    }

    /**
     * Sends the whole form as one GET request from a worker thread. The outcome reaches
     * handler_get as what 0 when msgcode is "1", 1 for an empty response, and 2 for any other code
     * or any exception, including a missing msgcode that makes equals throw.
     */
    private void save() {
        // pd_get is assigned before the thread starts, so handler_get never finds it null when the
        // reply arrives.
        pd_get = new ProgressDialog(FaHuoHuiFuActivity.this);
        pd_get.setMessage("获取数据中...");
        pd_get.show();

        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    // orderId is read from the launching intent on each call, so save and getData
                    // target the same order.
                    params.put("orderid", getIntent().getStringExtra("orderId"));
                    params.put("company", retStr(et_wuliugongsi));
                    params.put("address", retStr(et_wuliudizhi));
                    params.put("oddnumbers", retStr(et_huoyundanhao));
                    params.put("tel", retStr(et_wuliudianhua));
                    params.put("money", retStr(et_daishouhuokuan));
                    params.put("num", retStr(et_jianshu));
                    params.put("receiveman", retStr(et_shouhuoren));
                    params.put("receivephone", retStr(et_shouhhuorentel));
                    params.put("remark", retStr(et_remark));
                    params.put("sendman", retStr(et_fahuoren));
                    params.put("sendphone", retStr(et_fahuorentel));
                    // The date label's text is sent as it stands: whatever the picker or showData
                    // last wrote there.
                    params.put("sendtime", tv_date.getText().toString());
                    params.put("transportmoney", retStr(et_yunfei));
                    params.put("action", "get_ReplyToBuyer");

                    String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);

                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_get.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        shopJieShaoData = gson.fromJson(jsonStr, ShopM.class);

                        if (shopJieShaoData.getMsgcode().equals("1")) {
                            handler_get.sendEmptyMessage(0);
                        } else {
                            handler_get.sendEmptyMessage(2);
                        }
                    }
                } catch (Exception e) {
                    handler_get.sendEmptyMessage(2);
                }
            }
        }.start();
    }

    private ShopM shopJieShaoData;
    private ProgressDialog pd_get;
    /**
     * Runs on the main thread and closes the dialog for every outcome, but only what 0 gives
     * feedback: a toast and finish. For what 1 and 2 the form stays open with its input, so the
     * user can press save again.
     */
    private Handler handler_get = new Handler() {
        public void handleMessage(Message msg) {
            if (pd_get.isShowing())
                pd_get.dismiss();

            switch (msg.what) {
                case 0:
                    PromptManager.showToast(getApplicationContext(), "回复成功");
                    finish();
                    break;
            }
        }
    };

    /**
     * Editable.toString never returns null, so a blank field is sent as an empty string.
     */
    private String retStr(EditText et) {
        return et.getText().toString();
    }

    /**
     * Called only from init in read mode. It uses the same outcome codes as save. huifuData is
     * assigned before the message is sent, so showData sees the parsed object.
     */
    private void getData() {
        pd_data = new ProgressDialog(FaHuoHuiFuActivity.this);
        pd_data.setMessage("获取数据中...");
        pd_data.show();

        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("orderid", getIntent().getStringExtra("orderId"));
                    params.put("action", "get_OrderSaleReply");

                    String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);

                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_data.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        huifuData = gson.fromJson(jsonStr, HuiFuM.class);

                        if (huifuData.getMsgcode().equals("1")) {
                            handler_data.sendEmptyMessage(0);
                        } else {
                            handler_data.sendEmptyMessage(2);
                        }
                    }
                } catch (Exception e) {
                    handler_data.sendEmptyMessage(2);
                }
            }
        }.start();
    }

    /**
     * On what 1 or 2 only the dialog closes; the locked fields keep their layout values and no
     * message is shown.
     */
    private Handler handler_data = new Handler() {
        public void handleMessage(Message msg) {
            if (pd_data.isShowing())
                pd_data.dismiss();

            switch (msg.what) {
                case 0:
                    showData();
                    break;
            }
        }
    };

    /**
     * Copies each field of the reply's data object into its view. If getData() returns null, the
     * first getter throws and the catch leaves every view unchanged; a later throw leaves the
     * earlier fields filled.
     */
    private void showData() {
        try {
            tv_date.setText(huifuData.getData().getSendtime());
            et_wuliugongsi.setText(huifuData.getData().getCompany());
            et_huoyundanhao.setText(huifuData.getData().getOddnumbers());
            et_wuliudizhi.setText(huifuData.getData().getAddress());
            et_wuliudianhua.setText(huifuData.getData().getTel());
            et_daishouhuokuan.setText(huifuData.getData().getMoney());
            et_jianshu.setText(huifuData.getData().getNum());
            et_yunfei.setText(huifuData.getData().getTransportmoney());
            et_shouhuoren.setText(huifuData.getData().getReceiveman());
            et_shouhhuorentel.setText(huifuData.getData().getReceivephone());
            et_fahuoren.setText(huifuData.getData().getSendman());
            et_fahuorentel.setText(huifuData.getData().getSendphone());
            et_remark.setText(huifuData.getData().getRemark());
        } catch (Exception e) {
        }
    }

    /**
     * Shows a full-screen date picker from the bottom as soon as it is constructed, so callers
     * create it and drop the reference. It is an inner class because it writes to the activity's
     * tv_date.
     */
    public class PopupWindows extends PopupWindow {

        @SuppressWarnings("deprecation")
        public PopupWindows(Context mContext, View parent) {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            String time = sdf.format(c.getTime());
            // Opening the picker sets tv_date to today at once, so cancelling still leaves today's
            // date in the label rather than the earlier value.
            tv_date.setText(time);

            View view = View.inflate(mContext, R.layout.common_datetime,
                    null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.push_bottom_in_2));

            setWidth(LayoutParams.FILL_PARENT);
            setHeight(LayoutParams.FILL_PARENT);
            // Focus, outside touch and a background drawable together let the popup take the back
            // key and outside touches; the empty BitmapDrawable supplies that background without
            // drawing anything.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            final DatePicker datePicker = (DatePicker) view
                    .findViewById(R.id.datepicker);
            Calendar calendar = Calendar.getInstance();
            // The picker starts at today, matching the text already written to tv_date.
            datePicker.init(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH),
                    new DatePicker.OnDateChangedListener() {

                        @Override
                        public void onDateChanged(DatePicker arg0, int arg1,
                                                  int arg2, int arg3) {
                            // The listener ignores its arguments and rereads the picker, which
                            // holds the same values. DatePicker and Calendar both count months
                            // from zero, so getMonth() passes straight to Calendar.set: the fourth
                            // month is 3 in both and formats as 04.
                            Calendar c = Calendar.getInstance();
                            c.set(datePicker.getYear(), datePicker.getMonth(),
                                    datePicker.getDayOfMonth());
                            SimpleDateFormat sdf = new SimpleDateFormat(
                                    "yyyy年MM月dd日");
                            String time = sdf.format(c.getTime());
                            // Each change rewrites the label at once, which is why OK needs no
                            // extra step.
                            tv_date.setText(time);
                        }
                    });

            Button bt_cancel = (Button) view.findViewById(R.id.btn_cancel);
            Button bt_ok = (Button) view.findViewById(R.id.btn_ok);

            bt_cancel.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });

            // OK and cancel both just dismiss, since the label already holds the last picked date.
            bt_ok.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
}
