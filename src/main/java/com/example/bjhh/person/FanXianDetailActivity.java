/*
 * Shows header figures for one order, taken from intent extras, above a paged list of rows fetched
 * from the server. getFanliData starts a background thread that advances the page counter ye,
 * sends a GET and parses the reply into jiLuM, then posts a result code to handler. The handler
 * runs on the UI thread. It clears loading, closes the progress UI and, for codes 0 and 2, calls
 * showData, which appends jiLuM's rows to Temp_DataList, the list the adapter reads. The scroll
 * listener set up in init requests the next page whenever the list comes to rest at its last row.
 */
package com.example.bjhh.person;

import android.app.ProgressDialog;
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

import com.alibaba.fastjson.JSONObject;
import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.FanXianDetailM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FanXianDetailActivity extends BaseActivity {
    private PullToRefreshListView lv_fanxian;
    private TextView tv_orderId,tv_company,tv_xiaofeijine,tv_fanxianjine,tv_yifanxian,tv_fanxianyue;
    private JiluAdapter adapter;
    private FanXianDetailM jiLuM;
    private ProgressDialog pd_get;
    private String id,type,name,rmb,rymoney,rmoney,ordermoney;
    /**
     * Created while the activity is built on the UI thread, so it runs there. The worker thread
     * reaches the views only through the codes it posts here: 0 for a good page, 1 for an empty
     * reply or an exception, and 2 for a reply whose msgcode is not "1".
     */
    private Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            loading = false;
            // pd_get is non-null here because the first request, made with ye at 0, always creates
            // it before any message can arrive.
            if (pd_get.isShowing()) {
                pd_get.dismiss();
            }
            // A failed or empty page gives its number back, so the next scroll asks for it again.
            if (msg.what != 0) {
                ye--;
            }
            // Code 1 matches no case, so an empty reply or an exception leaves the list as it was.
            switch (msg.what) {
                case 0:
                    showData();
                    break;
                // Code 2 sets the notice on the bottom dialog and still runs showData, so any rows
                // Gson parsed from that reply are appended as well.
                case 2:
                    mBottomDialog.setText("亲，别滑了，没有数据了");
                    showData();
                    break;
            }
            mBottomDialog.dismiss(500);
        }
    };
    /**
     * Holds the last page number asked for. The worker raises it before each request and the
     * handler lowers it on any code but 0, so after three good pages it is 3 and the next request
     * sends index 4.
     */
    private int ye=0;
    // True while a page request is running; set and cleared on the UI thread.
    private boolean loading = false;
    /**
     * Grows across pages and is the same list object the adapter holds, so appending here and
     * calling notifyDataSetChanged is enough to show new rows.
     */
    private List<FanXianDetailM.DataBean> Temp_DataList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fanxian_detail);
        changTitle("返现详情");
        // Any extra may be null. id and type gate every request, and name is shown only if it is
        // non-empty. The money strings are concatenated into the header as they are, so a missing
        // one appears as the text null.
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        name = getIntent().getStringExtra("name");
        rmoney = getIntent().getStringExtra("rmoney");
        rymoney = getIntent().getStringExtra("rymoney");
        ordermoney = getIntent().getStringExtra("ordermoney");
        rmb = getIntent().getStringExtra("rmb");
        lv_fanxian= (PullToRefreshListView) findViewById(R.id.lv_fanxian);
        // The reply to this first request can only be handled after onCreate returns, because the
        // handler shares the UI thread, so init has set up the views and listener by then.
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type)){
            getFanliData();
        }
        init();
    }

    private void init() {
        tv_orderId= (TextView) findViewById(R.id.tv_orderId);
        tv_company= (TextView) findViewById(R.id.tv_company);
        tv_xiaofeijine= (TextView) findViewById(R.id.tv_xiaofeijine);
        tv_fanxianjine= (TextView) findViewById(R.id.tv_fanxianjine);
        tv_yifanxian= (TextView) findViewById(R.id.tv_yifanxian);
        tv_fanxianyue= (TextView) findViewById(R.id.tv_fanxianyue);
        tv_orderId.setText("订单编号："+id);
        if (!TextUtils.isEmpty(name)){
            tv_company.setText(name);
        }
        tv_xiaofeijine.setText("消费金额："+ordermoney+"元");
        tv_fanxianjine.setText(rmb+"元");
        tv_yifanxian.setText(rmoney+"元");
        tv_fanxianyue.setText(rymoney+"元");

        // Pull gestures are switched off, so more rows load only through the scroll listener
        // below.
        lv_fanxian.setMode(PullToRefreshBase.Mode.DISABLED);
        lv_fanxian.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                System.out.println();
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Every time scrolling stops with the last row visible, the next page is
                        // requested. This also happens after a "no more data" reply, which gave
                        // its page number back, so the same page is asked for again.
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type)){
                                getFanliData();
                            }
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

    /**
     * Appends the latest page, then creates the adapter on the first call and only notifies it on
     * later calls. Any exception is swallowed, and the new rows are then simply not shown.
     */
    private void showData() {
        try {
            if (jiLuM!=null){
                Temp_DataList.addAll(jiLuM.getData());
            }
            if (adapter == null) {
                adapter = new JiluAdapter(Temp_DataList);
                lv_fanxian.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }catch (Exception e){
        }
    }

    /**
     * 获取数据
     **/
    private void getFanliData() {
        // Stops a second worker from starting while one runs, so two pages never race on ye and
        // jiLuM.
        if (loading) {
            return;
        }
        loading = true;
        // ye is 0 only before the first good page. The first load, and a retry after it fails,
        // therefore get the blocking progress dialog, while later pages get the bottom dialog.
        if (ye == 0) {
            pd_get = new ProgressDialog(this);
            pd_get.setMessage("获取数据中...");
            pd_get.show();
        }else{
            mBottomDialog.showAtLocation(lv_fanxian, Gravity.BOTTOM, 0, 0);
        }
        new Thread() {
            public void run() {
                try {
                    // Raised on this worker thread and lowered on the UI thread. The loading guard
                    // keeps the two from overlapping.
                    ye++;
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("action", "get_RebateDetailByOrder");
                    map.put("type", type);
                    map.put("index", ye);
                    map.put("oid", id);
                    String json = NetUtils.sendByGet(HttpIp.Ip_Base, map);
                    if (TextUtils.isEmpty(json)) {
                        handler.sendEmptyMessage(1);
                    } else {
                        // The reply is parsed twice: fastjson reads msgcode and msg, and Gson
                        // fills jiLuM. jiLuM is assigned before the message is posted, so the
                        // handler sees this page. If msgcode is absent, getString returns null and
                        // the equals call throws into the catch, which gives code 1.
                        JSONObject job = JSONObject.parseObject(json);
                        Gson mGson = new Gson();
                        jiLuM = mGson.fromJson(json, FanXianDetailM.class);
                        if (job.getString("msgcode").equals("1")) {
                            handler.sendEmptyMessage(0);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = job.getString("msg");
                            handler.sendMessage(msg);
                        }

                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(1);
                }
            }

            ;
        }.start();
    }

    /**
     * 记录适配器
     */
    private class JiluAdapter extends BaseAdapter {
        private List<FanXianDetailM.DataBean> list;
        public JiluAdapter(List<FanXianDetailM.DataBean> list) {
            this.list=list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 00;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Only a missing convertView is inflated. A recycled one keeps its layout, and both
            // texts are overwritten, so no value from an earlier row survives.
            if (convertView==null){
                convertView= LayoutInflater.from(FanXianDetailActivity.this).inflate(R.layout.item_fanxian_detail,null);
            }
            TextView tv_time= (TextView) convertView.findViewById(R.id.tv_time);
            TextView tv_money= (TextView) convertView.findViewById(R.id.tv_money);
            tv_time.setText(list.get(i).getTime());
            tv_money.setText(list.get(i).getRmb());
            return convertView;
        }
    }

}
