/*
 * Pairs a msgcode string with a list of ProductInfo entries of six strings each. This ProductInfo
 * is separate from the same-named classes in MyOrderM and Order_OutM.
 */
package com.selnolin.domain;

import java.util.List;

public class ProductM {
	private String msgcode;
	private List<ProductInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public List<ProductInfo> getData() {
		return data;
	}

	public static class ProductInfo {
		private String id;
		private String name;
		private String logo;
		private String price;
		private String highcomment;
		/**
		 * salesnum and price are strings, so sorting by them as text would not follow numeric
		 * order.
		 */
		private String salesnum;

		public String getId() {
			return id;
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

		public String getHighcomment() {
			return highcomment;
		}

		public String getSalesnum() {
			return salesnum;
		}
	}
}
