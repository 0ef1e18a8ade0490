/*
 * Shows the user's withdrawal history as an endlessly growing list. Pages are fetched with
 * get_DrawMoneyHistory on a worker thread, appended to Temp_DataList by showData and rendered by
 * FanXianAdapter. The counter ye is incremented before each request and rolled back on failure.
 * The loading flag stops overlapping requests, and scrolling to the last row while idle asks for
 * the next page. The first page shows a ProgressDialog and later pages show mBottomDialog;
 * handler_get clears loading and both indicators for every result.
 */
package com.example.bjhh.person;

import android.app.ProgressDialog;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.FanXianJiLuM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TiXianDetailActivity extends BaseActivity {

    private PullToRefreshListView lv_tx;
    private FanXianAdapter adapter;
    private FanXianJiLuM fanxianData;
    private String state;
    private SharedPreferences sp;
    private ProgressDialog pd_get;
    private LinearLayout lay_null;

    /**
     * pd_get is never null here, because the first request always runs with ye 0 from onCreate and
     * creates it. Code 0 appends the page. Code 2 (server code other than "1", or an exception)
     * switches the bottom dialog to its end-of-data text and still calls showData. Code 1 (empty
     * reply) only clears the indicators.
     */
    private Handler handler_get = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loading = false;
            if (pd_get.isShowing()) {
                pd_get.dismiss();
            }
            lv_tx.onRefreshComplete();

            switch (msg.what) {
                case 0:
                    showData();
                    break;
                case 2:
                    mBottomDialog.setText("亲，别滑了，没有数据了");
                    showData();
                    break;
            }

            mBottomDialog.dismiss(500);
        }
    };
    /**
     * Number of the last page requested successfully; 0 means nothing has loaded yet.
     */
    private int ye = 0;
    /**
     * Set on the main thread before a request and cleared only in handler_get, so at most one
     * request is in flight.
     */
    private boolean loading = false;
    /**
     * Rows from all loaded pages, in load order; the adapter reads this list directly.
     */
    private List<FanXianJiLuM.DataBean> Temp_DataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ti_xian_detail);

        sp = getSharedPreferences("info", MODE_PRIVATE);
        changTitle("提现记录");
        init();

        // Clearing the list and resetting ye makes the first fetch request page 1 and show the
        // full-screen progress dialog.
        Temp_DataList.clear();
        ye = 0;
        getTixianData();
    }

    public void init() {
        lay_null = (LinearLayout) findViewById(R.id.lay_null);
        lv_tx = (PullToRefreshListView) findViewById(R.id.lv_tx);

        //设置刷新状态
        lv_tx.setMode(PullToRefreshBase.Mode.DISABLED);

        lv_tx.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                System.out.println();
                switch (scrollState) {

                    /**
                     * 滚动停止时
                     */
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        //判断是滚动到底部
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            // For example, with 10 rows loaded, the request fires when position 9
                            // is the last visible one and scrolling stops.
                            getTixianData();
                        }

                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                System.out.println();
            }
        });
    }

    private void getTixianData() {
        if (loading) {
            return;
        }
        loading = true;
        // ye 0 means the first page, which gets a blocking dialog; later pages get the bottom
        // popup anchored to the list.
        if (ye == 0) {
            pd_get = new ProgressDialog(TiXianDetailActivity.this);
            pd_get.setMessage("获取数据中...");
            pd_get.show();
        } else {
            mBottomDialog.showAtLocation(lv_tx, Gravity.BOTTOM, 0, 0);
        }

        new Thread() {
            @Override
            public void run() {
                try {
                    // Cleared so a failed request cannot make showData re-append the previous
                    // page's rows.
                    fanxianData = null;
                    // The first call sends index 1. If it fails, ye returns to 0, so the next
                    // attempt asks for page 1 again.
                    ye++;
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("index", ye);
                    params.put("uid", sp.getString("uid", ""));
                    params.put("action", "get_DrawMoneyHistory");

                    String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
                    if (TextUtils.isEmpty(jsonStr)) {
                        ye--;
                        handler_get.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        fanxianData = gson.fromJson(jsonStr, FanXianJiLuM.class);
                        // Any code other than "1" is treated as having no more data.
                        if (fanxianData.getMsgcode().equals("1")) {
                            handler_get.sendEmptyMessage(0);
                        } else {
                            ye--;
                            handler_get.sendEmptyMessage(2);
                        }
                    }
                } catch (Exception e) {
                    ye--;
                    handler_get.sendEmptyMessage(2);
                }
            }
        }.start();
    }

    /**
     * Exceptions are swallowed. When fanxianData is null after a failure, addAll throws and the
     * list and empty view stay as they were. The adapter is created on the first successful load
     * and only notified after that.
     */
    private void showData() {
        try {
            Temp_DataList.addAll(fanxianData.getData());

            if (Temp_DataList.size() > 0) {
                lay_null.setVisibility(View.GONE);
            } else {
                lay_null.setVisibility(View.VISIBLE);
            }

            if (adapter == null) {
                adapter = new FanXianAdapter();
                lv_tx.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

        } catch (Exception ex) {
        }
    }

    private class FanXianAdapter extends BaseAdapter {

        public FanXianAdapter() {
        }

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
            // Rows are recycled through convertView, but the child views are looked up on every
            // call.
            if (convertView == null) {
                convertView = LayoutInflater.from(TiXianDetailActivity.this).inflate(R.layout.tixian_item, null);
            }

            TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            TextView tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            TextView tv_rmb = (TextView) convertView.findViewById(R.id.tv_rmb);
            tv_time.setText(Temp_DataList.get(position).getTime());
            // The amount is shown as a debit, for example "50" displays as "-50".
            tv_rmb.setText("-" + Temp_DataList.get(position).getRmb());

            String type = Temp_DataList.get(position).getType();
            String str = "";
            // Type codes "0", "1" and "2" map to three fixed labels; any other code leaves the
            // type text empty.
            if (type.equals("0")) {
                str = "支付宝";
            } else if (type.equals("1")) {
                str = "微信";
            } else if (type.equals("2")) {
                str = "我的钱包";
            }
            tv_type.setText(str);

            return convertView;
        }
    }
}
