/*
 * Pairs a msgcode string with a list of DaShiJieTypeInfo entries of id, name and logo.
 */
package com.selnolin.domain;

import java.util.List;

public class DaShiJieTypeM {
	private String msgcode;
	private List<DaShiJieTypeInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public List<DaShiJieTypeInfo> getData() {
		return data;
	}

	/**
	 * Unlike most entry classes here, this one has setters, so entries can be built or edited in
	 * code as well as read.
	 */
	public static class DaShiJieTypeInfo {
		private String id;
		private String name;
		private String logo;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}
	}
}
