/*
 * Wraps a single MoRenAddressInfo object with id, name, tel and address strings. Unlike AddressM
 * it holds one object, not a list, and has no isdefault field.
 */
package com.selnolin.domain;

public class MoRenAddressM {
	private String msgcode;
	private MoRenAddressInfo data;

	public String getMsgcode() {
		return msgcode;
	}

	public MoRenAddressInfo getData() {
		return data;
	}

	public static class MoRenAddressInfo {
		private String id;
		private String name;
		private String tel;
		private String address;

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
	}
}
