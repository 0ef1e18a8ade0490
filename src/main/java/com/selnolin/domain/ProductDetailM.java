/*
 * Wraps a single ProductDetailInfo object with thirteen string fields and a logos list, read
 * through getters only. Nothing in this file assigns them.
 */
package com.selnolin.domain;

import java.util.List;

public class ProductDetailM {
	private String msgcode;
	private ProductDetailInfo data;

	public String getMsgcode() {
		return msgcode;
	}

	public ProductDetailInfo getData() {
		return data;
	}

	public static class ProductDetailInfo {
		private String name;
		/**
		 * These getters keep the lowercase letter after get, as in getsId and getsName.
		 */
		private String sId;
		private String sName;
		private String sLogo;
		private String suid;
		private String isOpen;
		private String commCount;
		private String highcomment;
		private String count;
		/**
		 * The three prices lprice, tprice and pprice are separate strings. The class does not
		 * relate or parse them.
		 */
		private String lprice;
		private String tprice;
		private String pprice;
		private String content;
		/**
		 * This may be null when never filled. The getter returns the list itself.
		 */
		private List<String> logos;

		public String getName() {
			return name;
		}

		public String getsId() {
			return sId;
		}

		public String getsName() {
			return sName;
		}

		public String getsLogo() {
			return sLogo;
		}

		public String getSuid() {
			return suid;
		}

		public String getIsOpen() {
			return isOpen;
		}

		public String getCommCount() {
			return commCount;
		}

		public String getHighcomment() {
			return highcomment;
		}

		public String getCount() {
			return count;
		}

		public String getLprice() {
			return lprice;
		}

		public String getTprice() {
			return tprice;
		}

		public String getPprice() {
			return pprice;
		}

		public String getContent() {
			return content;
		}

		public List<String> getLogos() {
			return logos;
		}
	}
}
