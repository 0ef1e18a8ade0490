/*
 * Filter entry screen with two rows that both open SelectQuanCheJianActivity. The first row passes
 * id "0" and the other passes "1". On creation it resets the shared Params.ShaiXuanId. When a row
 * opens the picker, the screen stores itself in Params.Temp_ShaiXuanActivity so other code can
 * reach it.
 */
package com.example.bjhh;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.share.Params;

public class ShaiXuanActivity extends BaseActivity implements View.OnTouchListener{
    private LinearLayout lay_quanchejian,lay_other;
    private TextView tv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shai_xuan);
        init();
        // Cleared on every creation so that a selection from an earlier visit does not carry over.
        Params.ShaiXuanId = "";
    }

    private void init() {
        tv_back= (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               ShaiXuanActivity.this.finish();
            }
        });
        lay_quanchejian= (LinearLayout) findViewById(R.id.lay_quanchejian);
        lay_other= (LinearLayout) findViewById(R.id.lay_other);
        lay_quanchejian.setOnTouchListener(this);
        lay_other.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Intent intent = null;

        // Dims the row on press and restores it on release or cancel. The picker opens only on
        // release, and returning false leaves the event unconsumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.getBackground().setAlpha(100);
                break;

            case MotionEvent.ACTION_UP:
                view.getBackground().setAlpha(255);
                switch (view.getId()) {
                    case R.id.lay_quanchejian:
                        intent = new Intent(this, SelectQuanCheJianActivity.class);
                        intent.putExtra("id","0");
                        break;
                    case R.id.lay_other:
                        intent = new Intent(this, SelectQuanCheJianActivity.class);
                        intent.putExtra("id","1");
                        break;

                }
                if (null != intent) {
                    startActivity(intent);
                    // Set only after a row has started the picker. The static reference keeps this
                    // activity reachable while it sits behind the picker.
                    Params.Temp_ShaiXuanActivity = this;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_CANCEL:
                view.getBackground().setAlpha(255);
                break;
        }
        return false;
    }
}
