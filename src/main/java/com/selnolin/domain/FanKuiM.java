/*
 * Pairs a msgcode string with a list of FanKuiInfo entries of id, content and time. None of them
 * are assigned in this file.
 */
package com.selnolin.domain;

import java.util.List;

public class FanKuiM {
	private String msgcode;
	private List<FanKuiInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public List<FanKuiInfo> getData() {
		return data;
	}

	public static class FanKuiInfo {
		private String id;
		private String content;
		private String time;

		public String getId() {
			return id;
		}

		public String getContent() {
			return content;
		}

		public String getTime() {
			return time;
		}
	}
}
