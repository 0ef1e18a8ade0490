/*
 * Pairs a msgcode string with a list of DianPuInfo entries holding type, cname and tname strings,
 * exposed through getters only.
 */
package com.selnolin.domain;

import java.util.List;

public class DianPuWeiZhiM {
	private String msgcode;
	private List<DianPuInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public List<DianPuInfo> getData() {
		return data;
	}

	public static class DianPuInfo {
		private String type;
		private String cname;
		private String tname;

		public String getType() {
			return type;
		}

		public String getCname() {
			return cname;
		}

		public String getTname() {
			return tname;
		}
	}
}
