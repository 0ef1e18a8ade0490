/*
 * Menu screen with three rows, each opening one screen: MyPersonQiuGouActivity,
 * MyPersonFaBuActivity or MyPersonBaoGuangActivity. init wires all three rows to onTouch. onTouch
 * dims a row while a finger is down, restores it on release or cancel, and starts the matching
 * activity only on release.
 */
package com.example.bjhh.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;

public class MyQiuGouActivity extends BaseActivity implements View.OnTouchListener {

    private LinearLayout lay_qiugou, lay_fabu, lay_baoguang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qiu_gou);
        changTitle("求购发布");
        init();
    }

    private void init() {
        lay_qiugou = (LinearLayout) findViewById(R.id.lay_qiugou);
        lay_fabu = (LinearLayout) findViewById(R.id.lay_fabu);
        lay_baoguang = (LinearLayout) findViewById(R.id.lay_baoguang);
        lay_qiugou.setOnTouchListener(this);
        lay_fabu.setOnTouchListener(this);
        lay_baoguang.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Intent intent = null;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // 按下
                v.getBackground().setAlpha(100);
                break;
            case MotionEvent.ACTION_MOVE: // 移动

                break;
            case MotionEvent.ACTION_UP: // 松开
                v.getBackground().setAlpha(255);

                switch (v.getId()) {
                    case R.id.lay_qiugou: {
                        intent = new Intent(this, MyPersonQiuGouActivity.class);
                        break;

                    }

                    case R.id.lay_fabu: {
                        intent = new Intent(this, MyPersonFaBuActivity.class);
                        break;
                    }
                    case R.id.lay_baoguang: {
                        intent = new Intent(this, MyPersonBaoGuangActivity.class);
                        break;
                    }

                    default:
                        break;
                }

                // intent stays null for any other view id, so nothing starts.
                if (intent != null) {
                    startActivity(intent);
                }

                break;
            case MotionEvent.ACTION_CANCEL:// 取消事件
                v.getBackground().setAlpha(255);
                break;

        }
        // Returns false so the event still reaches the view's own handling. The dimming needs
        // every row to have a background drawable.
        return false;
    }
}
