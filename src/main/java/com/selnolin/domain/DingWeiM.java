/*
 * Wraps one DingWeiInfo holding two string ids, read through getcId and getpId.
 */
package com.selnolin.domain;

public class DingWeiM {
	private DingWeiInfo data;

	public DingWeiInfo getData() {
		return data;
	}

	public static class DingWeiInfo {
		private String cId;
		private String pId;

		public String getcId() {
			return cId;
		}

		public String getpId() {
			return pId;
		}
	}
}
