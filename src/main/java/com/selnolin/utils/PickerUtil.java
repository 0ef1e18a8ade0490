package com.selnolin.utils;

import android.content.Context;

import com.lvfq.pickerview.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PickerUtil {

	/**
	 * Opens a date picker of the given type starting at today; the chosen date reaches the
	 * callback formatted with format (a SimpleDateFormat pattern).
	 */
	public static void alertTimerPicker(Context context, TimePickerView.Type type, final String format,
			final TimerPickerCallBack callBack) {
		TimePickerView picker = new TimePickerView(context, type);
		picker.setTime(new Date());
		picker.setCyclic(false);
		picker.setCancelable(true);
		picker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				callBack.onTimeSelect(new SimpleDateFormat(format).format(date));
			}
		});
		picker.show();
	}

	public interface TimerPickerCallBack {
		void onTimeSelect(String timer);
	}
}
