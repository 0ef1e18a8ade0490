/*
 * Pairs a msgcode string with a list of Order_OutInfo entries of totals, status and a plist of
 * ProductInfo items.
 */
package com.selnolin.domain;

import java.util.List;

public class Order_OutM {
	private String msgcode;
	private List<Order_OutInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public List<Order_OutInfo> getData() {
		return data;
	}

	public static class Order_OutInfo {
		private String orderid;
		private String totalnum;
		private String totalmoney;
		private String status;
		private List<ProductInfo> plist;

		public String getOrderid() {
			return orderid;
		}

		public String getTotalnum() {
			return totalnum;
		}

		public String getTotalmoney() {
			return totalmoney;
		}

		public String getStatus() {
			return status;
		}

		public List<ProductInfo> getPlist() {
			return plist;
		}
	}

	/**
	 * This ProductInfo has only name, logo, price and count. It lacks the pid and isComm of
	 * MyOrderM's class of the same name, so the two do not mix.
	 */
	public static class ProductInfo {
		private String name;
		private String logo;
		private String price;
		private String count;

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
	}
}
