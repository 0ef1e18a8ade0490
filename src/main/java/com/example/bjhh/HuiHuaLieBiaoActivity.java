package com.example.bjhh;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selnolin.domain.ChatInfoM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.List;

public class HuiHuaLieBiaoActivity extends BaseActivity
{
    
    private ProgressDialog pd_get;
    
    private ChatInfoM chatInfoData;
    
    private SharedPreferences sp;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hui_hua_lie_biao);
        changTitle("会话列表");
        
        // The "info" preferences supply uid, nicheng and logo for the current user's own cache
        // entry in handler_get.
        sp = this.getSharedPreferences("info", Context.MODE_PRIVATE);
        
        getData();
    }
    
    private void getData()
    {
        pd_get = new ProgressDialog(this);
        pd_get.setMessage("获取会话列表...");
        pd_get.show();
        
        new Thread()
        {
            public void run()
            {
                try
                {
                    HashMap<String, Object> valuePairs = new HashMap<String, Object>();
                    // getList is called on the worker thread, and its string goes into the ls
                    // parameter.
                    String targetIds = getList();
                    valuePairs.put("ls", targetIds);
                    valuePairs.put("action", "get_ChatList");
                    // The reply becomes code 0 only when it is non-empty and msgcode equals "1";
                    // every other outcome, including exceptions, becomes code 1.
                    String response = NetUtils.sendByGet(HttpIp.Ip_Base, valuePairs);
                    
                    if (TextUtils.isEmpty(response))
                    {
                        handler_get.sendEmptyMessage(1);
                    }
                    else
                    {
                        Gson gson = new Gson();
                        chatInfoData = gson.fromJson(response, ChatInfoM.class);
                        
                        if (!chatInfoData.getMsgcode().equals("1"))
                        {
                            handler_get.sendEmptyMessage(1);
                        }
                        else
                        {
                            handler_get.sendEmptyMessage(0);
                        }
                    }
                    
                }
                catch (Exception e)
                {
                    handler_get.sendEmptyMessage(1);
                }
            }
            
        }.start();
    }
    
    // Comma-separated target ids of all local conversations
    private String getList()
    {
        // Stays empty, and is returned as is, when the client returns a null list or no
        // conversations.
        String targetIds = "";
        List<Conversation> list = RongIM.getInstance().getRongIMClient().getConversationList();
        
        if (list != null)
        {
            for (int i = 0; i < list.size(); i++)
            {
                targetIds += list.get(i).getTargetId() + ",";
            }
            if (targetIds.length() > 0)
            {
                // Drops the trailing comma: ids a and b build "a,b," and become "a,b". The length
                // check keeps substring(0, -1) from running on an empty string.
                targetIds = targetIds.substring(0, targetIds.length() - 1);
            }
            
            return targetIds;
        }
        else
        {
            return targetIds;
        }
    }
    
    private Handler handler_get = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (pd_get.isShowing())
            {
                pd_get.dismiss();
            }
            switch (msg.what)
            {
                case 0:
                    // Each returned entry is cached with its id and name, and its logo URL is
                    // formed by prefixing HttpIp.ImgPath to the relative logo path.
                    for (int i = 0; i < chatInfoData.getData().size(); i++)
                    {
                        RongIM.getInstance().refreshUserInfoCache(
                                new UserInfo(
                                        chatInfoData.getData().get(i).getId(),
                                        chatInfoData.getData().get(i).getName(),
                                        Uri.parse(HttpIp.ImgPath + chatInfoData.getData().get(i).getLogo())));
                    }
                    // The signed-in user is cached too, from preference values, so the user's own
                    // messages also show a name and avatar.
                    RongIM.getInstance().refreshUserInfoCache(
                            new UserInfo(sp.getString("uid", ""),
                                    sp.getString("nicheng", ""),
                                    Uri.parse(HttpIp.ImgPath + sp.getString("logo", ""))));
                    showData();
                    break;
                // Code 1 still shows the list; conversations then use whatever user info the cache
                // already holds.
                case 1:
                    showData();
                    break;
                
                default:
                    break;
            }
        };
    };
    
    private void showData()
    {
        try
        {
            ConversationListFragment fragment = (ConversationListFragment)getSupportFragmentManager()
                    .findFragmentById(R.id.conversationlist);
            
            // Query keys come from ConversationType.getName(), and each flag decides whether that
            // conversation type is grouped into one row (true) or listed per conversation (false).
            Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon().appendPath("conversationlist")
                    .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")//设置私聊会话是否聚合显示
                    .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")//群组
                    .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//讨论组
                    .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true")//系统
                    .build();
            
            // The fragment is looked up by layout id; if the lookup or URI setup throws, the empty
            // catch leaves the fragment unconfigured.
            fragment.setUri(uri);
        }
        catch (Exception e)
        {
        }
    }
    
}
