package com.selnolin.share;

public class HttpIp {
	
	public static  String testIp = "http://www.shop.example/Interface/v1.0/All_Interface.ashx";
	public static String Ip = "http://www.shop.example";
	/**
	 * Built from Ip when the class is initialised, so reassigning Ip later does not change this
	 * base or GuangGao.
	 */
	private static String Ip_Base1 = Ip+"/Interface/v1.0/";
	public static String JiaMi = "http://www.shop.example/Interface/EFS.ashx";
	
	/**
	 * Also derived from Ip at class load; ImgPath below copies Ip's value at that moment.
	 */
	public static String Ip_Base =  Ip+"/Interface/All_Interface.ashx";
	public static String ImgPath = Ip;
	public static String ShareIp = "http://wx.shop.example";
	
	//广告列表
	public static String GuangGao = Ip_Base1+"AdPosition_List.ashx";
}
