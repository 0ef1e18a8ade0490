/*
 * Pairs a msgcode string with a list of CallInfo entries holding name, tel and time strings.
 * Getters only, so the values are filled from outside.
 */
package com.selnolin.domain;

import java.util.List;

public class CallM {
	private String msgcode;
	private List<CallInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public List<CallInfo> getData() {
		return data;
	}

	public static class CallInfo {
		private String name;
		private String tel;
		private String time;

		public String getName() {
			return name;
		}

		public String getTel() {
			return tel;
		}

		public String getTime() {
			return time;
		}
	}
}
