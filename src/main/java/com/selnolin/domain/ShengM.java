/*
 * Holds a reply made of a msgcode and a list of entries, each an id, name and logo, all kept as
 * Strings.
 */
package com.selnolin.domain;

import java.util.List;

public class ShengM {
	private String msgcode;
	private List<ShengInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public List<ShengInfo> getData() {
		return data;
	}

	/**
	 * Has the same three fields as TempCityM, but without setters.
	 */
	public static class ShengInfo {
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
