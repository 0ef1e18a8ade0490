package com.example.testpic;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;

/**
 * Shows the picked photo at index extra "ID" of Bimp; "删除" takes it out of the pick.
 */
public class PhotoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		changTitle("图片预览");
		// The index defaults to 0 when the extra is missing, and it must be below Bimp.bmp.size().
		final int id = getIntent().getIntExtra("ID", 0);
		((ImageView) findViewById(R.id.img_photo)).setImageBitmap(Bimp.bmp.get(id));
		showTopWenZi();
		Button btn_wenzi = (Button) findViewById(R.id.btn_wenzi);
		btn_wenzi.setText("删除");
		btn_wenzi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// bmp and drr keep the same order; max counts the paths already decoded.
				Bimp.bmp.remove(id);
				Bimp.drr.remove(id);
				Bimp.max--;
				finish();
			}
		});
	}
}
