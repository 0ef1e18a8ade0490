/*
 * Pairs a msgcode string with a list of HuiZhanInfo entries of nine string fields.
 */
package com.selnolin.domain;

import java.util.List;

public class HuiZhanShopM {
	private String msgcode;
	private List<HuiZhanInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public List<HuiZhanInfo> getData() {
		return data;
	}

	public static class HuiZhanInfo {
		private String id;
		private String name;
		private String phone;
		private String address;
		private String logo;
		private String quality;
		/**
		 * Flag- and level-like values such as isOpen and level are kept as text. Callers must
		 * compare their string forms.
		 */
		private String isOpen;
		private String zbj;
		private String level;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getPhone() {
			return phone;
		}

		public String getAddress() {
			return address;
		}

		public String getLogo() {
			return logo;
		}

		public String getQuality() {
			return quality;
		}

		public String getIsOpen() {
			return isOpen;
		}

		public String getZbj() {
			return zbj;
		}

		public String getLevel() {
			return level;
		}
	}
}
