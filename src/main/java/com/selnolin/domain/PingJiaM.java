/*
 * Pairs a msgcode string with a list of PingJiaInfo entries of five strings plus a logos list.
 */
package com.selnolin.domain;

import java.util.List;

public class PingJiaM {
	private String msgcode;
	private List<PingJiaInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public List<PingJiaInfo> getData() {
		return data;
	}

	public static class PingJiaInfo {
		private String name;
		private String logo;
		/**
		 * star is text, so ordering or averaging needs parsing.
		 */
		private String star;
		private String content;
		private String time;
		/**
		 * This may be null when never filled. The getter returns the field itself.
		 */
		private List<String> logos;

		public String getName() {
			return name;
		}

		public String getLogo() {
			return logo;
		}

		public String getStar() {
			return star;
		}

		public String getContent() {
			return content;
		}

		public String getTime() {
			return time;
		}

		public List<String> getLogos() {
			return logos;
		}
	}
}
