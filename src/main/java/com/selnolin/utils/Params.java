package com.selnolin.utils;

/**
 * 各种返回码
 *
 */
public class Params {
	
	/**
	 * 成功
	 */
	public static final int SUCCESS = 200;
	
	/**
	 * 失败
	 */
	public static final int FAIL = 404;
	
	
	/**
	 * 服务器错误。
	 */
	public static final int SEVER_ERROR = 500;
}
