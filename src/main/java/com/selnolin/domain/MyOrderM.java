/*
 * Pairs a msgcode string with a list of MyOrderInfo entries. Each entry holds order totals and
 * flags as strings and a plist of ProductInfo items.
 */
package com.selnolin.domain;

import java.util.List;

public class MyOrderM {
	private String msgcode;
	private List<MyOrderInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public List<MyOrderInfo> getData() {
		return data;
	}

	public static class MyOrderInfo {
		private String orderid;
		private String name;
		private String logo;
		private String status;
		private String totalnum;
		private String totalmoney;
		private String isROrder;
		private String r_yfMoney;
		private String r_allMoney;
		/**
		 * This may be null when never filled. The getter returns the list itself.
		 */
		private List<ProductInfo> plist;

		public String getOrderid() {
			return orderid;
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

		/**
		 * This is the only setter in this file, so status is the one field code here can change
		 * after an entry is filled.
		 */
		public void setStatus(String status) {
			this.status = status;
		}

		public String getTotalnum() {
			return totalnum;
		}

		public String getTotalmoney() {
			return totalmoney;
		}

		public String getIsROrder() {
			return isROrder;
		}

		public String getR_yfMoney() {
			return r_yfMoney;
		}

		public String getR_allMoney() {
			return r_allMoney;
		}

		public List<ProductInfo> getPlist() {
			return plist;
		}
	}

	/**
	 * It is declared as a sibling of MyOrderInfo, not inside it. It is also distinct from the
	 * ProductInfo classes of ProductM and Order_OutM despite the shared simple name, so imports
	 * must name the right one.
	 */
	public static class ProductInfo {
		private String pid;
		private String name;
		private String logo;
		private String price;
		private String count;
		private String isComm;

		public String getPid() {
			return pid;
		}

		public String getName() {
			return name;
		}

		public String getLogo() {
			return logo;
		}

		public String getPrice() {
			return price;
		}

		public String getCount() {
			return count;
		}

		public String getIsComm() {
			return isComm;
		}
	}
}
