/*
 * Screen with two radio-button tabs that switch between two panels, plus four record rows that
 * open JiFenJiLuListActivity. onCheckedChanged resets both tabs with setBlack, then highlights
 * only the newly checked tab and shows its panel. Each row dims while pressed, and on release it
 * starts the list activity with a type extra from "0" to "3" that tells the rows apart.
 */
package com.example.bjhh;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

public class JiFenJiLuActivity extends BaseActivity implements View.OnTouchListener, CompoundButton.OnCheckedChangeListener
{
    
    private RadioButton rb_yue, rb_jifen;
    
    private LinearLayout lay_yue, lay_jifen, lay_xiaofeijilu, lay_chongzhijilu, lay_duihuanjilu, lay_huoqujilu;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ji_fen_ji_lu);
        changTitle("积分记录");
        
        init();
    }
    
    private void init()
    {
        rb_yue = (RadioButton)findViewById(R.id.rb_yue);
        rb_jifen = (RadioButton)findViewById(R.id.rb_jifen);
        rb_yue.setOnCheckedChangeListener(this);
        rb_jifen.setOnCheckedChangeListener(this);
        
        lay_yue = (LinearLayout)findViewById(R.id.lay_yue);
        lay_jifen = (LinearLayout)findViewById(R.id.lay_jifen);
        
        // Sets the starting state directly (first panel shown, first tab blue), because no
        // check-change callback runs before the user taps.
        lay_yue.setVisibility(View.VISIBLE);
        rb_yue.setTextColor(getResources().getColor(R.color.App_Blue));
        
        lay_xiaofeijilu = (LinearLayout)findViewById(R.id.lay_xiaofeijilu);
        lay_chongzhijilu = (LinearLayout)findViewById(R.id.lay_chongzhijilu);
        lay_duihuanjilu = (LinearLayout)findViewById(R.id.lay_duihuanjilu);
        lay_huoqujilu = (LinearLayout)findViewById(R.id.lay_huoqujilu);
        
        lay_xiaofeijilu.setOnTouchListener(this);
        lay_chongzhijilu.setOnTouchListener(this);
        lay_duihuanjilu.setOnTouchListener(this);
        lay_huoqujilu.setOnTouchListener(this);
    }
    
    @Override
    public void onCheckedChanged(CompoundButton view, boolean ischeck)
    {
        // Unchecked events are ignored: with rb_yue checked, tapping rb_jifen runs setBlack to
        // hide both panels and blacken both labels. It then re-highlights only rb_jifen and shows
        // lay_jifen.
        if (ischeck)
        {
            setBlack();
            switch (view.getId())
            {
                case R.id.rb_yue:
                    rb_yue.setTextColor(getResources().getColor(R.color.App_Blue));
                    lay_yue.setVisibility(View.VISIBLE);
                    break;
                case R.id.rb_jifen:
                    rb_jifen.setTextColor(getResources().getColor(R.color.App_Blue));
                    lay_jifen.setVisibility(View.VISIBLE);
                    break;
                
                default:
                    break;
            }
        }
    }
    
    /**
     * Resets both tabs to black text and both panels to GONE, so that only the branch that follows
     * makes one visible.
     */
    private void setBlack()
    {
        rb_jifen.setTextColor(Color.BLACK);
        rb_yue.setTextColor(Color.BLACK);
        lay_jifen.setVisibility(View.GONE);
        lay_yue.setVisibility(View.GONE);
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Built for every touch event but used only on ACTION_UP.
        Intent intent = new Intent(JiFenJiLuActivity.this, JiFenJiLuListActivity.class);
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Alpha 100 of 255 dims the row's background while it is pressed; a cancelled
                // gesture restores full opacity without launching anything.
                v.getBackground().setAlpha(100);
                break;
            case MotionEvent.ACTION_CANCEL:
                v.getBackground().setAlpha(255);
                break;
            // Release restores full opacity and always launches the list screen, and a view id not
            // listed below starts it without a type extra.
            case MotionEvent.ACTION_UP:
                v.getBackground().setAlpha(255);
                switch (v.getId())
                {
                    case R.id.lay_xiaofeijilu:
                        // The type strings map the four rows to "0" through "3" in the order
                        // xiaofeijilu, chongzhijilu, duihuanjilu, huoqujilu.
                        intent.putExtra("type", "0");
                        break;
                    case R.id.lay_chongzhijilu:
                        intent.putExtra("type", "1");
                        break;
                    case R.id.lay_duihuanjilu:
                        intent.putExtra("type", "2");
                        break;
                    case R.id.lay_huoqujilu:
                        intent.putExtra("type", "3");
                        break;
                    
                    default:
                        break;
                }
                startActivity(intent);
                break;
            
            default:
                break;
        }
        // Returning false does not consume the event, so the view's own touch handling still runs
        // after this listener.
        return false;
    }
    
}
