/*
 * Holds only a list of DataBean entries, each a time and an rmb string, with no msgcode.
 */
package com.selnolin.domain;

import java.util.List;

public class FanXianDetailM {
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {
		private String time;
		private String rmb;

		public String getTime() {
			return time;
		}

		public String getRmb() {
			return rmb;
		}
	}
}
