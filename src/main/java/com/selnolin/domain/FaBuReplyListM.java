/*
 * Pairs a msgcode string with a list of FaBuReplyInfo entries of five strings each: name, content,
 * time, logo and phone. The getters return the fields as stored, with no formatting.
 */
package com.selnolin.domain;

import java.util.List;

public class FaBuReplyListM {
	private String msgcode;
	private List<FaBuReplyInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public List<FaBuReplyInfo> getData() {
		return data;
	}

	public static class FaBuReplyInfo {
		private String name;
		private String content;
		private String time;
		private String logo;
		private String phone;

		public String getName() {
			return name;
		}

		public String getContent() {
			return content;
		}

		public String getTime() {
			return time;
		}

		public String getLogo() {
			return logo;
		}

		public String getPhone() {
			return phone;
		}
	}
}
