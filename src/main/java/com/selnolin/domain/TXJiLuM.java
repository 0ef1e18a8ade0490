/*
 * Holds a reply made of a msgcode and a list of records, each an id, time and rmb amount kept as
 * Strings.
 */
package com.selnolin.domain;

import java.util.List;

public class TXJiLuM {
	private String msgcode;
	private List<DataBean> data;

	public String getMsgcode() {
		return msgcode;
	}

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {
		private String id;
		private String time;
		private String rmb;

		public String getId() {
			return id;
		}

		public String getTime() {
			return time;
		}

		public String getRmb() {
			return rmb;
		}
	}
}
