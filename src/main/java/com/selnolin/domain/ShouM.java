/*
 * Holds a reply made of a msgcode and a list of groups. Each group carries ryear, rmonth and
 * rmoney and its own nested list of entries.
 */
package com.selnolin.domain;

import java.util.List;

public class ShouM {
	private String msgcode;
	private List<DataBean> data;

	public String getMsgcode() {
		return msgcode;
	}

	public List<DataBean> getData() {
		return data;
	}

	/**
	 * The list of entries is reached through getRLists, and each entry holds RRemark, time, RType
	 * and rmb as Strings.
	 */
	public static class DataBean {
		private String ryear;
		private String rmonth;
		private String rmoney;
		private List<RListsBean> RLists;

		public String getRyear() {
			return ryear;
		}

		public String getRmonth() {
			return rmonth;
		}

		public String getRmoney() {
			return rmoney;
		}

		public List<RListsBean> getRLists() {
			return RLists;
		}

		/**
		 * The capitalised field names are read through getRRemark and getRType.
		 */
		public static class RListsBean {
			private String RRemark;
			private String time;
			private String RType;
			private String rmb;

			public String getRRemark() {
				return RRemark;
			}

			public String getTime() {
				return time;
			}

			public String getRType() {
				return RType;
			}

			public String getRmb() {
				return rmb;
			}
		}
	}
}
