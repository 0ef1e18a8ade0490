/*
 * Holds a response for a user's profile: a message code, a message text and one PersonInfo.
 * PersonInfo is a flat set of String fields, including nickname, logo, points, uid and token, with
 * only getters and setters and no checks, so each value may be null. It is a non-static inner
 * class, so constructing it needs a PersonM instance.
 */
package com.selnolin.domain;

public class PersonM {

	private String msgcode;
	private String msg;
	private PersonInfo data;

	public String getMsgcode() {
		return msgcode;
	}

	public void setMsgcode(String msgcode) {
		this.msgcode = msgcode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public PersonInfo getData() {
		return data;
	}

	public void setData(PersonInfo data) {
		this.data = data;
	}

	/**
	 * The five capitalised fields, Manufacturers through Store, are set without this. because each
	 * setter's parameter differs from its field only in the case of its first letter.
	 */
	public class PersonInfo {
		private String nicheng;
		private String logo;
		private String activity;// 活动
		/**
		 * integral and getInte are separate strings; neither is computed from the other here.
		 */
		private String integral;// 积分
		private String getInte;// 领取中
		private String pwd;// 余额
		private String Manufacturers;
		private String Wholesaler;
		private String Retailers;
		private String Quality;
		private String Store;
		/**
		 * uid and token are stored as plain Strings with ordinary getters and setters; this class
		 * adds no handling of its own for them.
		 */
		private String uid;
		private String token;

		public String getActivity() {
			return activity;
		}

		public void setActivity(String activity) {
			this.activity = activity;
		}

		public String getGetInte() {
			return getInte;
		}

		public void setGetInte(String getInte) {
			this.getInte = getInte;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public String getPwd() {
			return pwd;
		}

		public void setPwd(String pwd) {
			this.pwd = pwd;
		}

		public String getNicheng() {
			return nicheng;
		}

		public void setNicheng(String nicheng) {
			this.nicheng = nicheng;
		}

		public String getIntegral() {
			return integral;
		}

		public void setIntegral(String integral) {
			this.integral = integral;
		}

		public String getManufacturers() {
			return Manufacturers;
		}

		public void setManufacturers(String manufacturers) {
			Manufacturers = manufacturers;
		}

		public String getWholesaler() {
			return Wholesaler;
		}

		public void setWholesaler(String wholesaler) {
			Wholesaler = wholesaler;
		}

		public String getRetailers() {
			return Retailers;
		}

		public void setRetailers(String retailers) {
			Retailers = retailers;
		}

		public String getQuality() {
			return Quality;
		}

		public void setQuality(String quality) {
			Quality = quality;
		}

		public String getStore() {
			return Store;
		}

		public void setStore(String store) {
			Store = store;
		}

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}
	}
}
