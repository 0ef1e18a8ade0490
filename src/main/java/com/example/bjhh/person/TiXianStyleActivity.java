/*
 * Lets the user pick where a withdrawal is paid: the zfb account (labelled 支付宝账户), the wx account
 * (labelled 微信账户) or the wallet. The choice goes back to the calling screen. Each time the screen
 * resumes, getAccountInfo fetches the bound accounts on a worker thread and stores them in static
 * Params fields. The handler then shows the matching rows and unlocks the two account boxes.
 * Checking a box opens the binding screen if that account is empty; otherwise it sets
 * Params.Temp_DrawType, returns result code 2001 with a NAME extra and finishes.
 */
package com.example.bjhh.person;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;
import com.example.bjhh.ZhangHuManagerActivity;
import com.google.gson.Gson;
import com.selnolin.domain.AcountM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;

import java.util.HashMap;

/**
 * 描述：选择到账账户
 */

public class TiXianStyleActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private LinearLayout lay_zfb, lay_wx, lay_tianjiawx, lay_tianjiazfb;
    private CheckBox ck_zfb, ck_wx, ck_qb;
    private TextView tv_zfb, tv_wx;
    private ProgressDialog pd_get;
    /**
     * Last parsed account response. It is written by the worker thread in getAccountInfo and read
     * again by the handler in case 0.
     */
    private AcountM acountM;
    /**
     * The "info" preferences, which supply the uid sent with the account request.
     */
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixian_style);
        changTitle("选择到账账户");
        sp = getSharedPreferences("info", Context.MODE_PRIVATE);
        init();
    }

    /**
     * Requests get_AccountInfo for the stored uid on a new thread; if no uid is saved, an empty
     * uid is sent. On msgcode "1", the wx, zfb and password values are copied into static Params
     * fields that the handler and onCheckedChanged read, and message 0 is posted. Otherwise
     * message 2 carries the server's msg text, which the handler's default branch ignores. An
     * empty response posts nothing, and any exception is dropped, so in those cases the two
     * account boxes stay unclickable.
     */
    private void getAccountInfo() {
        new Thread() {
            public void run() {
                try {

                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("uid", sp.getString("uid", ""));

                    map.put("action", "get_AccountInfo");
                    String userStr = NetUtils.sendByGet(HttpIp.Ip_Base, map);
                    if (!TextUtils.isEmpty(userStr)) {
                        JSONObject job = JSONObject.parseObject(userStr);
                        String msgcode = job.getString("msgcode");
                        if (msgcode.equals("1")) {
                            Gson gson = new Gson();
                            acountM = gson.fromJson(userStr, AcountM.class);
                            Params.Temp_Acount_WX = acountM.getData().getWxAccount();
                            Params.Temp_Acount_ZFB = acountM.getData().getZfbAccount();
                            Params.Temp_Acount_PSW = acountM.getData().getPpwd();

                            // The view updates go through the handler because this code runs off
                            // the main thread.
                            handler.sendEmptyMessage(0);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = job.getString("msg");
                            handler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }.start();

    }

    public void init() {
        ck_zfb = (CheckBox) findViewById(R.id.ck_zfb);
        ck_wx = (CheckBox) findViewById(R.id.ck_wx);
        ck_qb = (CheckBox) findViewById(R.id.ck_qb);
        ck_zfb.setOnCheckedChangeListener(this);
        ck_wx.setOnCheckedChangeListener(this);
        ck_qb.setOnCheckedChangeListener(this);
        // The zfb and wx boxes stay locked until the account data has arrived, so no choice is
        // made before the Params accounts are filled.
        ck_zfb.setClickable(false);
        ck_wx.setClickable(false);
        lay_zfb = (LinearLayout) findViewById(R.id.lay_zfb);
        lay_wx = (LinearLayout) findViewById(R.id.lay_wx);
        lay_tianjiawx = (LinearLayout) findViewById(R.id.lay_tianjiawx);
        lay_tianjiazfb = (LinearLayout) findViewById(R.id.lay_tianjiazfb);
        ck_zfb = (CheckBox) findViewById(R.id.ck_zfb);
        ck_wx = (CheckBox) findViewById(R.id.ck_wx);
        ck_zfb.setOnCheckedChangeListener(this);
        ck_wx.setOnCheckedChangeListener(this);
        tv_zfb = (TextView) findViewById(R.id.tv_zfb);
        tv_wx = (TextView) findViewById(R.id.tv_wx);

        // Both add rows open the account management screen. onResume reloads the accounts when the
        // user comes back.
        lay_tianjiawx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TiXianStyleActivity.this, ZhangHuManagerActivity.class);
                startActivity(intent);
            }
        });

        lay_tianjiazfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TiXianStyleActivity.this, ZhangHuManagerActivity.class);
                startActivity(intent);
            }
        });


    }

    /**
     * Runs on the main thread. Message 0 unlocks the boxes and decides which rows show, based on
     * the Params accounts. Every other message falls to default and changes nothing.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    ck_zfb.setClickable(true);
                    ck_wx.setClickable(true);

                    // Example: if zfb is empty and wx is "abc", the wx row shows "微信账户：abc", the
                    // zfb row is hidden, and the row for adding a zfb account appears. If both are
                    // empty, none of the three branches runs, so the rows keep the visibility they
                    // had.
                    if (TextUtils.isEmpty(Params.Temp_Acount_ZFB) && !TextUtils.isEmpty(Params.Temp_Acount_WX)) {
                        lay_wx.setVisibility(View.VISIBLE);
                        lay_zfb.setVisibility(View.GONE);
                        tv_wx.setText("微信账户：" + Params.Temp_Acount_WX);
                        lay_tianjiazfb.setVisibility(View.VISIBLE);
                        lay_tianjiawx.setVisibility(View.GONE);
                    }
                    if (TextUtils.isEmpty(Params.Temp_Acount_WX) && !TextUtils.isEmpty(Params.Temp_Acount_ZFB)) {
                        lay_zfb.setVisibility(View.VISIBLE);
                        lay_wx.setVisibility(View.GONE);
                        tv_zfb.setText("支付宝账户：" + Params.Temp_Acount_ZFB);
                        lay_tianjiawx.setVisibility(View.VISIBLE);
                        lay_tianjiazfb.setVisibility(View.GONE);
                    }

                    // With both accounts bound, neither add row is needed, so both are hidden.
                    if (!TextUtils.isEmpty(Params.Temp_Acount_WX) && !TextUtils.isEmpty(Params.Temp_Acount_ZFB)) {
                        lay_wx.setVisibility(View.VISIBLE);
                        lay_zfb.setVisibility(View.VISIBLE);
                        tv_wx.setText("微信账户：" + Params.Temp_Acount_WX);
                        tv_zfb.setText("支付宝账户：" + Params.Temp_Acount_ZFB);
                        lay_tianjiazfb.setVisibility(View.GONE);
                        lay_tianjiawx.setVisibility(View.GONE);
                    }

                    Params.Temp_Acount_PSW = acountM.getData().getPpwd();
                    break;
                default:
                    break;
            }


        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only checks are acted on. setCheckFalse first unchecks every box; the callbacks this
        // causes carry isChecked false and fail this test. The pressed box is then checked again,
        // so it alone stays checked.
        if (isChecked == true) {

            setCheckFalse();

            switch (buttonView.getId()) {
                case R.id.ck_zfb:
                    ck_zfb.setChecked(true);
                    // An empty account means nothing is bound yet, so the binding screen opens
                    // instead of returning a result. This screen stays open, and onResume
                    // refreshes the accounts when the user comes back.
                    if (TextUtils.isEmpty(Params.Temp_Acount_ZFB)) {
                        Intent intent2 = new Intent(this, BangDingActivity.class);
                        startActivity(intent2);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("NAME", "支付宝账户");
                        // Before finishing, the chosen type is stored in the static Params: "0"
                        // for zfb, "1" for wx, "2" for the wallet. The NAME extra carries only the
                        // label text.
                        Params.Temp_DrawType = "0";
                        setResult(2001, intent);
                        finish();
                    }
                    break;
                case R.id.ck_wx:
                    ck_wx.setChecked(true);
                    if (TextUtils.isEmpty(Params.Temp_Acount_WX)) {
                        Intent intent2 = new Intent(this, BangDingActivity.class);
                        startActivity(intent2);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("NAME", "微信账户");
                        Params.Temp_DrawType = "1";
                        setResult(2001, intent);
                        finish();
                    }
                    break;
                // The wallet needs no bound account, so choosing it returns at once.
                case R.id.ck_qb:
                    ck_qb.setChecked(true);
                    Intent intent = new Intent();
                    intent.putExtra("NAME", "我的钱包");
                    Params.Temp_DrawType = "2";
                    setResult(2001, intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    private void setCheckFalse() {
        ck_zfb.setChecked(false);
        ck_wx.setChecked(false);
        ck_qb.setChecked(false);
    }


    /*
     * 标题栏返回
     */
    @Override
    public void On_Back(View v) {
        // Back returns the same 2001 code as a real choice, but with an empty NAME, and leaves
        // Params.Temp_DrawType as it was.
        Intent intent = new Intent();
        intent.putExtra("NAME", "");
        setResult(2001, intent);
        finish();
    }

    @Override
    protected void onResume() {
        // Runs on first show and on each return from the add or binding screens. The boxes are
        // cleared so no earlier choice stays ticked, then the accounts are fetched again.
        super.onResume();
        setCheckFalse();
        getAccountInfo();
    }
}
