/*
 * Holds a reply made of a msgcode and one record. The record has an allCount String and a list of
 * name and time entries.
 */
package com.selnolin.domain;

import java.util.List;

public class VisitM {
	private String msgcode;
	private DataBean data;

	public String getMsgcode() {
		return msgcode;
	}

	public DataBean getData() {
		return data;
	}

	/**
	 * allCount is text and is separate from seeLists.size(), which counts only the entries held.
	 */
	public static class DataBean {
		private String allCount;
		private List<SeeListsBean> seeLists;

		public String getAllCount() {
			return allCount;
		}

		public List<SeeListsBean> getSeeLists() {
			return seeLists;
		}

		public static class SeeListsBean {
			private String name;
			private String time;

			public String getName() {
				return name;
			}

			public String getTime() {
				return time;
			}
		}
	}
}
