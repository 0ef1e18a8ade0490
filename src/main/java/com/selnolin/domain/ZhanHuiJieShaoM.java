/*
 * Holds a reply made of a msgcode and one record made of info, type, typeId, mId and mType, all
 * Strings.
 */
package com.selnolin.domain;

public class ZhanHuiJieShaoM {
	private String msgcode;
	private ZhanHuiJieShaoInfo data;

	public String getMsgcode() {
		return msgcode;
	}

	public ZhanHuiJieShaoInfo getData() {
		return data;
	}

	public static class ZhanHuiJieShaoInfo {
		private String info;
		private String type;
		private String typeId;
		private String mId;
		private String mType;

		public String getInfo() {
			return info;
		}

		public String getType() {
			return type;
		}

		public String getTypeId() {
			return typeId;
		}

		/**
		 * The getters for mId and mType are named getmId and getmType.
		 */
		public String getmId() {
			return mId;
		}

		public String getmType() {
			return mType;
		}
	}
}
