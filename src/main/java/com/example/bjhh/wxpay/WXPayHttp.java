/*
 * Builds a unified-order XML from the app and merchant ids, the shared body, the trade number and
 * the amount. The order is posted synchronously with NoHttp on a new thread, and the response goes
 * to a WXPayHttpListener on the UI thread, whose doWork shows the payment outcome. setBody must be
 * called before WeixinPay because the body is static and read when the XML is built.
 */
package com.example.bjhh.wxpay;

import android.app.Activity;

import com.selnolin.utils.ToastUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.Map;

/**
 * Sends a WeChat Pay order off the UI thread and shows whether the reply's trade_state says paid.
 */
public class WXPayHttp {

	private static WXPayHttp instance;
	/**
	 * Shared by every call; if it was never set, string concatenation writes the text "null" into
	 * the XML.
	 */
	private static String body;

	public static WXPayHttp getInstance() {
		if (instance == null) {
			instance = new WXPayHttp();
		}
		return instance;
	}

	public static void setBody(String b) {
		body = b;
	}

	// order: out_trade_no, amount in yuan
	public void WeixinPay(final Activity activity, String[] order) {
		final Request<String> request = NoHttp.createStringRequest("https://api.mch.weixin.qq.com/pay/unifiedorder",
				RequestMethod.POST);
		// The amount in yuan becomes an integer in fen. For example "0.29" times 100 gives
		// 28.999999999999996, and Math.round brings it back to 29.
		request.setDefineRequestBodyForXML("<xml><appid>" + Constants.APP_ID + "</appid><mch_id>" + Constants.PARTNER_ID
				+ "</mch_id><body>" + body + "</body><out_trade_no>" + order[0] + "</out_trade_no><total_fee>"
				+ Math.round(Double.parseDouble(order[1]) * 100) + "</total_fee><notify_url>" + Constants.DEFAULT_CALLBACK
				+ "</notify_url><trade_type>APP</trade_type></xml>");
		// Only a trade_state of exactly "SUCCESS" counts as paid; a missing key counts as failure.
		final WXPayHttpListener listener = new WXPayHttpListener(activity) {
			@Override
			public void doWork(Map<String, String> map) {
				ToastUtil.showShort(activity, "SUCCESS".equals(map.get("trade_state")) ? "支付成功" : "支付失败");
			}
		};
		new Thread() {
			public void run() {
				// startRequestSync blocks until the reply arrives, which is why it runs on its own
				// thread and the result goes back through runOnUiThread.
				final Response<String> response = NoHttp.startRequestSync(request);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// onSucceed is called whatever the response, with what 0.
						listener.onSucceed(0, response);
					}
				});
			}
		}.start();
	}

}
