/*
 * Holds a reply made of a msgcode and one record holding name, uname and phone, all Strings.
 */
package com.selnolin.domain;

public class ShopInfoM {
	private String msgcode;
	private ShopInfo data;

	public String getMsgcode() {
		return msgcode;
	}

	public ShopInfo getData() {
		return data;
	}

	/**
	 * Nothing here assigns these fields, so each getter returns null until the field is written
	 * directly.
	 */
	public static class ShopInfo {
		private String name;
		private String uname;
		private String phone;

		public String getName() {
			return name;
		}

		public String getUname() {
			return uname;
		}

		public String getPhone() {
			return phone;
		}
	}
}
