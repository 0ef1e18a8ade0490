/*
 * Holds a reply made of a msgcode and a list of product entries. Each entry has id, pid, shopid,
 * name, logo, price and highcomment, all Strings.
 */
package com.selnolin.domain;

import java.util.List;

public class ShouCang_ProductM {
	private String msgcode;
	private List<ShouCang_ProductInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public List<ShouCang_ProductInfo> getData() {
		return data;
	}

	/**
	 * price and highcomment are text, so any sorting or arithmetic on them needs parsing first.
	 */
	public static class ShouCang_ProductInfo {
		private String id;
		private String pid;
		private String shopid;
		private String name;
		private String logo;
		private String price;
		private String highcomment;

		public String getId() {
			return id;
		}

		public String getPid() {
			return pid;
		}

		public String getShopid() {
			return shopid;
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
	}
}
