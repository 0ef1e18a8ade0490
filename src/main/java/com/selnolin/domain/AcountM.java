/*
 * Holds one AcountInfo under data with three string fields read through getters. Nothing here
 * assigns any field, so all stay null unless set from outside.
 */
package com.selnolin.domain;

public class AcountM {
	private AcountInfo data;

	public AcountInfo getData() {
		return data;
	}

	public static class AcountInfo {
		private String wxAccount;
		private String zfbAccount;
		private String ppwd;

		public String getWxAccount() {
			return wxAccount;
		}

		public String getZfbAccount() {
			return zfbAccount;
		}

		public String getPpwd() {
			return ppwd;
		}
	}
}
