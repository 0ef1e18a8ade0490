// Stand-in for the NoHttp library and the WeChat pay server behind it (billing): no payment is made
// here, so the reply says trade_state NOTPAY; only a test's own setNextResultPaid(true) makes the next
// reply SUCCESS.
package com.yolanda.nohttp;

public class NoHttp {
	private static boolean nextPaid;

	public static void setNextResultPaid(boolean paid) {
		nextPaid = paid;
	}

	public static Request<String> createStringRequest(String url, RequestMethod method) {
		return new Request<String>(url, method);
	}

	public static Response<String> startRequestSync(Request<String> request) {
		final String state = nextPaid ? "SUCCESS" : "NOTPAY";
		nextPaid = false;
		return new Response<String>() {
			@Override
			public String get() {
				return "<xml><return_code>SUCCESS</return_code><trade_state>" + state + "</trade_state></xml>";
			}
		};
	}
}
