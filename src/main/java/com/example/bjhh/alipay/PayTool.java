package com.example.bjhh.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.selnolin.utils.ToastUtil;

/**
 * Hands an Alipay payment to the Alipay SDK off the UI thread and reports its resultStatus
 * ("9000" = paid) to the callback on the UI thread.
 */
public class PayTool {

	private static PayTool instance;

	/**
	 * One shared instance, created on first use; it keeps no state between payments.
	 */
	public static PayTool getInstance() {
		if (instance == null) {
			instance = new PayTool();
		}
		return instance;
	}

	// order: subject, body, total_fee, out_trade_no
	public void startPay(final Activity activity, final PayCallback callback, String[] order) {
		// Every value is quoted; for example order {"s","b","9.9","Online12"} gives
		// out_trade_no="Online12"&subject="s"&body="b"&total_fee="9.9".
		final String orderInfo = "out_trade_no=\"" + order[3] + "\"&subject=\"" + order[0] + "\"&body=\"" + order[1]
				+ "\"&total_fee=\"" + order[2] + "\"";
		new Thread() {
			public void run() {
				// PayTask.pay blocks until the Alipay flow ends, so it runs on this worker thread.
				String result = new PayTask(activity).pay(orderInfo, true);
				// The status is the text inside the first pair of braces, for example
				// "resultStatus={9000};..." gives "9000".
				final String status = result.substring(result.indexOf('{') + 1, result.indexOf('}'));
				activity.runOnUiThread(new Runnable() {
					public void run() {
						ToastUtil.showShort(activity, status.equals("9000") ? "支付成功" : "支付失败");
						callback.doWork(status);
					}
				});
			}
		}.start();
	}

	public interface PayCallback {
		void doWork(String payResult);
	}

}
