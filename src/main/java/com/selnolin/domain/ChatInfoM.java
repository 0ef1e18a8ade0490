/*
 * Pairs a msgcode string with a list of ChatInfo entries holding id, name and logo strings.
 * Getters only, and nothing here assigns them.
 */
package com.selnolin.domain;

import java.util.List;

public class ChatInfoM {
	private String msgcode;
	private List<ChatInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public List<ChatInfo> getData() {
		return data;
	}

	public static class ChatInfo {
		private String id;
		private String name;
		private String logo;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getLogo() {
			return logo;
		}
	}
}
