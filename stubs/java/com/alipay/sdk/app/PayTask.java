// Stand-in for the Alipay SDK (billing): a payment is not made here, so pay() answers resultStatus 6001
// (cancelled); only a test's own setNextResultPaid(true) makes the next answer 9000 (paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static boolean nextPaid;

	public PayTask(Activity activity) {
	}

	public static void setNextResultPaid(boolean paid) {
		nextPaid = paid;
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		boolean paid = nextPaid;
		nextPaid = false;
		return paid ? "resultStatus={9000};memo={};result={}" : "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
