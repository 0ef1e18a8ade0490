/*
 * Loads an HTML page from the server and shows it in a WebView. getData opens a progress dialog
 * and starts a thread that sends a GET with action get_CompanyInfo and type "8". The thread parses
 * the reply into compInfoData and posts a code to handler_get. On code 0 the handler calls
 * showData, which enables JavaScript and renders the content.
 */
package com.example.bjhh.person;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;
import com.google.gson.Gson;
import com.selnolin.domain.CompInfoM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;

import java.util.HashMap;

public class FanXianGuiZeActivity extends BaseActivity {
    private WebView web;
    private CompInfoM compInfoData;
    private ProgressDialog pd_get;
    /**
     * Runs on the UI thread and always closes the dialog. Codes 1 and 2 come from an empty reply,
     * a msgcode other than "1" or an exception, and they leave the WebView blank.
     */
    private Handler handler_get = new Handler() {
        public void handleMessage(Message msg) {
            if (pd_get.isShowing()) {
                pd_get.dismiss();
            }
            switch (msg.what) {
                case 0://服务器端返回数据
                    showData();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan_xian_gui_ze);
        changTitle("返现规则");
        init();
    }

    private void init() {
        web= (WebView) findViewById(R.id.web);
        getData();
    }
    private void getData(){
        pd_get = new ProgressDialog(this);
        pd_get.setMessage("获取数据中...");
        pd_get.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("type", "8");
                    map.put("action", "get_CompanyInfo");
                    String json = NetUtils.sendByGet(HttpIp.Ip_Base, map);
                    if (TextUtils.isEmpty(json)) {
                        handler_get.sendEmptyMessage(1);
                    } else {
                        Gson mGson=new Gson();
                        compInfoData = mGson.fromJson(json, CompInfoM.class);
                        // A null msgcode throws here and is caught, which gives code 2 like any
                        // other failure.
                        if (compInfoData.getMsgcode().equals("1")) {
                            handler_get.sendEmptyMessage(0);
                        } else {
                            handler_get.sendEmptyMessage(2);
                        }
                    }
                } catch (Exception e) {
                    handler_get.sendEmptyMessage(2);
                }
            }

            ;
        }.start();
    }
    private void showData(){
        try {
            web.getSettings().setJavaScriptEnabled(true);
            // The base URL lets relative links and images in the content resolve against
            // HttpIp.Ip. Any exception, such as from missing data, is swallowed and the page stays
            // empty.
            web.loadDataWithBaseURL(HttpIp.Ip, compInfoData.getData().getContent(), "text/html", "utf-8", "");
        }catch (Exception e){
        }
    }
}
