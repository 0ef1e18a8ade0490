/*
 * Pairs a msgcode string with a list of PingMianCengInfo entries, each an id and a name string.
 */
package com.selnolin.domain;

import java.util.List;

public class PingMianCengM {
	private String msgcode;
	private List<PingMianCengInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public List<PingMianCengInfo> getData() {
		return data;
	}

	public static class PingMianCengInfo {
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
