// Replacement for the lvfq pickerview library's TimePickerView: a date dialog that reports the chosen date.
package com.lvfq.pickerview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
	private final Context context;
	private OnTimeSelectListener listener;
	private Date time = new Date();
	private boolean cancelable = true;

	/**
	 * The type is ignored and a date-only dialog is always shown; the library also offers hour and
	 * minute wheels for other types.
	 */
	public TimePickerView(Context context, Type type) {
		this.context = context;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	// the date dialog has no wheels to cycle
	public void setCyclic(boolean cyclic) {
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		this.listener = listener;
	}

	public void show() {
		Calendar c = Calendar.getInstance();
		c.setTime(time);
		DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				Calendar d = Calendar.getInstance();
				d.clear();
				d.set(year, month, day);
				if (listener != null) {
					listener.onTimeSelect(d.getTime());
				}
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	public enum Type {
		YEAR_MONTH_DAY
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}
}
