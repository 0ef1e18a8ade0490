/*
 * Holds a reply made of a msgcode and a list of entries, each an id, title and time; every value
 * is kept as a String.
 */
package com.selnolin.domain;

import java.util.List;

public class PushMessageM {
	private String msgcode;
	private List<PushMessageInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public List<PushMessageInfo> getData() {
		return data;
	}

	/**
	 * One list entry; no constructor or setter assigns its fields, so each getter returns null
	 * until something writes the field directly.
	 */
	public static class PushMessageInfo {
		private String id;
		private String title;
		private String time;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getTime() {
			return time;
		}
	}
}
