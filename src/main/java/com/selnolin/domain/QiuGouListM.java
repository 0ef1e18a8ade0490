/*
 * Holds a reply made of a msgcode and a list of records. Each record repeats the detail fields and
 * adds id, uid, phone, checkStatus and money, all kept as Strings. getData returns the held list
 * itself, not a copy.
 */
package com.selnolin.domain;

import java.util.List;

public class QiuGouListM {
	private String msgcode;
	private List<QiuGouInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public List<QiuGouInfo> getData() {
		return data;
	}

	/**
	 * money, bjCount and time are text, so sums, comparisons or sorting need parsing first;
	 * imgList may be null, since nothing here assigns it.
	 */
	public static class QiuGouInfo {
		private String id;
		private String uid;
		private String phone;
		private String name;
		private String logo;
		private String status;
		private String checkStatus;
		private String content;
		private String time;
		private String bjCount;
		private String money;
		private List<String> imgList;

		public String getId() {
			return id;
		}

		public String getUid() {
			return uid;
		}

		public String getPhone() {
			return phone;
		}

		public String getName() {
			return name;
		}

		public String getLogo() {
			return logo;
		}

		public String getStatus() {
			return status;
		}

		public String getCheckStatus() {
			return checkStatus;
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

		public String getMoney() {
			return money;
		}

		public List<String> getImgList() {
			return imgList;
		}
	}
}
