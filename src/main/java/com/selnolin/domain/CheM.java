/*
 * Pairs a msgcode string with a list of CheInfo entries, each an id and a name string, read
 * through getters only.
 */
package com.selnolin.domain;

import java.util.List;

public class CheM {
	private String msgcode;
	private List<CheInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public List<CheInfo> getData() {
		return data;
	}

	public static class CheInfo {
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
