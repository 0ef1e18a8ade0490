/*
 * Holds a reply made of a msgcode and one shop summary. Every field, counters such as seecount and
 * flags such as isOpen included, is a String.
 */
package com.selnolin.domain;

public class ShopM {
	private String msgcode;
	private ShopInfo data;

	public String getMsgcode() {
		return msgcode;
	}

	public ShopInfo getData() {
		return data;
	}

	/**
	 * Shares type, typeId, quality, isOpen, zbj and level with ShopItemInfo but adds uid, seecount
	 * and activity. Nothing assigns the fields, so getters return null until they are written.
	 */
	public static class ShopInfo {
		private String uid;
		private String name;
		private String logo;
		private String type;
		private String typeId;
		private String seecount;
		private String activity;
		private String quality;
		private String isOpen;
		private String zbj;
		private String level;

		public String getUid() {
			return uid;
		}

		public String getName() {
			return name;
		}

		public String getLogo() {
			return logo;
		}

		public String getType() {
			return type;
		}

		public String getTypeId() {
			return typeId;
		}

		public String getSeecount() {
			return seecount;
		}

		public String getActivity() {
			return activity;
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
