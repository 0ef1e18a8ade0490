/*
 * Shows the user's call history as a list that loads one page at a time from a server, and places
 * a call when a row is tapped. getData runs the request on a worker thread, parses the JSON reply
 * with Gson into callData and posts a result code to handler_get: 0 for success, 1 for an empty
 * reply, 2 for a non-"1" msgcode or any exception. The handler runs on the main thread, clears the
 * loading flag, closes the progress UI and calls showData for codes 0 and 2. showData appends the
 * page's rows to Temp_DataList, which the adapter renders. Scrolling to the last row while idle
 * requests the next page.
 */
package com.example.bjhh.person;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import com.example.bjhh.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.CallM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CalllistActivity extends BaseActivity
{
    private PullToRefreshListView lv_call;

    private ProgressDialog pd_get;
    private SharedPreferences sp;
    /**
     * Built with no Looper argument during activity construction, so its messages run on the main
     * thread and may touch views.
     */
    private Handler handler_get = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            loading = false;
            if (pd_get.isShowing())
                pd_get.dismiss();
            lv_call.onRefreshComplete();
            // A failed or empty page gives its number back, so the next scroll asks for it again.
            if (msg.what != 0)
                ye--;
            
            // On code 2 after an exception, callData is null, so showData's catch absorbs the
            // failure and nothing is appended.
            switch (msg.what)
            {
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

            // Runs for every code, including 1, so the bottom dialog is closed whether or not the
            // page arrived.
            mBottomDialog.dismiss(500);
        }
    };
    private CallM callData;
    /**
     * Holds the rows of every page loaded so far, in arrival order; the adapter reads it directly.
     */
    private List<CallM.CallInfo> Temp_DataList = new ArrayList<CallM.CallInfo>();
    /**
     * Page number, 0 before any request; the worker increments it before sending, so the first
     * request asks for page 1. Example: pages 1 and 2 load, so ye is 2; page 3 fails, the handler
     * drops ye back to 2 and the next scroll asks for page 3 again.
     */
    private int ye = 0;
    /**
     * Set in getData and cleared only in the handler, so a scroll cannot start a second request
     * while one is running.
     */
    private boolean loading = false;
    private CallAdapter adapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calllist);
        changTitle("来电记录");
        sp = getSharedPreferences("info", Context.MODE_PRIVATE);
        init();
        getData();
    }

    private void init()
    {
        lv_call = (PullToRefreshListView) findViewById(R.id.lv_call);
        // Pull gestures are off; paging is driven only by the scroll listener below.
        lv_call.setMode(PullToRefreshBase.Mode.DISABLED);
        lv_call.setOnScrollListener(new AbsListView.OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                System.out.println();
                switch (scrollState)
                {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Fires only when scrolling stops with the final row visible.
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
                    int visibleItemCount, int totalItemCount)
            {
                System.out.println();
            }
        });
    }

    private void getData()
    {
        loading = true;
        // With no page loaded yet, a blocking progress dialog is shown; later pages use the bottom
        // dialog instead.
        if (ye == 0) {
            pd_get = new ProgressDialog(this);
            pd_get.setMessage("获取数据中...");
            pd_get.show();
        } else {
            mBottomDialog.showAtLocation(lv_call, Gravity.BOTTOM, 0, 0);
        }
        
        new Thread()
        {
            public void run()
            {
                try
                {
                    ye++;
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("ye", ye);
                    // The user id comes from the "info" preferences and is an empty string if none
                    // is stored.
                    params.put("id", sp.getString("uid", ""));
                    params.put("action", "get_DialHistory");
                    String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
                    if (TextUtils.isEmpty(jsonStr))
                    {
                        handler_get.sendEmptyMessage(1);
                    } else
                    {
                        Gson gson = new Gson();
                        callData = gson.fromJson(jsonStr, CallM.class);
                        // A msgcode of "1" marks success; any other value is reported as code 2.
                        if (callData.getMsgcode().equals("1"))
                        {
                            handler_get.sendEmptyMessage(0);
                        } else
                        {
                            handler_get.sendEmptyMessage(2);
                        }
                    }
                } catch (Exception e)
                {
                    callData = null;
                    handler_get.sendEmptyMessage(2);
                }
            };
        }.start();
    }
    
    private void showData()
    {
        try {
            Temp_DataList.addAll(callData.getData());
            if (Temp_DataList.size() > 0)
                setNull("");
            else
                setNull("您暂无来电记录");
            
            // The adapter is created on the first successful page; later pages only refresh it.
            if (adapter == null) {
                adapter = new CallAdapter();
                lv_call.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            
            // The click position counts one leading header row in the pull-to-refresh list, so it
            // is shifted by 1 to index Temp_DataList.
            lv_call.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,int position, long id)
                {
                    // ACTION_CALL dials at once rather than opening the dialer, which needs the
                    // call-phone permission.
                    Intent intent=new Intent("android.intent.action.CALL", Uri.parse("tel:" + Temp_DataList.get(position - 1).getTel()));  
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
        }
    }
    
    private class CallAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return Temp_DataList.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            return null;
        }
        
        @Override
        public long getItemId(int position)
        {
            return 0;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A recycled row is reused and call_item is inflated only when none is given; the text
            // views are looked up again for each row.
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(CalllistActivity.this).inflate(R.layout.call_item, null);
            }
            
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            TextView tv_tel = (TextView) view.findViewById(R.id.tv_tel);
            tv_name.setText(Temp_DataList.get(position).getName());
            tv_tel.setText(Temp_DataList.get(position).getTel());
            TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_date.setText(Temp_DataList.get(position).getTime());
            return view;
        }
    }
}
