/*
 * Holds a reply made of a msgcode and a list of entries, each an id, logo, name, beginTime and
 * endTime.
 */
package com.selnolin.domain;

import java.util.List;

public class ZhanGuanM {
	private String msgcode;
	private List<ZhanGuanInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public List<ZhanGuanInfo> getData() {
		return data;
	}

	/**
	 * beginTime and endTime are plain Strings, so ordering or range checks need parsing first.
	 */
	public static class ZhanGuanInfo {
		private String id;
		private String logo;
		private String name;
		private String beginTime;
		private String endTime;

		public String getId() {
			return id;
		}

		public String getLogo() {
			return logo;
		}

		public String getName() {
			return name;
		}

		public String getBeginTime() {
			return beginTime;
		}

		public String getEndTime() {
			return endTime;
		}
	}
}
