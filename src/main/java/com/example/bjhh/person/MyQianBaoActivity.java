/*
 * Shows a wallet balance fetched from the server's get_RebateBag action and links to two record
 * screens and a withdrawal screen. Every onResume calls getQianBao, which shows a progress dialog
 * and makes a GET request on a worker thread. On success the worker stores four values in static
 * fields of Params and signals the handler, which prints the balance. The two record rows use
 * onTouch for pressed feedback and navigation, and the button opens TiXian2Activity.
 */
package com.example.bjhh.person;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;

import java.util.HashMap;
import java.util.Map;

// 钱包
public class MyQianBaoActivity extends BaseActivity implements View.OnTouchListener {

    private LinearLayout lay_shouzhi, lay_tixian;
    private TextView tv_money;
    private Button btn_drawMoney;

    private ProgressDialog pd_get;
    private SharedPreferences sp;

    /**
     * Every reply closes the dialog, but only code 0 changes the screen. Code 1 (empty response or
     * exception) and code 2 (server msg text) leave the old amount showing.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (pd_get.isShowing()) {
                pd_get.dismiss();
            }
            switch (msg.what) {
                case 0:
                    // Reads the static value the worker set just before sending code 0. For
                    // example, an rmb of 12.50 shows as ￥12.50.
                    tv_money.setText("￥"+ Params.Temp_QianBaoYuE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qian_bao);
        sp = getSharedPreferences("info", MODE_PRIVATE);
        changTitle("我的钱包");
        init();
    }

    /**
     * Each call creates a new dialog, and the handler dismisses whichever one pd_get points to
     * when the reply arrives.
     */
    private void getQianBao() {
            pd_get = new ProgressDialog(this);
            pd_get.setMessage("获取数据中...");
            pd_get.show();
        // 耗时的操作
        new Thread() {
            public void run() {
                try {

                    // 上传数据到服务器
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("uid", sp.getString("uid", ""));
                    params.put("action", "get_RebateBag");

                    // 将请求的结果保存起来
                    String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);

                    // An empty body and any exception both map to code 1.
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler.sendEmptyMessage(1);
                    } else {
                        JSONObject job = JSONObject.parseObject(jsonStr);
                        if (job.getString("msgcode").equals("1")) {
                            // 得到它的data数据，也是一个json
                            JSONObject jobdata = (JSONObject) job.get("data");
                            // Only rmb is shown on this screen; rMoney, arMoney and canDraw are
                            // stored in Params alongside it.
                            Params.Temp_QianBaoYuE=jobdata.getString("rmb");

                            Params.Temp_FanLiJinE=jobdata.getString("rMoney");
                            Params.Temp_FanLiZongE=jobdata.getString("arMoney");
                            Params.Temp_CanDraw=jobdata.getString("canDraw");

                            handler.sendEmptyMessage(0);
                        } else {
                            Message msg1 = Message.obtain();
                            msg1.what = 2;
                            msg1.obj = job.getString("msg");
                            handler.sendMessage(msg1);
                        }

                    }

                } catch (Exception e) {
                    handler.sendEmptyMessage(1);
                }
            }
        }.start();

    }

    private void init() {
        lay_shouzhi = (LinearLayout) findViewById(R.id.lay_shouzhi);
        lay_tixian = (LinearLayout) findViewById(R.id.lay_tixian);
        btn_drawMoney=(Button) findViewById(R.id.btn_drawMoney);

        lay_shouzhi.setOnTouchListener(this);
        lay_tixian.setOnTouchListener(this);
        tv_money = (TextView) findViewById(R.id.tv_money);

        btn_drawMoney.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyQianBaoActivity.this, TiXian2Activity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Dims the touched row while it is pressed and restores full opacity on release or cancel.
        // Only a release opens the record screen for that row.
        Intent intent = null;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // 按下
                v.getBackground().setAlpha(100);
                break;
            case MotionEvent.ACTION_MOVE: // 移动

                break;
            case MotionEvent.ACTION_UP: // 松开
                v.getBackground().setAlpha(255);

                switch (v.getId()) {
                    case R.id.lay_shouzhi: {
                        intent = new Intent(this, ShouZhiJiLuActivity.class);
                        break;

                    }

                    case R.id.lay_tixian: {
                        intent = new Intent(this, TiXianJiLuActivity.class);
                        break;
                    }

                    default:
                        break;
                }

                if (intent != null) {
                    startActivity(intent);
                }

                break;
            case MotionEvent.ACTION_CANCEL:// 取消事件
                v.getBackground().setAlpha(255);
                break;

        }
        // Returning false leaves the event to the view's own touch handling.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the balance each time the screen comes
        // back to the front.
        getQianBao();

    }
}
