/*
 * Wraps a single CompInfo object, not a list, whose one field is a content string.
 */
package com.selnolin.domain;

public class CompInfoM {
	private String msgcode;
	private CompInfo data;

	public String getMsgcode() {
		return msgcode;
	}

	public CompInfo getData() {
		return data;
	}

	public static class CompInfo {
		private String content;

		public String getContent() {
			return content;
		}
	}
}
