/*
 * Holds the WeChat pay identifiers and builds the payment callback URL by appending a fixed page
 * path to the server base address in HttpIp.
 */
package com.example.bjhh.wxpay;

import com.selnolin.share.HttpIp;

public class Constants {

	// APP_ID 替换为你的应用从官方网站申请到的合法appID
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	// 商户号，填写商户对应参数
	public static final String PARTNER_ID = "YOUR_PARTNER_ID";

	// 财付通商户身份令牌
	public static final String PARTNER_KEY = "YOUR_PARTNER_KEY";

	// 支付完成异步通知回调
	public static final String DEFAULT_CALLBACK = HttpIp.Ip + "/" + "Pay_CallBack/ResultNotifyPage_App.aspx";

}
