/*
 * Shows the activity_select_other layout without a title bar; tv_cancel closes the screen.
 */
package com.example.bjhh;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class SelectOtherActivity extends BaseActivity {

	private TextView tv_cancel;
	private TextView tv_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the call fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_other);
		init();
	}

	private void init() {
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		// Cancelling just finishes the activity and returns no result.
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});
	}
	
	
}
