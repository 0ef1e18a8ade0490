/*
 * Holds a reply made of a msgcode and a single detail record rather than a list. Every field of
 * the record is a String, counts and times included, and imgList is its only list.
 */
package com.selnolin.domain;

import java.util.List;

public class QiuGouDetailM {
	private String msgcode;
	private QiuGouDetailInfo data;

	public String getMsgcode() {
		return msgcode;
	}

	public QiuGouDetailInfo getData() {
		return data;
	}

	/**
	 * No constructor or setter assigns these fields, so each getter, getImgList included, returns
	 * null until something writes the field directly.
	 */
	public static class QiuGouDetailInfo {
		private String name;
		private String logo;
		private String status;
		private String content;
		private String time;
		private String bjCount;
		private List<String> imgList;

		public String getName() {
			return name;
		}

		public String getLogo() {
			return logo;
		}

		public String getStatus() {
			return status;
		}

		public String getContent() {
			return content;
		}

		public String getTime() {
			return time;
		}

		public String getBjCount() {
			return bjCount;
		}

		public List<String> getImgList() {
			return imgList;
		}
	}
}
