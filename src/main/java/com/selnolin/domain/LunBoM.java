/*
 * Pairs a msgcode string with a list of LunBoInfo entries, each an image, a type and a typeId
 * string.
 */
package com.selnolin.domain;

import java.util.List;

public class LunBoM {
	private String msgcode;
	private List<LunBoInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public List<LunBoInfo> getData() {
		return data;
	}

	public static class LunBoInfo {
		private String image;
		private String type;
		private String typeId;

		public String getImage() {
			return image;
		}

		public String getType() {
			return type;
		}

		public String getTypeId() {
			return typeId;
		}
	}
}
