/*
 * Lists the visitor records for the id and role passed in the Intent, one page at a time, with the
 * total count shown above the list. onCreate reads the extras and loads the first page, and
 * reaching the last row while scrolling is idle loads the next. getData fetches a page on a worker
 * thread and posts a code to handler_get. On the main thread, the handler clears the loading flag,
 * undoes the page number on failure and calls showData, which appends the rows and updates the
 * count.
 */
package com.example.bjhh.person;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.VisitM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：访客记录
 */

public class VisitActivity extends BaseActivity {
    private PullToRefreshListView lv_call;
    private ProgressDialog pd_get;
    /**
     * Latest parsed response, or null after an exception. When it is null, showData skips the
     * append.
     */
    private VisitM callData;
    private SharedPreferences sp;
    private TextView tv_count;
    private CallAdapter adapter;
    /**
     * Both extras must be non-empty for getData to send anything; they are sent as "mer" and
     * "role".
     */
    String id = "";
    String role = "";
    /**
     * 处理获取访客数据的结果
     */
    private Handler handler_get = new Handler() {
        // Codes: 0 means success, 1 an empty response, 2 a msgcode other than "1" or an exception.
        // Code 1 only closes the progress UI and leaves the list as it is.
        public void handleMessage(Message msg) {
            loading = false;
            if (pd_get.isShowing())
                pd_get.dismiss();
            // A failed or empty page gives its number back, so the next scroll asks for it again.
            if (msg.what != 0)
                ye--;
            switch (msg.what) {
                case 0:
                    showData();
                    break;
                case 2:
                    mBottomDialog.setText("亲，别滑了，没有数据了");
                    showData();
                    break;
                default:
                    break;
            }

            mBottomDialog.dismiss(500);
        }

    };

    /**
     * All loaded visitor rows in page order; nothing in this screen clears the list.
     */
    private List<VisitM.DataBean.SeeListsBean> Temp_DataList = new ArrayList<>();
    /**
     * Last requested page. It is incremented before each request and decremented on failure, so a
     * failed first page brings it back to 0 and the next attempt shows the progress dialog again.
     */
    private int ye = 0;
    /**
     * True from getData until the handler runs, so the scroll listener cannot start an overlapping
     * request.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitlist);
        changTitle("访客记录");
        sp = getSharedPreferences("info", Context.MODE_PRIVATE);
        init();
        id = getIntent().getStringExtra("id");
        role = getIntent().getStringExtra("role");
        // Data is loaded only here, not in onResume, so returning to this screen keeps the list as
        // it was.
        getData();
    }

    private void init() {
        lv_call = (PullToRefreshListView) findViewById(R.id.lv_call);
        // Pull gestures are off; more pages are loaded only by the scroll listener.
        lv_call.setMode(PullToRefreshBase.Mode.DISABLED);
        tv_count = (TextView) findViewById(R.id.tv_count);
        //滚动底部刷新
        lv_call.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                System.out.println();
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        //此处需减一，否则最后一条没显示时就会触发加载
                        int last = view.getLastVisiblePosition();// 获取到最後一個Item的序号
                        // When scrolling stops with the last row visible, the next page is
                        // requested, unless one is still loading. A very short list can trigger
                        // this as soon as it is idle.
                        if (!loading && last == view.getCount() - 1) {// 与实际数目减一一致， 最后一个条目显示
                            getData();
                        }

                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                System.out.println();
            }
        });
        //滚动底部刷新结束

    }

    private void getData() {
        // With no id or role extra, this returns at once: no dialog appears, loading stays false
        // and the list stays empty.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(role)) {
            return;
        }
        loading = true;
        // The first page gets a progress dialog; later pages show the bottom dialog over the list.
        if (ye == 0) {
            pd_get = new ProgressDialog(this);
            pd_get.setMessage("获取数据中...");
            pd_get.show();
        } else {
            mBottomDialog.showAtLocation(lv_call, Gravity.BOTTOM, 0, 0);
        }


        new Thread() {
            public void run() {
                try {
                    // The page counter starts at 1 for the first request. A failed request gives
                    // it back in the handler, so the next scroll asks for that page again.
                    ye += 1;
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("mer", id);
                    map.put("index", ye);
                    map.put("role", role);
                    map.put("action", "get_DataSee");
                    String userStr = NetUtils.sendByGet(HttpIp.Ip_Base, map);
                    if (TextUtils.isEmpty(userStr)) {
                        handler_get.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        callData = gson.fromJson(userStr, VisitM.class);

                        // Only msgcode "1" counts as data; any other code is reported as code 2.
                        if (callData.getMsgcode().equals("1")) {
                            handler_get.sendEmptyMessage(0);
                        } else {
                            handler_get.sendEmptyMessage(2);
                        }


                    }
                } catch (Exception e) {
                    callData = null;
                    handler_get.sendEmptyMessage(2);
                }
            }
        }.start();

    }

    private void showData() {
        try {
            // callData is null only after an exception; in that case only the adapter refresh
            // runs.
            if (callData != null) {
                Temp_DataList.addAll(callData.getData().getSeeLists());
                // Example: an allCount of 12 shows "12次". Each loaded page overwrites the count
                // with its own value.
                tv_count.setText(callData.getData().getAllCount() + "次");
                // An empty list after the append shows the no-visitors text; otherwise the empty
                // text is cleared.
                if (Temp_DataList.size() > 0) {

                    setNull("");
                } else {
                    setNull("您暂无访客记录");
                }
            }
            // The adapter is built once and afterwards only notified, because it reads
            // Temp_DataList directly.
            if (adapter == null) {
                adapter = new CallAdapter();
                lv_call.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Rows come straight from Temp_DataList by position; getItem and getItemId return fixed
     * placeholders.
     */
    private class CallAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return Temp_DataList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when no recycled view is passed in; the name and time
            // views are looked up again on each bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(VisitActivity.this).inflate(R.layout.item_visit, null);
            }
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            tv_name.setText(Temp_DataList.get(position).getName());
            tv_time.setText(Temp_DataList.get(position).getTime());
            return convertView;
        }
    }
}
