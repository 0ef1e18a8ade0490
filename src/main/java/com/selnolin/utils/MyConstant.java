/*
 * Base URLs taken from the same bjhh.ip property as HttpIp, ending in a slash, plus type codes "0"
 * to "2".
 */
package com.selnolin.utils;

public class MyConstant {
	public static String HEAD =System.getProperty("bjhh.ip", "http://www.shop.example")+"/";
	public static String HEAD_INTERFACE =  HEAD+"Interface/";
	
	public static String PRODUCER_TYPE = "0";
	public static String CITY_TYPE = "1";
	public static String CLIENT_TYPE = "2";
	
	public static String AES_IV = "SGDMDZMR" ;
}
