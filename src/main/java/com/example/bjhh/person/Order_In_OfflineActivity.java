/*
 * Lists the user's offline-purchase orders for one status tab, loads them from the server page by
 * page, and lets the user cancel, confirm, confirm receipt, delete, pay for or view cashback on
 * each order. Each network call runs on a new Thread that sends a GET carrying an action parameter
 * through NetUtils.sendByGet. The outcome is posted to a Handler on the main thread, which
 * dismisses the progress UI and updates Temp_DataList. Temp_DataList is the shared state:
 * get_UnderOrder replies append to it, successful order actions remove the affected order from it,
 * and OrderAdapter draws its rows directly from it. A tab change or onResume clears it and resets
 * the page counter ye to 0 before page 1 is fetched again.
 */
package com.example.bjhh.person;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.bjhh.BaseActivity;
import com.example.bjhh.Order_In_Offline_DetailActivity;
import com.example.bjhh.R;
import com.example.bjhh.ZhiFuActivity;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.MyOrder_offlineM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.ToastUtil;
import com.whh.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnCheckedChangeListener so that the five status radio buttons share one callback,
 * onCheckedChanged.
 */
public class Order_In_OfflineActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener {
    private OrderAdapter adapter;
    private PullToRefreshListView lv_order;
    /**
     * Latest parsed get_UnderOrder reply; showData appends its order list to Temp_DataList.
     */
    private MyOrder_offlineM myOrderData;
    private ProgressDialog pd_get;
    /**
     * Number of the last page successfully loaded into Temp_DataList. At 0 nothing is loaded yet,
     * so the next getData shows the full-screen progress dialog and requests page 1.
     */
    private int ye = 0;
    /** Id of the latest get_UnderOrder request; replies carrying another id are ignored. */
    private int reqId = 0;
    /** True while the latest get_UnderOrder request has not replied yet. */
    private boolean loading = false;
    /**
     * These button fields are rebound by setGone to the views of the row that getView is currently
     * building, so at any moment they point at a single row's buttons.
     */
    private Button btn_cancel;
    private Button btn_queren;
    /**
     * Preferences file "info"; its "uid" entry is sent as the uid parameter of every request made
     * here.
     */
    private SharedPreferences sp;
    private RadioButton rb_daiqueding;
    private RadioButton rb_daizhifu;
    private RadioButton rb_daishouhuo;
    private RadioButton rb_yiwancheng;
    private RadioButton rb_yiquxiao;
    private Button btn_querenandzhifu;
    private Button btn_shouhuo;
    private Button btn_shanchu;
    /**
     * Progress dialog shared by qx, QueRenshouhuo and QueRenOrder. Each call replaces it, and
     * their handlers dismiss whichever instance is current.
     */
    private ProgressDialog pd_c;
    private Button btn_wuliu;
    private Button btn_querenfukuan;
    private Button btn_daimaijiaqueren;
    private Button btn_lijizhifu;
    private Button btn_dainaijiazhifu;
    private Button btn_querenshouhuo;
    private Button btn_fanxianxiangqing;
    private Button btn_fanxian;
    /**
     * Placeholder that showData makes visible when Temp_DataList holds no orders.
     */
    private LinearLayout tv_nulltxt;
    /** 查询的订单状态 */
    private int state = 1;

