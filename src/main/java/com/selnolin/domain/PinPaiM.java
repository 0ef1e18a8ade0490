/*
 * Pairs a msgcode string with a list of PinpaiInfo entries of id, name and typeName.
 */
package com.selnolin.domain;

import java.util.List;

public class PinPaiM {
	private String msgcode;
	private List<PinpaiInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public List<PinpaiInfo> getData() {
		return data;
	}

	public static class PinpaiInfo {
		private String id;
		private String name;
		private String typeName;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getTypeName() {
			return typeName;
		}

		/**
		 * typeName is the only field with a setter, so code can change it after an entry is
		 * filled.
		 */
		public void setTypeName(String typeName) {
			this.typeName = typeName;
		}
	}
}
