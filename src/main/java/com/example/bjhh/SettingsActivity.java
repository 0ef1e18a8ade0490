/*
 * Settings screen that shows the cache size and app version and lets the user clear the cache,
 * toggle push, and open the help, feedback and complaint screens. It also handles log-out. The
 * four touchable rows share one onTouch handler, which dims a row while it is pressed and acts
 * when it is released. The push checkbox and log-out both work on the "info" preferences, keeping
 * the "ispush" flag in step with XGPushManager registration.
 */
package com.example.bjhh;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.utils.CommonUtil;
import com.tencent.android.tpush.XGPushManager;

public class SettingsActivity extends BaseActivity implements View.OnTouchListener {
    private LinearLayout lay_huancun, lay_help, lay_yijian, lay_tousu;
    private TextView tv_huancun, tv_banben;
    private CheckBox ck_ts;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        changTitle("设置");
        sp = getSharedPreferences("info", Context.MODE_PRIVATE);
        init();
    }

    private void init() {
        tv_huancun = (TextView) findViewById(R.id.tv_huancun);
        tv_banben = (TextView) findViewById(R.id.tv_banben);

        // getTotalCacheSize can throw. If it does, the label keeps its layout text and the rest of
        // init still runs.
        try {
            tv_huancun.setText(CommonUtil.getTotalCacheSize(this) + "");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        tv_banben.setText(CommonUtil.getVersion(this));

        lay_huancun = (LinearLayout) findViewById(R.id.lay_huancun);
        lay_huancun.setOnTouchListener(this);
        lay_help = (LinearLayout) findViewById(R.id.lay_help);
        lay_help.setOnTouchListener(this);
        lay_yijian = (LinearLayout) findViewById(R.id.lay_yijian);
        lay_yijian.setOnTouchListener(this);
        lay_tousu = (LinearLayout) findViewById(R.id.lay_tousu);
        lay_tousu.setOnTouchListener(this);

        ck_ts = (CheckBox) findViewById(R.id.ck_ts);
        // A missing key counts as on, and any stored value other than "true" counts as off. The
        // state is restored before the listener is attached, so it does not trigger a register or
        // unregister call.
        ck_ts.setChecked(sp.getString("ispush", "true").equals("true"));
        ck_ts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Each toggle first stores the choice in "ispush", then registers or unregisters
                // this device with the push manager.
                if (isChecked) {
                    SharedPreferences.Editor et = sp.edit();
                    et.putString("ispush", "true");
                    et.commit();
                    XGPushManager.registerPush(SettingsActivity.this);
                } else {
                    SharedPreferences.Editor et = sp.edit();
                    et.putString("ispush", "false");
                    et.commit();
                    XGPushManager.unregisterPush(SettingsActivity.this);
                }
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Intent intent = null;

        // The row's background alpha drops to 100 on press and returns to 255 on release or
        // cancel. Navigation happens only on ACTION_UP, so a cancelled gesture does nothing.
        // Returning false leaves the event unconsumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.getBackground().setAlpha(100);
                break;

            case MotionEvent.ACTION_UP:
                view.getBackground().setAlpha(255);
                switch (view.getId()) {
                    case R.id.lay_huancun:
                        // The cache is cleared first, then its size is re-read so the label shows
                        // the total after clearing.
                        CommonUtil.clearAllCache(this);
                        try {
                            tv_huancun.setText(CommonUtil
                                    .getTotalCacheSize(this) + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case R.id.lay_help:
                        intent = new Intent(this, Comp_InfoActivity.class);
                        // Comp_InfoActivity receives type "3" here. The shop application screen
                        // passes "9" for its agreement link.
                        intent.putExtra("type", "3");
                        break;

                    case R.id.lay_yijian:
                        intent = new Intent(this, FanKuiListActivity.class);
                        break;

                    case R.id.lay_tousu:
                        intent = new Intent(this, TouSuListActivity.class);

                        break;
                }
                // intent stays null for the cache row, so only the three navigation rows start an
                // activity.
                if (null != intent) {
                    startActivity(intent);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_CANCEL:
                view.getBackground().setAlpha(255);
                break;
        }
        return false;
    }

    public void On_Exit(View v) {
        // The push tag is removed using the uid before the preferences are cleared, because
        // clearing erases the uid.
        XGPushManager.deleteTag(this, sp.getString("uid", ""));

        SharedPreferences.Editor et = sp.edit();
        // Removes every key in "info", including uid and ispush, then writes only "isfirstlogin" =
        // "1" in the same commit.
        et.clear().putString("isfirstlogin", "1");
        et.commit();
        finish();
    }


}
