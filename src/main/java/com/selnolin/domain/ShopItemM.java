/*
 * Holds a reply made of a msgcode and a list of shop entries. Every field, ids and flags included,
 * is a String.
 */
package com.selnolin.domain;

import java.util.List;

public class ShopItemM {
	private String msgcode;
	private List<ShopItemInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public List<ShopItemInfo> getData() {
		return data;
	}

	/**
	 * Several ids sit side by side (id, sid, pid, typeId) and are distinct fields. isOpen,
	 * quality, zbj and level are text too, so any test on them is a string comparison and needs
	 * parsing before numeric or boolean use.
	 */
	public static class ShopItemInfo {
		private String id;
		private String sid;
		private String pid;
		private String type;
		private String typeId;
		private String name;
		private String phone;
		private String tel;
		private String address;
		private String logo;
		private String quality;
		private String isOpen;
		private String zbj;
		private String level;

		public String getId() {
			return id;
		}

		public String getSid() {
			return sid;
		}

		public String getPid() {
			return pid;
		}

		public String getType() {
			return type;
		}

		public String getTypeId() {
			return typeId;
		}

		public String getName() {
			return name;
		}

		public String getPhone() {
			return phone;
		}

		public String getTel() {
			return tel;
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
