/*
 * Pairs a msgcode string with a list of JiLuInfo entries of integral, date and type strings, each
 * read through a getter.
 */
package com.selnolin.domain;

import java.util.List;

public class JiLuM {
	private String msgcode;
	private List<JiLuInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public List<JiLuInfo> getData() {
		return data;
	}

	public static class JiLuInfo {
		private String integral;
		private String date;
		private String type;

		public String getIntegral() {
			return integral;
		}

		public String getDate() {
			return date;
		}

		public String getType() {
			return type;
		}
	}
}
