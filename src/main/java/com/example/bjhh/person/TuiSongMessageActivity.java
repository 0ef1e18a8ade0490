/*
 * Shows the push message history as a list that loads one page at a time. onResume resets the page
 * counter and the list, then calls getData. getData fetches the next page on a worker thread and
 * posts a result code to handler_get. The handler clears the loading flag, closes the progress UI
 * and calls showData, which appends the page and refreshes the adapter. Scrolling to the last row
 * while idle asks for the next page, and tapping a row opens the detail screen with that row's id.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.bjhh.BaseActivity;
import com.example.bjhh.PushXiaoXiActivity;
import com.example.bjhh.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.PushMessageM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TuiSongMessageActivity extends BaseActivity {
    /**
     * Created only for the first page; handler_get dismisses it, if it is showing, after every
     * request.
     */
    private ProgressDialog pd_get;
    private SharedPreferences sp;
    /**
     * Most recent page response. It is set on the worker thread and read by showData on the main
     * thread.
     */
    private PushMessageM messageData;
    private PullToRefreshListView lv_msg;
    private MessageAdapter adapter;

    /**
     * Codes: 0 means success, 1 an empty response, 2 a msgcode other than "1" or an exception.
     * Code 1 only closes the progress UI and leaves the list untouched. Code 2 also sets the
     * bottom dialog text before calling showData.
     */
    private Handler handler_get = new Handler() {
        public void handleMessage(Message msg) {
            loading = false;
            if (pd_get.isShowing()) {
                pd_get.dismiss();
            }

            lv_msg.onRefreshComplete();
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
            // The bottom dialog is closed with a 500 delay for every code, including the first
            // page, where it was never shown.
            mBottomDialog.dismiss(500);
        }
    };

    /**
     * Every loaded page, appended in order; the list is cleared only in onResume.
     */
    private List<PushMessageM.PushMessageInfo> Temp_DataList = new ArrayList<>();
    /**
     * Number of the last page fetched. 0 means nothing is loaded yet, so the next request asks for
     * page 1.
     */
    private int ye = 0;
    /**
     * True while a request is in flight, so the scroll listener cannot start a second one.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        sp = getSharedPreferences("info", Context.MODE_PRIVATE);
        changTitle("推送记录");
        init();
    }


    private void init() {

        lv_msg = (PullToRefreshListView) findViewById(R.id.lv_msg);
        // Pull gestures are turned off; more pages are loaded only by the scroll listener below.
        lv_msg.setMode(PullToRefreshBase.Mode.DISABLED);

        lv_msg.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                System.out.println();
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                        int last = view.getLastVisiblePosition();// 获取到最後一個Item的序号
                        // Example: with getCount() at 20, a request starts when scrolling stops
                        // with position 19 visible and no load running.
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
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting here reloads from page 1 each time the screen returns, so pages are not
        // appended a second time.
        ye = 0;
        Temp_DataList.clear();
        getData();
    }

    private void getData() {
        loading = true;
        // The first page gets a progress dialog; later pages show the bottom dialog over the list
        // instead.
        if (ye == 0) {
            pd_get = new ProgressDialog(this);
            pd_get.setMessage("获取数据中...");
            pd_get.show();
        } else {
            mBottomDialog.showAtLocation(lv_msg, Gravity.BOTTOM, 0, 0);
        }


        new Thread() {
            public void run() {
                try {
                    // ye is incremented on the worker thread; a failed request gives it back, so the
                    // next scroll asks for the same page again.
                    ye += 1;
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("index", ye);
                    map.put("action", "get_pushhistory");
                    String userStr = NetUtils.sendByGet(HttpIp.Ip_Base, map);
                    if (TextUtils.isEmpty(userStr)) {
                        ye -= 1;
                        handler_get.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        messageData = gson.fromJson(userStr, PushMessageM.class);

                        // Only msgcode "1" counts as data; any other code gives the page number
                        // back.
                        if (messageData.getMsgcode().equals("1")) {
                            handler_get.sendEmptyMessage(0);
                        } else {
                            ye -= 1;
                            handler_get.sendEmptyMessage(2);
                        }

                    }
                } catch (Exception e) {
                    messageData = null;
                    ye -= 1;
                    handler_get.sendEmptyMessage(2);
                }
            }
        }.start();

    }

    private void showData() {
        try {
            // After a message 2 that came from an exception, messageData is null. The catch then
            // swallows the error.
            Temp_DataList.addAll(messageData.getData());

            // An empty list after the append shows the no-messages text; otherwise the empty text
            // is cleared.
            if (Temp_DataList.size() > 0) {

                setNull("");
            } else {
                setNull("您暂无推送消息");
            }

            // The adapter is built once and afterwards only notified, because it reads
            // Temp_DataList directly.
            if (adapter == null) {
                adapter = new MessageAdapter();
                lv_msg.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            lv_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(TuiSongMessageActivity.this,PushXiaoXiActivity.class);
                    // The click position is lowered by one before indexing, so position 1 opens
                    // the first item.
                    intent.putExtra("id",Temp_DataList.get(position-1).getId());
                    startActivity(intent);
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Rows come straight from Temp_DataList by position; getItem and getItemId return fixed
     * placeholders.
     */
    private class MessageAdapter extends BaseAdapter {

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
            // A new row is inflated only when no recycled view is passed in; the text views are
            // looked up again on each bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(TuiSongMessageActivity.this).inflate(R.layout.push_msg_item, null);
            }
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_name.setText(Temp_DataList.get(position).getTitle());
            TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            tv_date.setText(Temp_DataList.get(position).getTime());


            return convertView;
        }
    }
}
