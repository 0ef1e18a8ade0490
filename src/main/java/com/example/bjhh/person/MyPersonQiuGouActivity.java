/*
 * Shows a paged list of entries for the uid stored in preferences, fetched from the server's
 * get_AskBuyList action, and opens a detail screen or an image viewer from it. onResume restarts
 * from page 1, and scrolling to the last row while idle asks for the next page. getQiuGouData
 * sends each request on a worker thread and returns the result to handler_qiugou stamped with a
 * generation number. The handler drops stale replies and appends accepted pages to
 * Temp_qgDataList, which QiuGouAdapter and the item click listener both read. The loading flag
 * allows one request at a time, and ye tracks the last page asked for so a failed or empty page
 * can be rolled back.
 */
package com.example.bjhh.person;

import android.app.ProgressDialog;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bjhh.BaseActivity;
import com.example.bjhh.ImageDetailActivity;
import com.example.bjhh.QiuGouFaBuEditActivity;
import com.example.bjhh.QiuGouPersonDetailActivity;
import com.example.bjhh.R;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.QiuGouListM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.whh.view.CircularImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPersonQiuGouActivity extends BaseActivity {

    private PullToRefreshListView lv_qiugou;
    private ProgressDialog pd_get;
    private SharedPreferences sp;
    private QiuGouAdapter qgAdapter;
    /**
     * Last payload the handler accepted. Every accepted message overwrites it, so it is null after
     * an empty or failed response, and showQiuGou reads it right after it is set.
     */
    private QiuGouListM qiugouData;

    /**
     * Runs on the main thread, so ye, loading and the row list change only there while the worker
     * just builds messages. what is 0 for a page, 2 for no data or an error, and 1 for an empty
     * response; arg1 carries the generation the request started in.
     */
    private Handler handler_qiugou = new Handler() {
        public void handleMessage(Message msg) {
            // A reply to a request started before the last onResume has an older generation and is
            // dropped, so its rows never mix into the rebuilt list. onResume has already cleared
            // loading for that case.
            if (msg.arg1 != loadGen) {
                return;
            }
            loading = false;
            qiugouData = (QiuGouListM) msg.obj;
            if (pd_get.isShowing()) {
                pd_get.dismiss();
            }
            lv_qiugou.onRefreshComplete();
            switch (msg.what) {
                case 0: // 成功
                    showQiuGou();

                    break;
                case 2: // 无数据
                    // Rolling ye back makes the next scroll to the end ask for the same page
                    // again. For example, if page 3 returns nothing, ye goes from 3 to 2 and the
                    // next request sends index 3 again.
                    ye--;
                    mBottomDialog.setText("亲，别滑了，没有数据了");
                    // showQiuGou still runs here so that a list with no rows at all gets its
                    // toast.
                    showQiuGou();
                    break;
                default:
                    // An empty response (code 1) only rolls the page back; the list and its
                    // adapter are left untouched.
                    ye--;
                    break;
            }

            // Runs for every accepted reply, whatever its code.
            mBottomDialog.dismiss(500);
        }
    };

    /**
     * Rows gathered across all pages since the last onResume. The adapter and the item click
     * listener index straight into it, and only main-thread code changes it.
     */
    private List<QiuGouListM.QiuGouInfo> Temp_qgDataList = new ArrayList<>();
    /**
     * Number of the last page requested. It is 0 before any request and is incremented on the
     * main thread before each call, so the first request sends index 1; a failed page gives it
     * back.
     */
    private int ye = 0;
    /**
     * True from the start of a request until its reply is handled. It stops repeated idle-scroll
     * events from starting overlapping page requests.
     */
    private boolean loading;
    /**
     * Generation counter bumped by every onResume. Each request carries the value that was current
     * when it started, so the handler can tell stale replies from live ones.
     */
    private int loadGen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_person_qiu_gou);

        changTitle("求购");
        sp = getSharedPreferences("info", MODE_PRIVATE);
        init();
    }

    private void init() {
        lv_qiugou = (PullToRefreshListView) findViewById(R.id.lv_qiugou);
        // Pull gestures are turned off, so new pages come only from the scroll listener below.
        lv_qiugou.setMode(PullToRefreshBase.Mode.DISABLED);

        lv_qiugou.setOnScrollListener(new AbsListView.OnScrollListener() {
            // 滑动状态发生变化的时候调用
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                System.out.println();
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 空闲状态

                        // 如果滚动到最后一个可见item条目
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            // Fires each time scrolling stops with the last row in view.
                            // getQiuGouData ignores the call while a request is still running.
                            getQiuGouData();
                        }
                        break;
                }
            }

            // 滑动到每一个条目调用
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                System.out.println();
            }
        });

    }

    public void On_QiuGou(View v) {
        Intent intent = new Intent(this, QiuGouFaBuEditActivity.class);
        intent.putExtra("type", "1");
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume throws away the old pages and starts again from page 1. Bumping loadGen
        // makes any reply still in flight stale, and loading is cleared here because that stale
        // reply will never clear it.
        ye = 0;
        loadGen++;
        loading = false;
        Temp_qgDataList.clear();
        if (qgAdapter != null) {
            // The adapter is told at once so the list stops showing rows that are no longer in
            // Temp_qgDataList.
            qgAdapter.notifyDataSetChanged();
        }
        getQiuGouData();
    }

    private void getQiuGouData() {
        if (loading) {
            return;
        }
        loading = true;
        // The first page shows a blocking progress dialog, replacing any that is still on screen.
        // Later pages show the bottom dialog over the list instead.
        if (ye == 0) {
            if (pd_get != null && pd_get.isShowing()) {
                pd_get.dismiss();
            }
            pd_get = new ProgressDialog(this);
            pd_get.setMessage("获取数据中...");
            pd_get.show();
        } else {
            mBottomDialog.showAtLocation(lv_qiugou, Gravity.BOTTOM, 0, 0);
        }

        // page and gen are fixed before the thread starts because ye and loadGen may change before
        // it runs. For example, with ye at 0 this request sends index 1 and leaves ye at 1.
        final int page = ++ye;
        final int gen = loadGen;
        // 耗时的操作
        new Thread() {
            public void run() {
                try {
                    // 上传数据到服务器
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("action", "get_AskBuyList");
                    // The uid comes from the info preferences, or an empty string when none is
                    // stored.
                    params.put("uid", sp.getString("uid", ""));
                    params.put("index", page);
                    // 将请求的结果保存起来
                    String jsonStr = NetUtils.sendByClientPost(HttpIp.Ip_Base, params);
                    if (TextUtils.isEmpty(jsonStr)) {
                        // An empty body becomes code 1 with no payload.
                        handler_qiugou.obtainMessage(1, gen, 0).sendToTarget();
                    } else {
                        Gson gson = new Gson();
                        // The page travels in the message; the handler stores it in qiugouData.
                        QiuGouListM data = gson.fromJson(jsonStr, QiuGouListM.class);

                        // msgcode "1" marks a page to append. Any other code is sent as code 2
                        // together with the parsed object, so showQiuGou still tries to append
                        // that object's data list.
                        if (data.getMsgcode().equals("1")) {
                            handler_qiugou.obtainMessage(0, gen, 0, data).sendToTarget();
                        } else {
                            handler_qiugou.obtainMessage(2, gen, 0, data).sendToTarget();
                        }

                    }

                } catch (Exception e) {
                    // Any exception, such as a network or parse failure, is sent as code 2 with no
                    // payload. The handler then rolls the page back and sets the no-more-data
                    // text.
                    handler_qiugou.obtainMessage(2, gen, 0).sendToTarget();
                }
            }
        }.start();
    }

    private void showQiuGou() {
        try {

            if (qiugouData != null) {
                // After a failed request qiugouData is null, so a code-2 message appends nothing.
                Temp_qgDataList.addAll(qiugouData.getData());
            }

            // The toast depends on the total gathered since the last resume, not on this page
            // alone.
            if (Temp_qgDataList.size() == 0) {
                PromptManager.showToast(getApplicationContext(), "暂无信息");
            }

            // The adapter is created on the first display and kept after that. Later pages only
            // notify it, so rows already shown keep their places.
            if (qgAdapter == null) {
                qgAdapter = new QiuGouAdapter();
                lv_qiugou.setAdapter(qgAdapter);

            } else {
                qgAdapter.notifyDataSetChanged();
            }

            // The listener is set again on each call. It reads Temp_qgDataList at click time, so
            // it sees the current rows.
            lv_qiugou.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                    Intent intent = new Intent(MyPersonQiuGouActivity.this, QiuGouPersonDetailActivity.class);
                    // The position is reduced by 1 before indexing, so the first data row is
                    // expected at position 1. For example, a click at position 3 opens the item at
                    // index 2.
                    intent.putExtra("id", Temp_qgDataList.get(arg2 - 1).getId());
                    intent.putExtra("uid", Temp_qgDataList.get(arg2 - 1).getUid());
                    intent.putExtra("phone", Temp_qgDataList.get(arg2 - 1).getPhone());

                    intent.putExtra("name", Temp_qgDataList.get(arg2- 1).getName());
                    intent.putExtra("logo", Temp_qgDataList.get(arg2 - 1).getLogo());
                    intent.putExtra("status", Temp_qgDataList.get(arg2 - 1).getStatus());
                    intent.putExtra("content", Temp_qgDataList.get(arg2 - 1).getContent());
                    intent.putExtra("time", Temp_qgDataList.get(arg2 - 1).getTime());
                    intent.putExtra("bjCount", Temp_qgDataList.get(arg2 - 1).getBjCount());

                    // Only the first three image paths are passed on, as img1, img2 and img3. An
                    // item with fewer images sends only the keys it has.
                    if (Temp_qgDataList.get(arg2 - 1).getImgList().size() > 0) {
                        intent.putExtra("img1", Temp_qgDataList.get(arg2 - 1).getImgList().get(0));
                    }
                    if (Temp_qgDataList.get(arg2 - 1).getImgList().size() > 1) {
                        intent.putExtra("img2", Temp_qgDataList.get(arg2 - 1).getImgList().get(1));
                    }
                    if (Temp_qgDataList.get(arg2 - 1).getImgList().size() > 2) {
                        intent.putExtra("img3", Temp_qgDataList.get(arg2 - 1).getImgList().get(2));
                    }

                    startActivity(intent);
                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * Draws one row per entry in Temp_qgDataList, reading the outer list directly rather than
     * keeping a copy. The avatar and up to three thumbnails all load through one ImageLoader
     * shared by every row.
     */
    private class QiuGouAdapter extends BaseAdapter {

        private ImageLoader mImageLoader = new ImageLoader(MyPersonQiuGouActivity.this);

        public QiuGouAdapter() {

        }

        public ImageLoader getImageLoader() {
            return mImageLoader;
        }

        @Override
        public int getCount() {

            // The count follows Temp_qgDataList, so calling notifyDataSetChanged after any change
            // to that list is enough to redraw.
            return Temp_qgDataList.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Rows are recycled: a view is inflated only when none is handed in, and every field
            // below is set again so nothing from the previous item remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyPersonQiuGouActivity.this).inflate(R.layout.qiugou_item,
                        null);
            }

            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            TextView tv_num = (TextView) convertView.findViewById(R.id.tv_num);

            final ImageView img_1 = (ImageView) convertView.findViewById(R.id.img_1);
            final ImageView img_2 = (ImageView) convertView.findViewById(R.id.img_2);
            final ImageView img_3 = (ImageView) convertView.findViewById(R.id.img_3);

            CircularImage img_head = (CircularImage) convertView.findViewById(R.id.img_head);
            // The avatar URL is HttpIp.ImgPath followed by the item's logo path; the thumbnails
            // below are built the same way.
            mImageLoader.DisplayImage(HttpIp.ImgPath + Temp_qgDataList.get(position).getLogo(), img_head, false);

            tv_name.setText(Temp_qgDataList.get(position).getName());

            // Status "0" shows as unresolved on a yellow background; any other value shows as
            // resolved on a gray one.
            if (Temp_qgDataList.get(position).getStatus().equals("0")) {
                tv_status.setText("未解决");
                tv_status.setBackgroundResource(R.drawable.yellow_yuanjiao_bg);
            } else {
                tv_status.setText("已解决");
                tv_status.setBackgroundResource(R.drawable.gray_yuanjiao_g);
            }

            tv_content.setText(Temp_qgDataList.get(position).getContent());
            tv_time.setText(Temp_qgDataList.get(position).getTime());
            tv_num.setText(Temp_qgDataList.get(position).getBjCount());

            // A recycled row's image views are hidden first, then shown for this item's images.
            img_1.setVisibility(View.GONE); img_2.setVisibility(View.GONE); img_3.setVisibility(View.GONE);
            if (Temp_qgDataList.get(position).getImgList().size() > 0) {
                img_1.setVisibility(View.VISIBLE);
                mImageLoader.DisplayImage(HttpIp.ImgPath + Temp_qgDataList.get(position).getImgList().get(0), img_1,
                        false);
            }

            if (Temp_qgDataList.get(position).getImgList().size() > 1) {
                img_2.setVisibility(View.VISIBLE);
                mImageLoader.DisplayImage(HttpIp.ImgPath + Temp_qgDataList.get(position).getImgList().get(1), img_2,
                        false);
            }

            if (Temp_qgDataList.get(position).getImgList().size() > 2) {
                img_3.setVisibility(View.VISIBLE);
                mImageLoader.DisplayImage(HttpIp.ImgPath + Temp_qgDataList.get(position).getImgList().get(2), img_3,
                        false);
            }

            // Each thumbnail opens ImageDetailActivity with its on-screen position and size, the
            // item's whole image list and its own index (0, 1 or 2), and suppresses the default
            // transition. The listeners are replaced on every bind, so they always use this row's
            // position.
            img_1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyPersonQiuGouActivity.this, ImageDetailActivity.class);
                    int[] location = new int[2];
                    img_1.getLocationOnScreen(location);
                    // Only addr is trimmed; the list sent as data goes unchanged.
                    intent.putExtra("addr", Temp_qgDataList.get(position).getImgList().get(0).trim());
                    intent.putExtra("locationX", location[0]);
                    intent.putExtra("locationY", location[1]);
                    intent.putExtra("width", img_1.getWidth());
                    intent.putExtra("height", img_1.getHeight());
                    intent.putStringArrayListExtra("data", (ArrayList) Temp_qgDataList.get(position).getImgList());
                    intent.putExtra("index", 0);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });
            img_2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyPersonQiuGouActivity.this, ImageDetailActivity.class);
                    int[] location = new int[2];
                    img_2.getLocationOnScreen(location);
                    intent.putExtra("addr", Temp_qgDataList.get(position).getImgList().get(1).trim());
                    intent.putExtra("locationX", location[0]);
                    intent.putExtra("locationY", location[1]);
                    intent.putExtra("width", img_2.getWidth());
                    intent.putExtra("height", img_2.getHeight());
                    intent.putStringArrayListExtra("data", (ArrayList) Temp_qgDataList.get(position).getImgList());
                    intent.putExtra("index", 1);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });
            img_3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyPersonQiuGouActivity.this, ImageDetailActivity.class);
                    int[] location = new int[2];
                    img_3.getLocationOnScreen(location);
                    intent.putExtra("addr", Temp_qgDataList.get(position).getImgList().get(2).trim());
                    intent.putExtra("locationX", location[0]);
                    intent.putExtra("locationY", location[1]);
                    intent.putExtra("width", img_3.getWidth());
                    intent.putExtra("height", img_3.getHeight());
                    intent.putStringArrayListExtra("data", (ArrayList) Temp_qgDataList.get(position).getImgList());
                    intent.putExtra("index", 2);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });

            return convertView;
        }

    }

}
