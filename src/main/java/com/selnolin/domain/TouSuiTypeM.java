/*
 * Holds a reply made of a msgcode and a list of id and name pairs, both Strings.
 */
package com.selnolin.domain;

import java.util.List;

public class TouSuiTypeM {
	private String msgcode;
	private List<TouSuiTypeInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public List<TouSuiTypeInfo> getData() {
		return data;
	}

	public static class TouSuiTypeInfo {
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
