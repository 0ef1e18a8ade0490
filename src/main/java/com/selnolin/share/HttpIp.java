/*
 * Builds every server URL by appending paths to one base address read at class load; the derived
 * fields are fixed then, so reassigning Ip later leaves them unchanged.
 */
package com.selnolin.share;

public class HttpIp {
	
	//服务器地址：系统属性 bjhh.ip 可改（测试与本机运行指向替身服务器）
	public static String Ip = System.getProperty("bjhh.ip", "http://www.shop.example");
	public static  String testIp = Ip+"/Interface/v1.0/All_Interface.ashx";
	private static String Ip_Base1 = Ip+"/Interface/v1.0/";
	public static String JiaMi = Ip+"/Interface/EFS.ashx";
	
	public static String Ip_Base =  Ip+"/Interface/All_Interface.ashx";
	public static String ImgPath = Ip;
	public static String ShareIp = System.getProperty("bjhh.shareip", "http://wx.shop.example");
	
	//广告列表
	public static String GuangGao = Ip_Base1+"AdPosition_List.ashx";
}
