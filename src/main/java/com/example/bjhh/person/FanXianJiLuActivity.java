/*
 * Shows a paged list of records for the uid kept in the "info" shared preferences, with a
 * placeholder view while the list is empty. getFanxianJilu sets loading and starts a thread that
 * advances ye, sends a GET, parses the reply into jiLuM and posts a code to handler. On the UI
 * thread the handler clears loading, closes the progress UI and, for codes 0 and 2, calls showData
 * to append the page and refresh the adapter. onCreate requests the first page, and the scroll
 * listener requests later pages. Only the scroll listener checks loading.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.FanLiJiLuM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FanXianJiLuActivity extends BaseActivity {
    private PullToRefreshListView lv_fanxian;
    private LinearLayout lay_null;
    private JiluAdapter adapter;
    private FanLiJiLuM jiLuM;
    private SharedPreferences sp;
    private ProgressDialog pd_get;
    /**
     * Code 0 is a good page, 1 an empty reply or an exception, and 2 a msgcode other than "1".
     * Code 1 skips showData, so neither the list nor lay_null changes.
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
     * Holds the last page number asked for. With two good pages loaded it is 2 and the next
     * request sends index 3, while a failed request gives the number back.
     */
    private int ye=0;
    /**
     * Set by getFanxianJilu and cleared by the handler. Only the scroll listener reads it, so a
     * direct call to getFanxianJilu starts a request even while another runs.
     */
    private boolean loading = false;
    private List<FanLiJiLuM.DataBean> Temp_DataList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan_xian_ji_lu);
        changTitle("返现记录");
        // When the key is missing, uid becomes an empty string and the request is still sent with
        // it.
        sp = getSharedPreferences("info", MODE_PRIVATE);
        lv_fanxian= (PullToRefreshListView) findViewById(R.id.lv_fanxian);
        lay_null= (LinearLayout) findViewById(R.id.lay_null);
        // The reply cannot be handled until onCreate returns, because the handler shares the UI
        // thread, so init has installed the listener first.
        getFanxianJilu();
        init();
    }

    private void init() {
        // Pull gestures are off, so only the scroll listener loads more pages.
        lv_fanxian.setMode(PullToRefreshBase.Mode.DISABLED);
        lv_fanxian.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                System.out.println();
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Any idle stop with the last row visible requests another page, even
                        // after the server reported no more data, unless a request is still running.
                        if (!loading && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            getFanxianJilu();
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
     * 获取返现记录
     */
    private void getFanxianJilu(){
        loading = true;
        // ye is 0 for the first load and again after a failed first load. Those get the blocking
        // dialog, and later pages get the bottom dialog.
        if (ye == 0) {
            pd_get = new ProgressDialog(this);
            pd_get.setMessage("获取数据中...");
            pd_get.show();
        }else {
            mBottomDialog.showAtLocation(lv_fanxian, Gravity.BOTTOM, 0, 0);
        }
        new Thread(){
            public void run(){
                try{
                    // Raised here and lowered by the handler on failure, so the index sent is one
                    // past the last page counted as loaded.
                    ye++;
                    HashMap<String,Object> map=new HashMap<>();
                    map.put("uid",sp.getString("uid", ""));
                    map.put("action","get_RebateHistory");
                    map.put("index",ye);
                    String json= NetUtils.sendByGet(HttpIp.Ip_Base,map);
                    if (TextUtils.isEmpty(json)){
                        handler.sendEmptyMessage(1);
                    }else{
                        // fastjson reads msgcode and msg, and Gson fills jiLuM. jiLuM is set
                        // before posting, so showData sees this reply. A missing msgcode makes
                        // getString return null, and the equals call then throws into the catch,
                        // which gives code 1.
                        JSONObject job = JSONObject.parseObject(json);
                        Gson mGson = new Gson();
                        jiLuM = mGson.fromJson(json, FanLiJiLuM.class);
                        if (job.getString("msgcode").equals("1")) {
                            handler.sendEmptyMessage(0);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = job.getString("msg");
                            handler.sendMessage(msg);
                        }
                    }
                }catch (Exception e){
                    handler.sendEmptyMessage(1);
                }
            };
        }.start();
    }
    /**
     * Only a non-null jiLuM touches the list and lay_null. The placeholder hides once any row is
     * loaded, and it shows if the list is still empty after a reply, for example a first page with
     * no rows. The adapter is created once and then only notified. Any exception is swallowed.
     */
    private void showData() {
        try {
            if (jiLuM!=null){
                Temp_DataList.addAll(jiLuM.getData());
                if (Temp_DataList.size()>0){
                    lay_null.setVisibility(View.GONE);
                }else{
                    lay_null.setVisibility(View.VISIBLE);
                }
            }
            if (adapter == null) {
                adapter = new JiluAdapter(Temp_DataList);
                lv_fanxian.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            lv_fanxian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });
        }catch (Exception e){
        }
    }
    /**
     * 记录适配器
     */
    private class JiluAdapter extends BaseAdapter {
        private List<FanLiJiLuM.DataBean> list;
        public JiluAdapter(List<FanLiJiLuM.DataBean> list) {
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
            // Only a missing convertView is inflated. A recycled one is rebound field by field.
            if (convertView==null){
                convertView= LayoutInflater.from(FanXianJiLuActivity.this).inflate(R.layout.item_fanxianjilu,null);
            }
            ImageView img_head=(ImageView) convertView.findViewById(R.id.img_status);
            TextView tv_time= (TextView) convertView.findViewById(R.id.tv_time);
            TextView tv_orderId= (TextView) convertView.findViewById(R.id.tv_orderId);
            TextView tv_company= (TextView) convertView.findViewById(R.id.tv_company);
            TextView tv_yifanxian= (TextView) convertView.findViewById(R.id.tv_yifanxian);
            TextView tv_xiaofei= (TextView) convertView.findViewById(R.id.tv_xiaofei);
            TextView tv_fanxianyue= (TextView) convertView.findViewById(R.id.tv_fanxianyue);
            TextView tv_fanxianjine= (TextView) convertView.findViewById(R.id.tv_fanxianjine);
            tv_time.setText(list.get(i).getTime());
            tv_orderId.setText("订单号："+list.get(i).getOid());
            tv_company.setText(list.get(i).getName());
            tv_yifanxian.setText("已返现："+list.get(i).getRMoney());
            tv_fanxianyue.setText("返现余额："+list.get(i).getRyMoney());
            tv_xiaofei.setText("消费金额："+list.get(i).getOrderMoney());
            tv_fanxianjine.setText(list.get(i).getRmb());
            // The status is compared as a string against "0" to "3", and each value picks its own
            // drawable. Any other value sets nothing, so a recycled row keeps the image of the
            // record it showed before.
            String status=list.get(i).getStatus();
            if (status.equals("0")){
                img_head.setBackgroundResource(R.drawable.yiweiyue);
            }else if (status.equals("1")){
                img_head.setBackgroundResource(R.drawable.zt);
            }else if (status.equals("2")){
                img_head.setBackgroundResource(R.drawable.weitoufang);
            }else if (status.equals("3")){
                img_head.setBackgroundResource(R.drawable.yitoufang);
            }
            return convertView;
        }
    }

    /**
     * Nothing is reloaded when the screen comes back into view, so the list keeps whatever pages
     * were already loaded.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
