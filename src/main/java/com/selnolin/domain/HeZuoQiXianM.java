/*
 * Pairs a msgcode string with a list of HeZuoInfo entries of type, begintime and endtime strings.
 */
package com.selnolin.domain;

import java.util.List;

public class HeZuoQiXianM {
	private String msgcode;
	private List<HeZuoInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public List<HeZuoInfo> getData() {
		return data;
	}

	public static class HeZuoInfo {
		private String type;
		/**
		 * Both times are plain text. Nothing checks that begintime precedes endtime.
		 */
		private String begintime;
		private String endtime;

		public String getType() {
			return type;
		}

		public String getBegintime() {
			return begintime;
		}

		public String getEndtime() {
			return endtime;
		}
	}
}
