/*
 * Holds a reply made of a msgcode and one detailed record. Most fields are single Strings, but
 * logo and phone are lists of Strings, unlike the same names in the other reply types. Every
 * getter returns the held field directly, and nothing here assigns the fields, so each returns
 * null until the field is written.
 */
package com.selnolin.domain;

import java.util.List;

public class ShopJieShaoM {
	private String msgcode;
	private ShopJieShaoInfo data;

	public String getMsgcode() {
		return msgcode;
	}

	public ShopJieShaoInfo getData() {
		return data;
	}

	public static class ShopJieShaoInfo {
		private String sid;
		private String uid;
		private String name;
		private String man;
		private String userLogo;
		/**
		 * A list here, while userLogo and sclogo are single Strings; callers index into it and
		 * must allow for an empty or null list.
		 */
		private List<String> logo;
		private String sclogo;
		private String integral;
		private String activity;
		private String seecount;
		private String dial;
		private String level;
		private String quality;
		private String isOpen;
		private String address;
		/**
		 * latitude and longitude are text, so they must be parsed to numbers before any map or
		 * distance use, and parsing fails on an empty value.
		 */
		private String latitude;
		private String longitude;
		/**
		 * A list of numbers, not one String as in ShopInfoM and ShopItemM.
		 */
		private List<String> phone;
		private String qq;
		private String email;
		private String web;
		private String wx;
		private String scope;
		/**
		 * desc1 is the name as stored and is read through getDesc1.
		 */
		private String desc1;

		public String getSid() {
			return sid;
		}

		public String getUid() {
			return uid;
		}

		public String getName() {
			return name;
		}

		public String getMan() {
			return man;
		}

		public String getUserLogo() {
			return userLogo;
		}

		public List<String> getLogo() {
			return logo;
		}

		public String getSclogo() {
			return sclogo;
		}

		public String getIntegral() {
			return integral;
		}

		public String getActivity() {
			return activity;
		}

		public String getSeecount() {
			return seecount;
		}

		public String getDial() {
			return dial;
		}

		public String getLevel() {
			return level;
		}

		public String getQuality() {
			return quality;
		}

		public String getIsOpen() {
			return isOpen;
		}

		public String getAddress() {
			return address;
		}

		public String getLatitude() {
			return latitude;
		}

		public String getLongitude() {
			return longitude;
		}

		public List<String> getPhone() {
			return phone;
		}

		public String getQq() {
			return qq;
		}

		public String getEmail() {
			return email;
		}

		public String getWeb() {
			return web;
		}

		public String getWx() {
			return wx;
		}

		public String getScope() {
			return scope;
		}

		public String getDesc1() {
			return desc1;
		}
	}
}
