package com.example.bjhh;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.example.bjhh.person.LoginActivity;
import com.example.fragment.BJFragment;
import com.example.fragment.FuWuFragment;
import com.example.fragment.PersonFragment;
import com.example.fragment.SearchFragment;
import com.example.fragment.ShouYeFragment;
import com.google.gson.Gson;
import com.qq.xgdemo.common.NotificationService;
import com.selnolin.domain.DingWeiM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.CommonUtil;
import com.selnolin.utils.FileUtils;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.whh.view.CommonProgressDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 上次按返回键的系统时间
     */
    private long mExitTime;

    private MsgReceiver updateListViewReceiver;

    private NotificationService notificationService;

    private SharedPreferences sp;

    Message pushMessage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        XGPushConfig.enableDebug(this, true);
        setContentView(R.layout.activity_main);
        sp = getSharedPreferences("info", Context.MODE_PRIVATE);

        /**融云链接**/
        if (!sp.getString("token", "").equals("")) {
            connect(sp.getString("token", ""));
        }

        new Thread() {
            public void run() {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("type", "0");
                params.put("uid", sp.getString("uid", "0"));
                params.put("action", "add_LoginData");
                @SuppressWarnings("unused")
                String json = NetUtils.sendByGet(HttpIp.Ip_Base, params);
                System.out.println();
            }
        }.start();

        init();
        GuiZe();
        updateVersion();
    }

    private void init() {

        // 动态注册广播
        updateListViewReceiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter();

        if (!sp.getString("uid", "").equals("")) {
            XGPushManager.setTag(this, sp.getString("uid", ""));
        }

        intentFilter.addAction("com.qq.xgdemo.activity.UPDATE_LISTVIEW");
        registerReceiver(updateListViewReceiver, intentFilter);

        // 获取信鸽token值
        Handler handler = new HandlerExtension(this);
        pushMessage = handler.obtainMessage();

        if (sp.getString("ispush", "true").equals("true")) {
            // 注册接口
            XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {
                    Log.w("TPush", "+++ register push sucess. token:" + data);
                    pushMessage.obj = "+++ register push sucess. token:" + data;
                    pushMessage.sendToTarget();
                }

                @Override
                public void onFail(Object data, int errCode, String msg) {
                    Log.w("TPush", "+++ register push fail. token:" + data
                            + ", errCode:" + errCode + ",msg:" + msg);
                    pushMessage.obj = "+++ register push fail. token:" + data
                            + ", errCode:" + errCode + ",msg:" + msg;
                    pushMessage.sendToTarget();
                }
            });
        }

        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setCoorType("bd09ll"); // 设置坐标类型
        mLocClient.setLocOption(option);
        mLocClient.start();

        mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_launcher);
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                mCurrentMode, true, mCurrentMarker));

        HiddenBtnBack();
        mContainer = (FrameLayout) findViewById(R.id.container);
        lay_shouye = (LinearLayout) findViewById(R.id.lay_shouye);
        lay_person = (LinearLayout) findViewById(R.id.lay_person);
        lay_search = (LinearLayout) findViewById(R.id.lay_search);
        lay_fuwu = (LinearLayout) findViewById(R.id.lay_fuwu);
        lay_bj = (LinearLayout) findViewById(R.id.lay_bj);

        img_shouye = (ImageView) findViewById(R.id.img_shouye);
        img_person = (ImageView) findViewById(R.id.img_person);
        img_search = (ImageView) findViewById(R.id.img_s);
        img_fuwu = (ImageView) findViewById(R.id.img_fuwu);
        img_bj = (ImageView) findViewById(R.id.img_bj);

        tv_shouye = (TextView) findViewById(R.id.tv_shouye);
        tv_person = (TextView) findViewById(R.id.tv_person);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_fuwu = (TextView) findViewById(R.id.tv_fuwu);
        tv_bj = (TextView) findViewById(R.id.tv_bj);

        lay_shouye.setOnClickListener(this);
        lay_person.setOnClickListener(this);
        lay_search.setOnClickListener(this);
        lay_fuwu.setOnClickListener(this);
        lay_bj.setOnClickListener(this);
        lay_shouye.performClick();

        frame_HuiHua = (FrameLayout) findViewById(R.id.frame_HuiHua);
        frame_HuiHua.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sp.getString("uid", "").equals("")) {
                    PromptManager.showToast(getApplicationContext(), "请先登录");
                } else if (sp.getString("token", "").equals("")) {
                    PromptManager.showToast(getApplicationContext(), "您的帐号不支持通讯功能");
                } else {
                    // 已登录且支持通讯时，跳转到会话列表
                    Intent intent = new Intent(MainActivity.this,
                            HuiHuaLieBiaoActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private FrameLayout mContainer, frame_HuiHua;
    private LinearLayout lay_shouye, lay_person, lay_search, lay_fuwu, lay_bj;
    private ImageView img_shouye, img_person, img_search, img_fuwu, img_bj;
    private TextView tv_shouye, tv_person, tv_search, tv_fuwu, tv_bj;

    private FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter(
            getSupportFragmentManager()) {

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case R.id.lay_shouye:
                    fragment = ShouYeFragment.instantiation();
                    break;

                case R.id.lay_person:
                    fragment = PersonFragment.instantiation();
                    break;

                case R.id.lay_search:
                    fragment = SearchFragment.instantiation();
                    break;

                case R.id.lay_fuwu:
                    fragment = FuWuFragment.instantiation();
                    break;

                case R.id.lay_bj:
                    fragment = BJFragment.instantiation();
                    break;

                default:
                    fragment = ShouYeFragment.instantiation();
                    break;
            }
            return fragment;
        }
    };

    private void initFoot() {
        img_shouye.setImageResource(R.drawable.footer_ico_01);
        img_person.setImageResource(R.drawable.footer_ico_02);
        img_search.setImageResource(R.drawable.footer_ico_03);
        img_fuwu.setImageResource(R.drawable.footer_ico_04);
        img_bj.setImageResource(R.drawable.footer_ico_05);

        tv_shouye.setTextColor(getResources().getColor(R.color.Foot_Gray));
        tv_person.setTextColor(getResources().getColor(R.color.Foot_Gray));
        tv_search.setTextColor(getResources().getColor(R.color.Foot_Gray));
        tv_fuwu.setTextColor(getResources().getColor(R.color.Foot_Gray));
        tv_bj.setTextColor(getResources().getColor(R.color.Foot_Gray));
    }

    private int IndexTag = -1;

    @Override
    public void onClick(View view) {
        initFoot();
        switch (view.getId()) {
            case R.id.lay_shouye:
                IndexTag = 1;
                changTitle("全国汽车后市场");
                img_shouye.setImageResource(R.drawable.footer_ico_01_b);
                tv_shouye.setTextColor(getResources().getColor(R.color.App_Blue));
                break;

            case R.id.lay_person:
                IndexTag = 4;
                changTitle("个人中心");
                img_person.setImageResource(R.drawable.footer_ico_02_b);
                tv_person.setTextColor(getResources().getColor(R.color.App_Blue));
                if (sp.getString("uid", "").equals("")) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                break;

            case R.id.lay_search:
                IndexTag = 2;
                changTitle("搜索");
                img_search.setImageResource(R.drawable.footer_ico_03_b);
                tv_search.setTextColor(getResources().getColor(R.color.App_Blue));
                break;

            case R.id.lay_fuwu:
                IndexTag = 3;
                changTitle("服务查询");
                img_fuwu.setImageResource(R.drawable.footer_ico_04_b);
                tv_fuwu.setTextColor(getResources().getColor(R.color.App_Blue));
                break;

            case R.id.lay_bj:
                IndexTag = 5;
                changTitle("保驾护航");
                img_bj.setImageResource(R.drawable.footer_ico_05_b);
                tv_bj.setTextColor(getResources().getColor(R.color.App_Blue));
                break;
        }
        Fragment fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(
                mContainer, view.getId());
        mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
        mFragmentPagerAdapter.finishUpdate(mContainer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        frame_HuiHua.setVisibility(View.VISIBLE);
        if (sp.getString("token", "").equals("")) {
            ((TextView) findViewById(R.id.tv_uread)).setVisibility(View.GONE);
        } else {
            recnread();
        }

        checkAll();
        Fragment fragment = null;
        switch (IndexTag) {
            case 1:
                fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, R.id.lay_shouye);
                break;
            case 2:
                fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, R.id.lay_search);
                break;
            case 3:
                fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, R.id.lay_fuwu);
                break;
            case 4:
                fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, R.id.lay_person);
                break;
            case 5:
                fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, R.id.lay_bj);
                break;

            default:
                break;
        }
        mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
        mFragmentPagerAdapter.finishUpdate(mContainer);

        if (IndexTag == 4) {
            if (sp.getString("uid", "").equals("")) {
                lay_shouye.performClick();
            } else {
                fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, R.id.lay_person);
                mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
                mFragmentPagerAdapter.finishUpdate(mContainer);
            }
        }
    }

    private void checkAll() {
        Fragment fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(
                mContainer, R.id.lay_shouye);
        mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
        mFragmentPagerAdapter.finishUpdate(mContainer);
        fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(
                mContainer, R.id.lay_person);
        mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
        mFragmentPagerAdapter.finishUpdate(mContainer);
        fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(
                mContainer, R.id.lay_search);
        mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
        mFragmentPagerAdapter.finishUpdate(mContainer);
        fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(
                mContainer, R.id.lay_fuwu);
        mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
        mFragmentPagerAdapter.finishUpdate(mContainer);
        fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(
                mContainer, R.id.lay_bj);
        mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
        mFragmentPagerAdapter.finishUpdate(mContainer);
    }

    private String lat_str = "";
    private String long_str = "";

    private void dingwei() {
        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("cName", Params.CityName);
                    params.put("action", "get_Location");
                    String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
                    System.out.println();
                    if (!TextUtils.isEmpty(jsonStr)) {
                        Gson gson = new Gson();
                        DingWeiM dingWeiData = gson.fromJson(jsonStr, DingWeiM.class);
                        Params.CityId = dingWeiData.getData().getcId();
                        Params.ProvincialId = dingWeiData.getData().getpId();
                    }
                } catch (Exception e) {
                }
            }
        }.start();
    }

    private void GuiZe() {
        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("action", "get_IntegralRule");
                    String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);

                    if (!TextUtils.isEmpty(jsonStr)) {
                        JSONObject job = JSONObject.parseObject(jsonStr);
                        JSONObject jobData = job.getJSONObject("data");
                        Params.SeeHour = returnHour(jobData.getString("seehour"));
                        Params.DialHour = returnHour(jobData.getString("dialhour"));
                    }
                } catch (Exception e) {
                }
            }
        }.start();
    }

    private String returnHour(String hour) {
        if (TextUtils.isEmpty(hour)) {
            return "2";
        }
        return hour;
    }

    private void connect(String token) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {

            @Override
            public void onTokenIncorrect() {
                PromptManager.showToast(getApplicationContext(), "Token错误");
            }

            @Override
            public void onSuccess(String userid) {
                PromptManager.showToast(getApplicationContext(), "连接成功");
                recnread();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                PromptManager.showToast(getApplicationContext(), "连接失败");
            }
        });
    }

    private void recnread() {
        if (RongIM.getInstance() != null) {
            // 设置消息未读数变化的监听器。
            RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new MyReceiveUnreadCountChangedListener(), Conversation.ConversationType.PRIVATE);
        }
    }

    public String getVersion() {
        PackageManager manager = getPackageManager();
        String version;
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "1.0";
        }
        return version;
    }

    private class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener {

        @Override
        public void onChanged(ConnectionStatus connectionStatus) {

            switch (connectionStatus) {
                case KICKED_OFFLINE_BY_OTHER_CLIENT:
                    XGPushManager.deleteTag(MainActivity.this, sp.getString("uid", ""));
                    sp.edit().clear().commit();
                    PromptManager.showToast(getApplicationContext(), "帐号在另一终端登录");
                    break;
            }
        }
    }

    private class MyReceiveUnreadCountChangedListener implements RongIM.OnReceiveUnreadCountChangedListener {

        @Override
        public void onMessageIncreased(int count) {
            if (count == 0) {
                ((TextView) findViewById(R.id.tv_uread)).setVisibility(View.GONE);
            } else {
                ((TextView) findViewById(R.id.tv_uread)).setText(count + "");
                ((TextView) findViewById(R.id.tv_uread)).setVisibility(View.VISIBLE);
            }
        }
    }

    public class MsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }

    }

    private static class HandlerExtension extends Handler {
        WeakReference<MainActivity> mActivity;

        HandlerExtension(MainActivity activity) {
            mActivity = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity theActivity = mActivity.get();
            if (theActivity == null) {
                theActivity = new MainActivity();
            }
            if (msg != null) {
                Log.w("TPush", msg.obj.toString());
            }
        }
    }

    // -------------------------------------百度定位service接口
    LocationClient mLocClient; // 定位相关
    public MyLocationListenner myListener = new MyLocationListenner();
    private BaiduMap mBaiduMap;
    private MapView mMapView; // 地图相关
    BitmapDescriptor mCurrentMarker;
    boolean isFirstLoc = true; // 是否首次定位

    private MyLocationConfiguration.LocationMode mCurrentMode;

    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
            lat_str = String.valueOf(location.getLatitude());
            long_str = String.valueOf(location.getLongitude());

            if (location.getCity() == null) {
                Params.CityName = "郑州";
            } else {
                String city = location.getCity().substring(0, location.getCity().length() - 1);
                Params.CityName = city;
                dingwei();
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }

    }

    private String downloadStr = "";

    /* ------------------------------------------检测更新 */
    private Handler hanlder_version = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(MainActivity.this);
                    builder2.setMessage("有新版本，马上去更新").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int id) {
                            dialog.dismiss();
                            try {
                                downLoadApk(MainActivity.this, downloadStr);
                            } catch (Exception e) {
                            }
                        }
                    });
                    builder2.setCancelable(false);
                    builder2.show();
                    break;

                case 1:
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage("有新版本，马上去更新").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int id) {
                            dialog.dismiss();
                            try {
                                downLoadApk(MainActivity.this, downloadStr);
                            } catch (Exception e) {
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                    break;
                case 2:

                    break;
                default:
                    break;
            }
        }
    };

    private void updateVersion() {
        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("action", "get_NewVer");
                    String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);

                    if (TextUtils.isEmpty(jsonStr)) {
                        hanlder_version.sendEmptyMessage(2);
                    } else {
                        JSONObject job = JSONObject.parseObject(jsonStr);
                        if (job.getString("msgcode").equals("1")) {
                            JSONObject jobData = job.getJSONObject("data");
                            String bagPath = jobData.getString("bagPath");
                            String isMustUpdate = jobData.getString("isMustUpdate");
                            String content = jobData.getString("content");
                            String ver = jobData.getString("ver");

                            if (compareVersion(ver, CommonUtil.getVersion(MainActivity.this)) > 0) {
                                downloadStr = HttpIp.Ip + bagPath;
                                if (isMustUpdate.equals("0")) { // 不需要更新时提示
                                    hanlder_version.sendEmptyMessage(1);
                                } else if (isMustUpdate.equals("1")) {
                                    hanlder_version.sendEmptyMessage(0);
                                }
                            } else {
                                hanlder_version.sendEmptyMessage(2);
                            }
                        } else {
                            hanlder_version.sendEmptyMessage(2);
                        }
                    }
                } catch (Exception e) {
                    hanlder_version.sendEmptyMessage(2);
                }
            }
        }.start();
    }

    private static int compareVersion(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    @Override
    protected void onDestroy() {
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        unregisterReceiver(updateListViewReceiver);
        super.onDestroy();
    }

    /**
     * 监听 返回键按钮
     **/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(MainActivity.this, "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static File file;

    public static void downLoadApk(final Context context, final String path) {
        final CommonProgressDialog mDialog = new CommonProgressDialog(context);
        mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("正在下载更新...");
        mDialog.show();

        new Thread() {
            @Override
            public void run() {
                try {
                    File file = getFileFromServer(path, mDialog);
                    sleep(1000);
                    mDialog.dismiss(); // 结束掉进度条对话框

                    if (file != null && hasSameSigner(context, file)) {
                        installApk(context, file);
                    } else {
                        Log.w("Update", "downloaded package does not match this app");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private static boolean hasSameSigner(Context context, File file) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && installed.signatures.length > 0
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static File getFileFromServer(String path, CommonProgressDialog mDialog) throws Exception {
        // sdcard 挂载在手机上并且可用时才下载
        if (FileUtils.hasSdcard()) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            // 获取到文件的大小
            mDialog.setMax(conn.getContentLength());
            InputStream is = conn.getInputStream();
            File file = new File(Environment.getExternalStorageDirectory(), "BJHH.apk");
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[2048];
            int len;
            int total = 0;
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                // 获取当前下载量
                mDialog.setProgress(total);
            }
            fos.close();
            bis.close();
            is.close();
            return file;
        } else {
            return null;
        }
    }

    /**
     * 安装apk
     */
    protected static void installApk(Context context, File file) {
        Intent intent = new Intent();
        // 执行动作
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
