/*
 * Holds only a list of DataBean entries, with no msgcode field, unlike most holders here. Each
 * entry carries nine string fields behind getters.
 */
package com.selnolin.domain;

import java.util.List;

public class FanLiJiLuM {
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {
		private String oid;
		private String name;
		private String time;
		private String orderMoney;
		/**
		 * This field name starts with a capital letter, unlike its neighbours. Anything matching
		 * fields by exact name must spell it RMoney.
		 */
		private String RMoney;
		private String ryMoney;
		/**
		 * All amounts here are strings, so sums or comparisons need parsing that copes with null.
		 */
		private String rmb;
		private String status;
		private String type;

		public String getOid() {
			return oid;
		}

		public String getName() {
			return name;
		}

		public String getTime() {
			return time;
		}

		public String getOrderMoney() {
			return orderMoney;
		}

		public String getRMoney() {
			return RMoney;
		}

		public String getRyMoney() {
			return ryMoney;
		}

		public String getRmb() {
			return rmb;
		}

		public String getStatus() {
			return status;
		}

		public String getType() {
			return type;
		}
	}
}
