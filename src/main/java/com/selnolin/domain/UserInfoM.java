/*
 * Holds a reply made of a msgcode and a list of User entries, each a uid, name and phone String.
 */
package com.selnolin.domain;

import java.util.List;

public class UserInfoM {
	private String msgcode;
	private List<User> data;

	public String getMsgcode() {
		return msgcode;
	}

	public List<User> getData() {
		return data;
	}

	/**
	 * data is a list, so a single user still comes as element zero.
	 */
	public static class User {
		private String uid;
		private String name;
		private String phone;

		public String getUid() {
			return uid;
		}

		public String getName() {
			return name;
		}

		public String getPhone() {
			return phone;
		}
	}
}
