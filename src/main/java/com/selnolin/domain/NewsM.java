/*
 * Pairs a msgcode string with a list of NewsInfo entries of five strings each, including the text
 * content and a time string.
 */
package com.selnolin.domain;

import java.util.List;

public class NewsM {
	private String msgcode;
	private List<NewsInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public List<NewsInfo> getData() {
		return data;
	}

	public static class NewsInfo {
		private String id;
		private String title;
		private String logo;
		private String content;
		private String time;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getLogo() {
			return logo;
		}

		public String getContent() {
			return content;
		}

		public String getTime() {
			return time;
		}
	}
}
