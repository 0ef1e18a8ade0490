/*
 * Pairs a msgcode string with a list of DataBean entries of time, rmb and type. This DataBean is
 * separate from the same-named classes in other files.
 */
package com.selnolin.domain;

import java.util.List;

public class FanXianJiLuM {
	private String msgcode;
	private List<DataBean> data;

	public String getMsgcode() {
		return msgcode;
	}

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {
		private String time;
		private String rmb;
		private String type;

		public String getTime() {
			return time;
		}

		public String getRmb() {
			return rmb;
		}

		public String getType() {
			return type;
		}
	}
}
