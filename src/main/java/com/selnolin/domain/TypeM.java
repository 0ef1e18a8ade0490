/*
 * Holds a reply made of a msgcode and a list of entries, each an id, name, logo and desc kept as
 * Strings.
 */
package com.selnolin.domain;

import java.util.List;

public class TypeM {
	private String msgcode;
	private List<TypeInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public List<TypeInfo> getData() {
		return data;
	}

	/**
	 * Nothing assigns these fields, so each getter returns null until written.
	 */
	public static class TypeInfo {
		private String id;
		private String name;
		private String logo;
		private String desc;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getLogo() {
			return logo;
		}

		public String getDesc() {
			return desc;
		}
	}
}
