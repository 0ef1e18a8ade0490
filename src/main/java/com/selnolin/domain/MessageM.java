/*
 * Pairs a msgcode string with a list of MessageInfo entries of id, title, date and isread.
 */
package com.selnolin.domain;

import java.util.List;

public class MessageM {
	private String msgcode;
	private List<MessageInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public List<MessageInfo> getData() {
		return data;
	}

	public static class MessageInfo {
		private String id;
		private String title;
		private String date;
		/**
		 * isread is text with no setter, so a caller cannot change it through this class.
		 */
		private String isread;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getDate() {
			return date;
		}

		public String getIsread() {
			return isread;
		}
	}
}
