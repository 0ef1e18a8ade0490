/*
 * Runs a cascading region picker. Tapping a row (sheng, shi, xian, qu) launches a single-choice
 * picker for result with request 101, passing the parent level's id. A picker's reply arrives in
 * onActivityResult, where result codes 4 to 7 fill in one level's name and id. Choosing a
 * different value at a higher level clears every level below it. tv_ok stays hidden until a shi,
 * xian or qu result arrives. Confirming returns the collected ids with result code 102. When the
 * "type" extra is "ss" or "mss", only the province and city rows are shown.
 */
package com.example.bjhh;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.utils.PromptManager;

public class FWSShengShiXianQuActivity extends BaseActivity implements View.OnTouchListener {


    private LinearLayout lay_sheng;
    private LinearLayout lay_shi;
    private LinearLayout lay_qu;
    private LinearLayout lay_xian;

    private TextView tv_sheng;
    private TextView tv_shi;
    private TextView tv_qu;
    private TextView tv_xian;

    private TextView tv_back;
    private TextView tv_cancel;
    private TextView tv_ok;


    /**
     * An empty id means "not chosen yet". onTouch checks these with TextUtils.isEmpty to refuse
     * opening a lower-level picker before its parent level is set.
     */
    private String shengName = "";
    private String shengId = "";
    private String shiName = "";
    private String shiId = "";
    private String xianName = "";
    private String xianId = "";
    private String quName = "";
    private String quId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shengshixianqu);
        init();
    }

    private void init() {
        lay_sheng = (LinearLayout) findViewById(R.id.lay_sheng);
        lay_shi = (LinearLayout) findViewById(R.id.lay_shi);
        lay_xian = (LinearLayout) findViewById(R.id.lay_xian);
        lay_qu = (LinearLayout) findViewById(R.id.lay_qu);

        lay_sheng.setOnTouchListener(this);
        lay_shi.setOnTouchListener(this);
        lay_xian.setOnTouchListener(this);
        lay_qu.setOnTouchListener(this);

        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        // Confirm starts hidden. onActivityResult shows it once a city or lower level is picked,
        // and hides it again when a province change clears the city.
        tv_ok.setVisibility(View.GONE);
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                FWSShengShiXianQuActivity.this.finish();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Returns all four ids but only shiName among the names. The caller reads the
                // result through result code 102.
                Intent intent = new Intent();
                intent.putExtra("shengId", shengId);
                intent.putExtra("shiId", shiId);
                intent.putExtra("shiName", shiName);
                intent.putExtra("xianId", xianId);
                intent.putExtra("quId", quId);
                setResult(102, intent);
                FWSShengShiXianQuActivity.this.finish();
            }
        });
        tv_sheng = (TextView) findViewById(R.id.tv_sheng);
        tv_shi = (TextView) findViewById(R.id.tv_shi);
        tv_xian = (TextView) findViewById(R.id.tv_xian);
        tv_qu = (TextView) findViewById(R.id.tv_qu);
        // The type extra is re-read for each comparison. A missing extra leaves all four rows
        // visible.
        if (getIntent().getStringExtra("type") != null && (getIntent().getStringExtra("type").equals("ss") || getIntent().getStringExtra("type").equals("mss"))) {
            // 如果是选择省市 就把 区县 隐藏起来
            lay_qu.setVisibility(View.GONE);
            lay_xian.setVisibility(View.GONE);
        }
    }

    /**
     * Gives press feedback by dimming the row's background to alpha 100 on press and restoring it
     * to 255 on release or cancel. The row's picker is launched only on release.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Intent intent = null;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.getBackground().setAlpha(100);
                break;

            case MotionEvent.ACTION_UP:
                view.getBackground().setAlpha(255);
                switch (view.getId()) {
                    case R.id.lay_sheng:
                        intent = new Intent(FWSShengShiXianQuActivity.this, SelectSingleShengActivity.class);
                        break;

                    case R.id.lay_shi:
                        intent = new Intent(FWSShengShiXianQuActivity.this, SelectSingleShiActivity.class);
                        // Each lower picker needs its parent id. Without one, a toast is shown and
                        // no activity starts. The row's background alpha has already been restored
                        // above, so the row does not stay dimmed.
                        if (TextUtils.isEmpty(shengId)) {
                            PromptManager.showToast(getApplicationContext(), "请先选择省份");
                            return false;
                        }
                        // lay_shi passes shengId as "pid", lay_xian passes shiId as "cid", and
                        // lay_qu passes xianId as "aid".
                        intent.putExtra("pid", shengId);
                        break;

                    case R.id.lay_xian:
                        intent = new Intent(FWSShengShiXianQuActivity.this, SelectSingleQuActivity.class);
                        if (TextUtils.isEmpty(shiId)) {
                            PromptManager.showToast(getApplicationContext(), "请先选择城市");
                            return false;
                        }
                        intent.putExtra("cid", shiId);
                        break;

                    case R.id.lay_qu:
                        intent = new Intent(FWSShengShiXianQuActivity.this, SelectSingleXianActivity.class);
                        if (TextUtils.isEmpty(xianId)) {
                            PromptManager.showToast(getApplicationContext(), "请先选择区县");
                            return false;
                        }
                        intent.putExtra("aid", xianId);
                        break;
                }
                // Stays null only when the touched view is none of the four rows.
                if (intent != null) {
                    startActivityForResult(intent, 101);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                view.getBackground().setAlpha(255);
                break;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A picker that closes without returning data leaves the current selection unchanged.
        if (intent != null) {
            switch (resultCode) {
                case 4:
                    shengName = intent.getStringExtra("name");
                    // Picking a different province clears the city, county and district already
                    // chosen, so no stale lower-level ids can be returned.
                    String newShengId = intent.getStringExtra("id");
                    // TextUtils.equals also treats two nulls as equal. Picking the same province
                    // again therefore keeps the chosen city and lower levels, while a different id
                    // clears them.
                    if (!TextUtils.equals(newShengId, shengId)) {
                        shiName = "";
                        shiId = "";
                        xianName = "";
                        xianId = "";
                        quName = "";
                        quId = "";
                        tv_shi.setText(shiName);
                        tv_xian.setText(xianName);
                        tv_qu.setText(quName);
                        // The city was just cleared, so confirming now would return no city. The
                        // confirm button is hidden until a new city is picked.
                        tv_ok.setVisibility(View.GONE);
                    }
                    shengId = newShengId;
                    tv_sheng.setText(shengName);
                    break;
                case 5:
                    shiName = intent.getStringExtra("name");
                    String newShiId = intent.getStringExtra("id");
                    // Same rule one level down: a new city id drops xian and qu but keeps the
                    // province.
                    if (!TextUtils.equals(newShiId, shiId)) {
                        xianName = "";
                        xianId = "";
                        quName = "";
                        quId = "";
                        tv_xian.setText(xianName);
                        tv_qu.setText(quName);
                    }
                    shiId = newShiId;
                    tv_shi.setText(shiName);
                    // Any city result makes confirming possible, even when xian and qu are still
                    // empty.
                    tv_ok.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    xianName = intent.getStringExtra("name");
                    String newXianId = intent.getStringExtra("id");
                    // A new xian id clears only qu, the single level below it.
                    if (!TextUtils.equals(newXianId, xianId)) {
                        quName = "";
                        quId = "";
                        tv_qu.setText(quName);
                    }
                    xianId = newXianId;
                    tv_xian.setText(xianName);
                    tv_ok.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    // qu is the lowest level, so nothing beneath it needs clearing.
                    quName = intent.getStringExtra("name");
                    quId = intent.getStringExtra("id");
                    tv_qu.setText(quName);
                    tv_ok.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

}
