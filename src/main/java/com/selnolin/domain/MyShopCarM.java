/*
 * Pairs a msgcode string with a list of MyShopCarInfo shops, each holding a plist of
 * MyShopCarProductInfo items. Unlike most holders here, both nested classes have setters, so shops
 * and items can be built and edited in code. Shop-level isOpen can only be read.
 */
package com.selnolin.domain;

import java.util.List;

public class MyShopCarM {
	private String msgcode;
	private List<MyShopCarInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public List<MyShopCarInfo> getData() {
		return data;
	}

	public static class MyShopCarInfo {
		private String shopid;
		private String name;
		private String logo;
		private String isOpen;
		/**
		 * Starts as an empty list, so getPlist does not return null unless setPlist(null) is
		 * called or the field is overwritten from outside.
		 */
		private List<MyShopCarProductInfo> plist = new java.util.ArrayList<MyShopCarProductInfo>();

		public String getShopid() {
			return shopid;
		}

		public void setShopid(String shopid) {
			this.shopid = shopid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public String getIsOpen() {
			return isOpen;
		}

		public List<MyShopCarProductInfo> getPlist() {
			return plist;
		}

		/**
		 * This replaces the list reference instead of copying it, so the caller's list and the
		 * shop share later changes.
		 */
		public void setPlist(List<MyShopCarProductInfo> plist) {
			this.plist = plist;
		}
	}

	public static class MyShopCarProductInfo {
		private String pid;
		private String pname;
		private String price;
		private String num;
		private String logo1;
		/**
		 * These are ints, not strings, so they default to 0 when never set.
		 */
		private int ischeck;
		private int isWuzhe;

		public String getPid() {
			return pid;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		public String getPname() {
			return pname;
		}

		public void setPname(String pname) {
			this.pname = pname;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}

		public String getLogo1() {
			return logo1;
		}

		public void setLogo1(String logo1) {
			this.logo1 = logo1;
		}

		public int getIscheck() {
			return ischeck;
		}

		public void setIscheck(int ischeck) {
			this.ischeck = ischeck;
		}

		/**
		 * No other code in this file reads isWuzhe.
		 */
		public int getIsWuzhe() {
			return isWuzhe;
		}

		public void setIsWuzhe(int isWuzhe) {
			this.isWuzhe = isWuzhe;
		}
	}
}
