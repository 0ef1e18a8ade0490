/*
 * Pairs a msgcode string with a list of NewsFenLeiInfo entries, each an id and a name string.
 */
package com.selnolin.domain;

import java.util.List;

public class NewsFenLeiM {
	private String msgcode;
	private List<NewsFenLeiInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public List<NewsFenLeiInfo> getData() {
		return data;
	}

	public static class NewsFenLeiInfo {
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
