package com.whh.view;

import android.app.ProgressDialog;
import android.content.Context;

/** The download progress dialog of the app update. */
public class CommonProgressDialog extends ProgressDialog {
	public CommonProgressDialog(Context context) {
		super(context);
	}
}