    /**
     * Receives get_UnderOrder results on the main thread. what is 0 for data, 1 for an empty
     * response, and 2 for a non-success msgcode or an exception; arg1 carries the request id and
     * arg2 the requested page number.
     */
    private Handler handler_get = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply from an earlier request, for example one still running when the user
            // switched tabs, is dropped here so it cannot append orders of another status to the
            // list.
            if (msg.arg1 != reqId) {
                return;
            }
            // Clearing loading lets the scroll listener ask for the next page again.
            loading = false;
            if (pd_get.isShowing()) {
                pd_get.dismiss();
            }
            lv_order.onRefreshComplete();
            switch (msg.what) {
                case 0://获取成功
                    // Only a successful reply advances ye, to the page that was requested. After
                    // code 1 or 2, ye stays put, so the next bottom scroll asks for the same page
                    // again. Example: with ye at 2, page 3 is requested, and success sets ye to 3.
                    ye = msg.arg2;
                    myOrderData = (MyOrder_offlineM) msg.obj;
                    showData();
                    break;
                case 2://尾页或者无数据
                    // Code 2 still passes its parsed reply, or null after an exception, through
                    // showData. The text set here is what the bottom popup shows before it closes.
                    mBottomDialog.setText("亲，别滑了，没有数据了");
                    myOrderData = (MyOrder_offlineM) msg.obj;
                    showData();
                    break;
            }
            // The bottom popup stays up for half a second before it closes, so a message like
            // "no more data" can be read. Every message code, including 1 for an empty response,
            // reaches this point.
            mBottomDialog.dismiss(500);
        }
    };
    /**
     * All orders loaded so far for the current status, in page order; it is the list that
     * OrderAdapter draws from.
     */
    private List<MyOrder_offlineM.MyOrderInfo> Temp_DataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order__in_offline);
        changTitle("线下购买订单");
        sp   = getSharedPreferences("info",MODE_PRIVATE);
        // Params.isOrder is true while this activity exists, from onCreate until onDestroy.
        Params.isOrder = true;
        init();
    }

    /**
     * Binds the five status tabs to onCheckedChanged and sets up the order list. No data is
     * fetched here; onResume does that.
     */
    private void init() {
        tv_nulltxt = (LinearLayout) findViewById(R.id.tv_nulltxt);
        rb_daiqueding = (RadioButton) findViewById(R.id.rb_daiqueding);
        rb_daizhifu = (RadioButton) findViewById(R.id.rb_daizhifu);
        rb_daishouhuo = (RadioButton) findViewById(R.id.rb_daishouhuo);
        rb_yiwancheng = (RadioButton) findViewById(R.id.rb_yiwancheng);
        rb_yiquxiao = (RadioButton) findViewById(R.id.rb_yiquxiao);
        rb_daiqueding.setOnCheckedChangeListener(this);
        rb_daizhifu.setOnCheckedChangeListener(this);
        rb_daishouhuo.setOnCheckedChangeListener(this);
        rb_yiwancheng.setOnCheckedChangeListener(this);
        rb_yiquxiao.setOnCheckedChangeListener(this);
        lv_order = (PullToRefreshListView) findViewById(R.id.lv_order);
        //初始化刷新控件
        lv_order.setMode(PullToRefreshBase.Mode.DISABLED);
        lv_order.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                System.out.println();
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        //滚到底部加载
                        if (!loading && view.getLastVisiblePosition() == view.getCount() - 1) {
                            getData();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                System.out.println();
            }
        });

    }

    /**
     * Reloads from page 1 every time the screen becomes visible, including on return from the
     * payment, detail or cashback screens. Clearing the list and notifying the adapter first
     * removes the old rows while the request runs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Temp_DataList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        ye = 0;
        getData();

    }

    /**
     * Requests page ye + 1 for the current state on a background thread and hands the result to
     * handler_get. The first page shows a blocking ProgressDialog; later pages show the bottom
     * popup instead.
     */
    private void getData() {
        if (ye == 0) {
            //第一页
            pd_get = new ProgressDialog(this);
            pd_get.setMessage("获取数据中...");
            pd_get.show();
        } else {
            // Later pages keep the list usable and show only the bottom popup, which handler_get
            // closes after the reply.
            mBottomDialog.showAtLocation(lv_order, Gravity.BOTTOM, 0, 0);
        }
        // The id and page are fixed here on the main thread, so the thread and its reply message
        // carry this call's values even if a tab change starts another request meanwhile.
        final int id = ++reqId;
        final int page = ye + 1;
        loading = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    // The request asks for the page after the last loaded one, so the first request
                    // sends index 1. onResume and a tab change reset it to 0 and clear the list, so
                    // paging starts again from page 1.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("index", page);
                    params.put("uid", sp.getString("uid",""));
                    params.put("role", 0);
                    params.put("status", state);
                    params.put("action", "get_UnderOrder");
                    String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
                    // An empty reply sends code 1, which handler_get only uses to dismiss the
                    // progress UI.
                    if (TextUtils.isEmpty(jsonStr)) {//无响应
                        handler_get.obtainMessage(1, id, page).sendToTarget();
                    } else {
                        Gson gson = new Gson();
                        MyOrder_offlineM data = gson.fromJson(jsonStr, MyOrder_offlineM.class);
                        // msgcode "1" means data came back; any other code is treated as the last
                        // page or no data.
                        if (data.getMsgcode().equals("1")) {//获得数据success码
                            handler_get.obtainMessage(0, id, page, data).sendToTarget();
                        } else {
                            handler_get.obtainMessage(2, id, page, data).sendToTarget();//尾页或者无数据
                        }
                    }
                } catch (Exception e) {
                    // Any failure, whether in the network call or in parsing, is reported as code
                    // 2 with no data object.
                    handler_get.obtainMessage(2, id, page).sendToTarget();//尾页或者无数据
                }
            }
        }.start();
    }

    /**
     * Appends the orders of myOrderData to Temp_DataList, shows the empty placeholder only when
     * the combined list is empty, and creates the adapter on first use or notifies it afterwards.
     * Any exception thrown inside is caught and ignored.
     */
    private void showData() {
        try{
        if (myOrderData != null) {
            Temp_DataList.addAll(myOrderData.getData());
        }
        if(Temp_DataList.size()>0){
            tv_nulltxt.setVisibility(View.GONE);
        }else{
            tv_nulltxt.setVisibility(View.VISIBLE);
        }
        if (adapter == null) {
            adapter = new OrderAdapter();
            lv_order.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        }catch(Exception e){

        }
    }

    /**
     * Only the newly checked tab is handled; the unchecked callback of the previous tab is
     * ignored. Each tab maps to a status code: rb_daiqueding 1, rb_daizhifu 2, rb_daishouhuo 3,
     * rb_yiwancheng 4 and rb_yiquxiao 0.
     */
    @Override
    public void onCheckedChanged(CompoundButton view, boolean ischeck) {
        if (ischeck) {
            // Resets the bottom popup text, which a last-page reply may have changed.
            mBottomDialog.setText("加载数据中...");
            // All tabs turn black first, so only the selected one ends up blue.
            setBlack();
            switch (view.getId()) {
                case R.id.rb_daizhifu:
                    state = 2;
                    rb_daizhifu.setTextColor(getResources().getColor(R.color.App_Blue));
                    break;
                case R.id.rb_daishouhuo:
                    state = 3;
                    rb_daishouhuo.setTextColor(getResources().getColor(R.color.App_Blue));
                    break;
                case R.id.rb_daiqueding:
                    state = 1;
                    rb_daiqueding.setTextColor(getResources().getColor(R.color.App_Blue));
                    break;
                case R.id.rb_yiwancheng:
                    state = 4;
                    rb_yiwancheng.setTextColor(getResources().getColor(R.color.App_Blue));
                    break;
                case R.id.rb_yiquxiao:
                    state = 0;
                    rb_yiquxiao.setTextColor(getResources().getColor(R.color.App_Blue));
                    break;
            }
            // Switching status restarts paging: ye goes back to 0, the list is emptied and
            // redrawn, then page 1 is fetched with the new state.
            ye = 0;
            Temp_DataList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            getData();
        }
    }

    private void setBlack() {
        rb_daiqueding.setTextColor(Color.BLACK);
        rb_daizhifu.setTextColor(Color.BLACK);
        rb_daishouhuo.setTextColor(Color.BLACK);
        rb_yiwancheng.setTextColor(Color.BLACK);
        rb_yiquxiao.setTextColor(Color.BLACK);
    }


    /**
     * Sends cancle_UOrder for one order on a background thread. handler_c gets what 0 with the
     * order id when msgcode is "1", what 1 for an empty reply, and what 2 for another msgcode or
     * any exception.
     */
    private void qx(final String orderId) {
        pd_c = new ProgressDialog(this);
        pd_c.setMessage("正在取消...");
        pd_c.show();
        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("uid", sp.getString("uid", ""));
                    params.put("oid", orderId);
                    params.put("action", "cancle_UOrder");
                    params.put("role", "0");

                    String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_c.sendEmptyMessage(1);
                    } else {
                        JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                        String msgcode = jsonObject.getString("msgcode");
                        if (msgcode.equals("1")) {
                            Message msg = Message.obtain();
                            msg.obj = orderId;
                            msg.what = 0;
                            handler_c.sendMessage(msg);
                        } else {
                            handler_c.sendEmptyMessage(2);
                        }
                    }
                } catch (Exception e) {
                    handler_c.sendEmptyMessage(2);
                }
            }

            ;
        }.start();
    }


    /**
     * Dismisses the cancel progress dialog for every reply. Only what 0 changes data, by dropping
     * the cancelled order from Temp_DataList and redrawing; codes 1 and 2 show no message.
     */
    private Handler handler_c = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (pd_c.isShowing()) {
                pd_c.dismiss();
            }

            switch (msg.what) {
                case 0:
                    // Finds the order by comparing each row's oid with the id the request carried
                    // in msg.obj.
                    for (int i = 0; i < Temp_DataList.size(); i++) {
                        if (Temp_DataList.get(i).getOid().equals((String) msg.obj)) {
                            Temp_DataList.remove(i);
                        }
                    }
                    Toast.makeText(getBaseContext(), "取消订单成功！", Toast.LENGTH_SHORT).show();
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Follows the same request pattern as qx with action rec_UOrder; results go to handler_qrsh.
     */
    private void QueRenshouhuo(final String orderId) {
        pd_c = new ProgressDialog(this);
        pd_c.setMessage("等待确认中...");
        pd_c.show();
        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("uid", sp.getString("uid",""));
                    params.put("oid", orderId);
                    params.put("action", "rec_UOrder");
                    params.put("role", "0");

                    String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_qrsh.sendEmptyMessage(1);
                    } else {
                        JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                        String msgcode = jsonObject.getString("msgcode");
                        if (msgcode.equals("1")) {
                            Message msg = Message.obtain();
                            msg.obj = orderId;
                            msg.what = 0;
                            handler_qrsh.sendMessage(msg);
                        } else {
                            handler_qrsh.sendEmptyMessage(2);
                        }
                    }
                } catch (Exception e) {
                    handler_qrsh.sendEmptyMessage(2);
                }
            }

            ;
        }.start();
    }

    /**
     * Follows the same request pattern as qx with action con_Order; results go to handler_qr. Both
     * the confirm button and the confirm-and-pay button call it.
     */
    private void QueRenOrder(final String orderId) {
        pd_c = new ProgressDialog(this);
        pd_c.setMessage("等待确认中...");
        pd_c.show();
        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("uid", sp.getString("uid",""));
                    params.put("oid", orderId);
                    params.put("action", "con_Order");
                    params.put("role", "0");

                    String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_qr.sendEmptyMessage(1);
                    } else {
                        JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                        String msgcode = jsonObject.getString("msgcode");
                        if (msgcode.equals("1")) {
                            Message msg = Message.obtain();
                            msg.obj = orderId;
                            msg.what = 0;
                            handler_qr.sendMessage(msg);
                        } else {
                            handler_qr.sendEmptyMessage(2);
                        }
                    }
                } catch (Exception e) {
                    handler_qr.sendEmptyMessage(2);
                }
            }

            ;
        }.start();
    }

    /**
     * Handles con_Order replies. On what 0 it removes the order with the returned id from
     * Temp_DataList, shows a toast and redraws; other codes only close the dialog.
     */
    private Handler handler_qr = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (pd_c.isShowing()) {
                pd_c.dismiss();
            }

            switch (msg.what) {
                case 0:
                    for (int i = 0; i < Temp_DataList.size(); i++) {
                        if (Temp_DataList.get(i).getOid().equals((String) msg.obj)) {
                            Temp_DataList.remove(i);
                        }
                    }
                    Toast.makeText(getBaseContext(), "确认订单成功！", Toast.LENGTH_SHORT).show();
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };


    /**
     * Handles rec_UOrder replies the same way, removing the order whose receipt was confirmed when
     * the reply is a success.
     */
    private Handler handler_qrsh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (pd_c.isShowing()) {
                pd_c.dismiss();
            }

            switch (msg.what) {
                case 0:
                    for (int i = 0; i < Temp_DataList.size(); i++) {
                        if (Temp_DataList.get(i).getOid().equals((String) msg.obj)) {
                            Temp_DataList.remove(i);
                        }
                    }
                    Toast.makeText(getBaseContext(), "确认收货成功！", Toast.LENGTH_SHORT).show();
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Handles del_UOrder replies using its own dialog pd_d rather than pd_c, so a delete dismisses
     * only the dialog that del opened.
     */
    private Handler handler_d = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (pd_d.isShowing()) {
                pd_d.dismiss();
            }
            switch (msg.what) {
                case 0://删除成功
                    for (int i = 0; i < Temp_DataList.size(); i++) {
                        if (Temp_DataList.get(i).getOid().equals((String) msg.obj)) {
                            Temp_DataList.remove(i);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    ToastUtil.showShort(Order_In_OfflineActivity.this, "删除订单成功！");
                    break;
            }
        }
    };
    /**
     * Created by del and dismissed by handler_d.
     */
    private ProgressDialog pd_d;

    /**
     * Sends del_UOrder for one order, with the same reply codes as qx.
     */
    private void del(final String orderId) {
        pd_d = new ProgressDialog(this);
        pd_d.setMessage("获取数据中...");
        pd_d.show();
        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("uid", sp.getString("uid",""));
                    params.put("oid", orderId);
                    params.put("role", "0");
                    params.put("action", "del_UOrder");
                    String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_d.sendEmptyMessage(1);
                    } else {
                        JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                        String msgcode = jsonObject.getString("msgcode");
                        if (msgcode.equals("1")) {
                            Message msg = Message.obtain();
                            msg.obj = orderId;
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

            ;
        }.start();
    }

    /**
     * Draws one card per entry of Temp_DataList by reading the list directly. Code that changes
     * Temp_DataList then calls notifyDataSetChanged to refresh the cards.
     */
    private class OrderAdapter extends BaseAdapter {

        private ImageLoader mImageLoader = new ImageLoader(
                Order_In_OfflineActivity.this);

        public OrderAdapter() {

        }

        public ImageLoader getImageLoader() {
            return mImageLoader;
        }

        @Override
        public int getCount() {
            return Temp_DataList.size();
        }

        /**
         * Returns null and 0; the click listeners in getView read Temp_DataList by position
         * instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is offered; otherwise the code below
            // overwrites the reused view's content.
            if (convertView == null) {
                convertView = LayoutInflater.from(Order_In_OfflineActivity.this)
                        .inflate(R.layout.order_offline_item, null);
            }
            //获取商品ListView
            MyListView lv_product = (MyListView) convertView
                    .findViewById(R.id.lv_product);
            // A new ProductAdapter is built on each bind, so the nested list shows this order's
            // goods.
            final ProductAdapter mAdapter = new ProductAdapter(Temp_DataList.get(position).getgList());
            lv_product.setAdapter(mAdapter);
            //文字
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            ImageView img_head = (ImageView) convertView.findViewById(R.id.img_head);
            TextView tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            TextView tv_pRole = (TextView) convertView.findViewById(R.id.tv_pRole);
            TextView tv_shifu = (TextView) convertView.findViewById(R.id.tv_shifu);
            TextView tv_aRole = (TextView) convertView.findViewById(R.id.tv_aRole);
            TextView zuigaofanli = (TextView) convertView.findViewById(R.id.zuigaofanli);
            //支付方式 0 买家付全款 1 买家付10%手续费 2 卖家付10%手续费
            String pRole = Temp_DataList.get(position).getpRole();
            //0 返买家 1 返卖家
            String aRole = Temp_DataList.get(position).getaRole();
            //0无 1 返现
            String isR = Temp_DataList.get(position).getIsR();
            if (pRole.equals("0")) {
                tv_pRole.setText("买家付全款");
            } else if (pRole.equals("1")) {
                tv_pRole.setText("买家付10%手续费");
            } else if (pRole.equals("2")) {
                tv_pRole.setText("卖家付10%手续费");
            }
            if (aRole.equals("0")) {
                tv_aRole.setText("返买家");
            } else if (aRole.equals("1")) {
                tv_aRole.setText("返卖家");
            }
            LinearLayout lay_isR = (LinearLayout) convertView.findViewById(R.id.lay_isR);
            if (isR.equals("0")) {
                lay_isR.setVisibility(View.GONE);
            } else if (isR.equals("1")) {
                lay_isR.setVisibility(View.VISIBLE);
            }

            tv_name.setText(Temp_DataList.get(position).getsName());
            // The logo path from the order is appended to HttpIp.Ip, and ImageLoader loads the
            // result into img_head.
            String url = HttpIp.Ip + Temp_DataList.get(position).getsLogo();
            mImageLoader.DisplayImage(url, img_head, false);
            TextView tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            TextView tv_monry = (TextView) convertView
                    .findViewById(R.id.tv_monry);

            // The goods count is the size of the order's gList; for example, three goods give
            // 共3件商品.
            tv_num.setText("共" + Temp_DataList.get(position).getgList().size() + "件商品");
            tv_monry.setText("实付：￥"
                    + Temp_DataList.get(position).getpMoney());

            tv_shifu.setText(Temp_DataList.get(position).getpMoney() + "");
            zuigaofanli.setText(Temp_DataList.get(position).getrMoney() + "");

            // Each status branch first calls setGone, which rebinds the button fields to this row
            // and hides all of them, then shows only the buttons for that status. The status
            // strings compared are distinct, so at most one branch runs.
            if (Temp_DataList.get(position).getStatus().equals("0")) {
                tv_state.setText("已取消");
                tv_state.setTextColor(getResources().getColor(R.color.Gray));
                setGone(convertView);
                btn_shanchu.setVisibility(View.VISIBLE);
            }
            if (Temp_DataList.get(position).getStatus().equals("1")) {
                setGone(convertView);
                tv_state.setText("待确认");
                // For status 1, dRole 0 allows cancelling only. dRole 1 with pRole 0 or 1 (buyer
                // pays) offers confirm-and-pay; any other pRole offers plain confirm, with the
                // state text 待卖家确认.
                if (Temp_DataList.get(position).getdRole().equals("0"))

                {
                    btn_cancel.setVisibility(View.VISIBLE);

                } else if (Temp_DataList.get(position).getdRole().equals("1"))

                {
                    if (Temp_DataList.get(position).getpRole().equals("0") || Temp_DataList.get(position).getpRole().equals("1")) {
                        btn_cancel.setVisibility(View.VISIBLE);
                        btn_querenandzhifu.setVisibility(View.VISIBLE);
                        tv_state.setText("待确认");
                    } else {
                        btn_cancel.setVisibility(View.VISIBLE);
                        btn_queren.setVisibility(View.VISIBLE);
                        tv_state.setText("待卖家确认");
                    }

                }

                tv_state.setTextColor(getResources().getColor(R.color.Red));
            }
            if (Temp_DataList.get(position).getStatus().equals("2")) {
                tv_state.setText("未付款");
                setGone(convertView);
                tv_state.setTextColor(getResources().getColor(R.color.Red));
                // Unpaid orders where the buyer pays (pRole 0 or 1) get the 立即支付 button; otherwise
                // btn_dainaijiazhifu is shown, each next to cancel.
                if (Temp_DataList.get(position).getpRole().equals("0") || Temp_DataList.get(position).getpRole().equals("1")) {
                    btn_cancel.setVisibility(View.VISIBLE);
                    btn_lijizhifu.setVisibility(View.VISIBLE);
                } else {
                    btn_cancel.setVisibility(View.VISIBLE);
                    btn_dainaijiazhifu.setVisibility(View.VISIBLE);
                }

            }
            if (Temp_DataList.get(position).getStatus().equals("3")) {
                tv_state.setText("待收货");
                tv_state.setTextColor(getResources().getColor(R.color.Red));
                setGone(convertView);
                // btn_shouhuo is bound to the btn_shouhuoandzhifu view and, like 立即支付, opens
                // ZhiFuActivity.
                if (Temp_DataList.get(position).getpRole().equals("0") || Temp_DataList.get(position).getpRole().equals("1")) {
                    btn_shouhuo.setVisibility(View.VISIBLE);
                } else {
                    btn_cancel.setVisibility(View.VISIBLE);
                }
            }
            if (Temp_DataList.get(position).getStatus().equals("4")) {
                tv_state.setText("待收货");
                tv_state.setTextColor(getResources().getColor(R.color.Red));
                setGone(convertView);
                btn_querenshouhuo.setVisibility(View.VISIBLE);
                // Statuses 4 and 5 show the cashback detail button only when isR is "1".
                if(Temp_DataList.get(position).getIsR().equals("1")){//0无 1  返现
                    btn_fanxianxiangqing.setVisibility(View.VISIBLE);
                }else{
                    btn_fanxianxiangqing.setVisibility(View.GONE);
                }
            }

            if (Temp_DataList.get(position).getStatus().equals("5")) {
                tv_state.setText("已完成");
                setGone(convertView);
                btn_shanchu.setVisibility(View.VISIBLE);
                if(Temp_DataList.get(position).getIsR().equals("1")){//0无 1  返现
                    btn_fanxianxiangqing.setVisibility(View.VISIBLE);
                }else{
                    btn_fanxianxiangqing.setVisibility(View.GONE);
                }
                tv_state.setTextColor(getResources().getColor(R.color.Red));
            }
            if (Temp_DataList.get(position).getStatus().equals("6")) {
                tv_state.setText("已退货");
                tv_state.setTextColor(getResources().getColor(R.color.Gray));
                setGone(convertView);
                btn_shanchu.setVisibility(View.VISIBLE);
            }

            // Listeners attach to the button fields as setGone last bound them, and they capture
            // position, so a click reads whichever order sits at that index in Temp_DataList at
            // click time.
            btn_fanxianxiangqing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Order_In_OfflineActivity.this, FanXianDetailActivity.class);
                    String zong = Temp_DataList.get(position).getrMoney();
                    String yi = Temp_DataList.get(position).getArMoney();
                    // The remaining cashback is the total rMoney minus the returned arMoney,
                    // parsed as doubles and passed on as a string. For example, rMoney "10.5" and
                    // arMoney "3" give "7.5"; a non-numeric value throws NumberFormatException
                    // here.
                    String sheng = "" + (Double.parseDouble(zong) - Double.parseDouble(yi));
                    intent.putExtra("type","1");
                    intent.putExtra("id",Temp_DataList.get(position).getOid());
                    intent.putExtra("name",Temp_DataList.get(position).getsName());
                    intent.putExtra("rmoney",yi);
                    intent.putExtra("rymoney",sheng);
                    intent.putExtra("ordermoney",Temp_DataList.get(position).getpMoney());
                    intent.putExtra("rmb",zong);

                    startActivity(intent);

                }
            });

            btn_querenandzhifu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QueRenOrder(Temp_DataList.get(position).getOid());
                }
            });

            btn_querenshouhuo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The rec_UOrder request is sent only after the user accepts this dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(Order_In_OfflineActivity.this);
                    builder.setMessage("是否确认收货");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                            QueRenshouhuo(Temp_DataList.get(position).getOid());
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.create().show();
                }
            });
            btn_queren.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QueRenOrder(Temp_DataList.get(position).getOid());
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancellation goes through qx only after the user accepts this dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(Order_In_OfflineActivity.this);
                    builder.setMessage("是否取消订单");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                            qx(Temp_DataList.get(position).getOid());
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.create().show();
                }
            });
            btn_shanchu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletion goes through del only after the user accepts this dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(Order_In_OfflineActivity.this);
                    builder.setMessage("是否删除订单");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                            del(Temp_DataList.get(position).getOid());
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            });
            btn_shouhuo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the order id, pRole and pMoney to ZhiFuActivity with tag "Offline";
                    // the 立即支付 button below sends the same extras.
                    Intent intent = new Intent(Order_In_OfflineActivity.this, ZhiFuActivity.class);
                    intent.putExtra("tag", "Offline");
                    intent.putExtra("oid", Temp_DataList.get(position).getOid());
                    intent.putExtra("pRole", Temp_DataList.get(position).getpRole());
                    intent.putExtra("pMoney", Temp_DataList.get(position).getpMoney());
                    Order_In_OfflineActivity.this.startActivity(intent);
                }
            });
            // Tapping a goods row inside a card opens the detail screen of the whole order, not of
            // that single product.
            lv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int index, long id) {
                    Intent intent = new Intent(Order_In_OfflineActivity.this, Order_In_Offline_DetailActivity.class);
                    intent.putExtra("id", Temp_DataList.get(position).getOid());
                    startActivity(intent);
                }
            });
            // Set again on every bind; each assignment replaces the previous listener, which
            // behaves the same.
            lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int index, long id) {
                    Intent intent = new Intent(Order_In_OfflineActivity.this, Order_In_Offline_DetailActivity.class);
                    // index counts the header views of the inner list, so subtracting them gives
                    // the Temp_DataList index. For example, with one header, a tap at index 3
                    // opens the order at index 2.
                    intent.putExtra("id", Temp_DataList.get(index - lv_order.getRefreshableView().getHeaderViewsCount()).getOid());
                    startActivity(intent);
                }
            });
            btn_lijizhifu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Order_In_OfflineActivity.this, ZhiFuActivity.class);
                    intent.putExtra("tag", "Offline");
                    intent.putExtra("oid", Temp_DataList.get(position).getOid());
                    intent.putExtra("pRole", Temp_DataList.get(position).getpRole());
                    intent.putExtra("pMoney", Temp_DataList.get(position).getpMoney());
                    startActivity(intent);

                }
            });


            return convertView;
        }


    }

    /**
     * Looks up each of the row's 13 action buttons, stores them in the activity's button fields,
     * and hides them all. getView must call this before showing any button, because until then the
     * fields still point at the views of the row bound before.
     */
    private void setGone(View convertView) {
        btn_cancel = (Button) convertView.findViewById(R.id.btn_cancel);
        btn_shouhuo = (Button) convertView.findViewById(R.id.btn_shouhuoandzhifu);
        btn_fanxianxiangqing = (Button) convertView.findViewById(R.id.btn_fanxianxiangqing);
        btn_wuliu = (Button) convertView.findViewById(R.id.btn_wuliu);
        btn_querenandzhifu = (Button) convertView.findViewById(R.id.btn_querenandzhifu);
        btn_querenshouhuo = (Button) convertView.findViewById(R.id.btn_querenshouhuo);
        btn_queren = (Button) convertView.findViewById(R.id.btn_queren);
        btn_lijizhifu = (Button) convertView.findViewById(R.id.btn_lijizhifu);
        btn_shanchu = (Button) convertView.findViewById(R.id.btn_shanchu);
        btn_fanxian = (Button) convertView.findViewById(R.id.btn_fanxian);
        btn_querenfukuan = (Button) convertView.findViewById(R.id.btn_querenfukuan);
        btn_daimaijiaqueren = (Button) convertView.findViewById(R.id.btn_daimaijiaqueren);
        btn_dainaijiazhifu = (Button) convertView.findViewById(R.id.btn_dainaijiazhifu);

        btn_cancel.setVisibility(View.GONE);
        btn_queren.setVisibility(View.GONE);
        btn_querenandzhifu.setVisibility(View.GONE);
        btn_shouhuo.setVisibility(View.GONE);
        btn_wuliu.setVisibility(View.GONE);
        btn_shanchu.setVisibility(View.GONE);
        btn_fanxian.setVisibility(View.GONE);
        btn_querenfukuan.setVisibility(View.GONE);
        btn_daimaijiaqueren.setVisibility(View.GONE);
        btn_lijizhifu.setVisibility(View.GONE);
        btn_dainaijiazhifu.setVisibility(View.GONE);
        btn_querenshouhuo.setVisibility(View.GONE);
        btn_fanxianxiangqing.setVisibility(View.GONE);


    }
    String yuanyin = "";

    /**
     * 商品列表适配器
     */
    private class ProductAdapter extends BaseAdapter {

        private ImageLoader mImageLoader = new ImageLoader(
                Order_In_OfflineActivity.this);
        private List<MyOrder_offlineM.ProductInfo> list_product;

        /**
         * Keeps the given product list and reads it directly; the count and rows follow whatever
         * that list holds.
         */
        public ProductAdapter(List<MyOrder_offlineM.ProductInfo> list_product) {
            this.list_product = list_product;
        }

        public ImageLoader getImageLoader() {
            return mImageLoader;
        }

        @Override
        public int getCount() {
            return list_product.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Shows one product's name, its price prefixed with ￥ and its quantity prefixed with X,
         * reusing the recycled view when one is offered.
         */
        @Override
        public View getView(int postion, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(Order_In_OfflineActivity.this)
                        .inflate(R.layout.buyorder_item, null);
            }
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            TextView tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            tv_name.setText(list_product.get(postion).getgName());
            tv_price.setText("￥" + list_product.get(postion).getgOPrice());
            tv_num.setText("X" + list_product.get(postion).getgNum());
            return convertView;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets Params.isOrder, which onCreate set to true.
        Params.isOrder = false;
    }
}
