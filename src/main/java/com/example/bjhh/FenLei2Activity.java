/*
 * Lets the user pick one entry from a server-supplied category list and hands the choice back to
 * the calling screen. onCreate runs init, which wires the cancel button and calls getData; getData
 * shows a progress dialog and fetches on a background thread. The worker parses the reply into
 * cheData and reports through handler_get, which runs showData only on success. showData fills the
 * list, and a tapped row returns its id and name with result code 101.
 */
package com.example.bjhh;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bjhh.adapter.CheAdapter;
import com.google.gson.Gson;
import com.selnolin.domain.CheM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;

import java.util.HashMap;

public class FenLei2Activity extends BaseActivity
{

    private TextView tv_cancel;
    
    private ListView lv_type;
    
    private CheM cheData;
    
    private ProgressDialog pd_get;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, because the platform rejects
        // them once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fen_lei2);
        
        init();
    }
    
    @Override
    protected void onDestroy()
    {
        // The dialog can still be up if the user leaves before the worker replies, so it is
        // dismissed here to keep it from outliving the activity window.
        if (pd_get != null && pd_get.isShowing())
        {
            pd_get.dismiss();
        }
        super.onDestroy();
    }
    
    private void init()
    {
        lv_type = (ListView)findViewById(R.id.lv_type);
        tv_cancel = (TextView)findViewById(R.id.tv_cancel);
        
        tv_cancel.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                FenLei2Activity.this.finish();
            }
        });
        
        getData();
    }
    
    private void getData()
    {
        pd_get = new ProgressDialog(this);
        pd_get.setMessage("获取数据中...");
        pd_get.show();
        
        new Thread()
        {
            public void run()
            {
                try
                {
                    HashMap<String, Object> valuePairs = new HashMap<String, Object>();
                    // id and fid are passed through unchanged from the starting intent; shopid
                    // comes from the shared Params value.
                    valuePairs.put("id", getIntent().getStringExtra("id"));
                    valuePairs.put("shopid", Params.Temp_ShopId);
                    valuePairs.put("fid", getIntent().getStringExtra("fid"));
                    valuePairs.put("action", "get_ShopCategory");
                    // The request runs on the worker thread, and its outcome reaches the UI only
                    // as a message code: 0 is success, 1 is an empty reply, and 2 is a msgcode
                    // other than "1" or any exception.
                    String response = NetUtils.sendByGet(HttpIp.Ip_Base, valuePairs);
                    
                    if (TextUtils.isEmpty(response))
                    {
                        handler_get.sendEmptyMessage(1);
                    }
                    else
                    {
                        Gson gson = new Gson();
                        // cheData is written here on the worker thread and read on the main thread
                        // only after message 0 has been sent, so showData sees the parsed object.
                        cheData = gson.fromJson(response, CheM.class);
                        
                        if (!cheData.getMsgcode().equals("1"))
                        {
                            handler_get.sendEmptyMessage(2);
                        }
                        else
                        {
                            handler_get.sendEmptyMessage(0);
                        }
                    }
                    
                }
                catch (Exception e)
                {
                    handler_get.sendEmptyMessage(2);
                }
            }
            
        }.start();
    }
    
    /**
     * Built during field initialisation on the main thread, so handleMessage runs there; the
     * dialog is closed for every code, but only 0 leads on to showData.
     */
    private Handler handler_get = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if(pd_get.isShowing())
            {
                pd_get.dismiss();
            }
            
            switch (msg.what)
            {
                case 0:
                    showData();
                    break;
                
                default:
                    break;
            }
        }
    };
    
    private void showData()
    {
        try
        {
            // Any exception thrown while building the adapter or listener lands in the empty catch
            // below, and the list stays without an adapter.
            lv_type.setAdapter(new CheAdapter(cheData.getData(), FenLei2Activity.this));
            lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    Intent intent = new Intent();
                    // position indexes the same getData() list that was given to CheAdapter, so
                    // row 3 maps to element 3; the caller has to check for result code 101.
                    intent.putExtra("id", cheData.getData().get(position).getId());
                    intent.putExtra("name", cheData.getData().get(position).getName());
                    setResult(101, intent);
                    FenLei2Activity.this.finish();
                }
            });
        }
        catch (Exception e)
        {
        }
    }
    
}
