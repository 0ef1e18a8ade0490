/*
 * Lists the current user's feedback entries page by page and lets each one be deleted by swiping.
 * The uid comes from the "info" shared preferences. getData asks for the next page with action
 * get_SuggestList on a worker thread, and handler_get appends it to Temp_DataList through
 * showData, which creates the adapter once and refreshes it afterward. Pull-down refresh is off
 * and onRefresh does nothing, so the list only grows through load-more. A swipe delete calls del,
 * and on success handler_d clears the list and reloads from page one.
 */
package com.example.bjhh;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.swu.swipemenulistview.SwipeMenu;
import cn.swu.swipemenulistview.SwipeMenuCreator;
import cn.swu.swipemenulistview.SwipeMenuItem;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.selnolin.domain.FanKuiM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.CommonUtil;
import com.selnolin.utils.NetUtils;
import com.whh.view.PullToRefreshSwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FanKuiListActivity extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {

    private Button btn_wenzi;
    private FanKuiM fanKuiData;

    private PullToRefreshSwipeMenuListView lv_jilu;
    private JiLuAdapter adapter;
    private SharedPreferences sp;

    private ProgressDialog pd_get;
    /**
     * stopLoadMore runs for every outcome so the footer stops loading even when a page fails; what
     * 1, an empty body, only closes the dialog and stops loading.
     */
    private Handler handler_get = new Handler() {
        public void handleMessage(Message msg) {
            if (pd_get.isShowing())
                pd_get.dismiss();
            lv_jilu.stopLoadMore();

            switch (msg.what) {
                case 0:
                    showData();
                    break;

                // A refusal or error still calls showData. After an error fanKuiData is null, so
                // showData throws inside its catch.
                case 2:
                    showData();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan_kui_list);
        sp = getSharedPreferences("info", Context.MODE_PRIVATE);
        showTopWenZi();
        changTitle("我的反馈");
        // init must run before getData, because handler_get calls lv_jilu, which init assigns.
        init();
        getData();
    }

    private void init() {
        btn_wenzi = (Button) findViewById(R.id.btn_wenzi);
        btn_wenzi.setText("发表反馈");
        // Opens the editor; nothing in this class reloads the list on return, so a new entry shows
        // only after another load or a delete.
        btn_wenzi.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent(FanKuiListActivity.this, EditFanKuiActivity.class);
                startActivity(intent);
            }
        });

        lv_jilu = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_fankui);
        lv_jilu.setPullRefreshEnable(false);
        lv_jilu.setPullLoadEnable(true);
        lv_jilu.setXListViewListener(this);

        // Each row gets one swipe action, a red delete item 90 dp wide converted to pixels, so
        // index 0 is always delete.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                deleteItem.setWidth(CommonUtil.dip2px(FanKuiListActivity.this, 90));
                deleteItem.setIcon(R.drawable.ic_delete2);
                menu.addMenuItem(deleteItem);
            }
        };

        lv_jilu.setMenuCreator(creator);
        lv_jilu.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // The swipe position indexes Temp_DataList, the same list the adapter
                        // draws from.
                        del(Temp_DataList.get(position).getId());
                        break;
                }
            }
        });
    }

    /**
     * Holds every loaded page in order; pages are only appended, and only a successful delete
     * clears it.
     */
    private List<FanKuiM.FanKuiInfo> Temp_DataList = new ArrayList<FanKuiM.FanKuiInfo>();
    // Current page number, incremented before each request
    private int ye = 0;

    private void getData() {
        pd_get = new ProgressDialog(FanKuiListActivity.this);
        pd_get.setMessage("获取数据中...");
        pd_get.show();

        new Thread() {
            public void run() {
                try {
                    // ye is raised before the request and lowered on any failure, so a failed page
                    // is asked for again: from 0 the first call asks for 1; if that fails ye
                    // returns to 0 and the next load-more asks for 1 again; after a success the
                    // next asks for 2.
                    ye = ye + 1;
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("ye", ye);
                    params.put("uid", sp.getString("uid", ""));
                    params.put("action", "get_SuggestList");

                    String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);

                    if (TextUtils.isEmpty(jsonStr)) {
                        ye = ye - 1;
                        handler_get.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        // On a refusal the parsed response is kept, so case 2 in handler_get still
                        // appends whatever list it carries.
                        fanKuiData = gson.fromJson(jsonStr, FanKuiM.class);

                        if (fanKuiData.getMsgcode().equals("1")) {
                            handler_get.sendEmptyMessage(0);
                        } else {
                            ye = ye - 1;
                            handler_get.sendEmptyMessage(2);
                        }
                    }
                } catch (Exception e) {
                    fanKuiData = null;
                    ye = ye - 1;
                    handler_get.sendEmptyMessage(2);
                }
            }
        }.start();
    }

    /**
     * Appends the latest page, then sets the empty-state text from the running total rather than
     * the page, so an empty page after earlier rows still passes an empty string. If getData() is
     * null, addAll throws and the catch skips both the text and the adapter update.
     */
    private void showData() {
        try {
            Temp_DataList.addAll(fanKuiData.getData());

            if (Temp_DataList.size() > 0) {
                setNull("");
            } else {
                setNull("暂无反馈信息，点击右上角发表反馈意见！");
            }

            // The adapter is created the first time this point is reached and only notified after
            // that, since it reads Temp_DataList directly.
            if (adapter == null) {
                adapter = new JiLuAdapter();
                lv_jilu.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads rows straight from Temp_DataList; getItem and getItemId return fixed values, so
     * callers go through the list by position, as the swipe handler does.
     */
    private class JiLuAdapter extends BaseAdapter {
        public int getCount() {
            return Temp_DataList.size();
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup arg2) {
            // A recycled row is reused and only its two texts are reset, so each row must set
            // every field it shows.
            if (view == null) {
                view = LayoutInflater.from(FanKuiListActivity.this).inflate(R.layout.fankui_item, null);
            }
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            TextView tv_date = (TextView) view.findViewById(R.id.tv_date);

            tv_content.setText(Temp_DataList.get(position).getContent());
            tv_date.setText(Temp_DataList.get(position).getTime());

            return view;
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Each load-more opens a new dialog and request, and pd_get then points at the newest
        // dialog.
        getData();
    }

    private ProgressDialog pd_d;
    private Handler handler_d = new Handler() {
        public void handleMessage(Message msg) {
            if (pd_d.isShowing())
                pd_d.dismiss();

            // what 1 and 2 only close the dialog; the row stays listed and no message is shown.
            switch (msg.what) {
                case 0:
                    // Reload the list from the first page after a delete
                    Temp_DataList.clear();
                    // getData increments before sending, so 0 here yields page 1.
                    ye = 0;
                    getData();
                    break;
            }
        }
    };

    /**
     * Deletes one entry by id for the current uid. fastjson reads only msgcode; a missing msgcode
     * makes equals throw, and the catch turns that into what 2 like any other failure.
     */
    private void del(final String id) {
        pd_d = new ProgressDialog(FanKuiListActivity.this);
        pd_d.setMessage("获取数据中...");
        pd_d.show();

        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("uid", sp.getString("uid", ""));
                    params.put("id", id);
                    params.put("action", "del_Suggest");

                    String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);

                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_d.sendEmptyMessage(1);
                    } else {
                        JSONObject jb = JSONObject.parseObject(jsonStr);
                        if (jb.getString("msgcode").equals("1")) {
                            Message msg = Message.obtain();
                            msg.what = 0;
                            handler_d.sendMessage(msg);
                        } else {
                            handler_d.sendEmptyMessage(2);
                        }
                    }
                } catch (Exception e) {
                    handler_d.sendEmptyMessage(2);
                }
            }
        }.start();
    }
}
