/*
 * Pairs a msgcode string with a list of AddressInfo entries of five strings each. Neither class
 * has setters or constructors, so data stays null unless outside code fills the private fields.
 */
package com.selnolin.domain;

import java.util.List;

public class AddressM {
	private String msgcode;
	private List<AddressInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public List<AddressInfo> getData() {
		return data;
	}

	public static class AddressInfo {
		private String id;
		private String name;
		private String tel;
		private String address;
		/**
		 * isdefault is text, not a boolean, so callers must compare string values.
		 */
		private String isdefault;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getTel() {
			return tel;
		}

		public String getAddress() {
			return address;
		}

		public String getIsdefault() {
			return isdefault;
		}
	}
}
