/*
 * Pairs a msgcode string with a list of BaoJiaInfo entries, each holding six strings and a list of
 * strings. The fields have getters only and are never assigned in this file.
 */
package com.selnolin.domain;

import java.util.List;

public class BaoJiaListM {
	private String msgcode;
	private List<BaoJiaInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public List<BaoJiaInfo> getData() {
		return data;
	}

	public static class BaoJiaInfo {
		private String phone;
		private String money;
		private String name;
		private String content;
		private String time;
		private String logo;
		/**
		 * This may be null when never filled. The getter returns the list itself, so caller
		 * changes show in the entry.
		 */
		private List<String> imgList;

		public String getPhone() {
			return phone;
		}

		public String getMoney() {
			return money;
		}

		public String getName() {
			return name;
		}

		public String getContent() {
			return content;
		}

		public String getTime() {
			return time;
		}

		public String getLogo() {
			return logo;
		}

		public List<String> getImgList() {
			return imgList;
		}
	}
}
