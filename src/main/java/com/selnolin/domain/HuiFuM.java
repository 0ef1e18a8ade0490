/*
 * Wraps a single HuiFuInfo object, not a list, that carries thirteen string fields read through
 * getters.
 */
package com.selnolin.domain;

public class HuiFuM {
	private String msgcode;
	private HuiFuInfo data;

	public String getMsgcode() {
		return msgcode;
	}

	public HuiFuInfo getData() {
		return data;
	}

	public static class HuiFuInfo {
		private String sendtime;
		private String company;
		private String oddnumbers;
		private String address;
		private String tel;
		/**
		 * Amount and count fields such as money, num and transportmoney are strings. Callers must
		 * parse them and handle null before doing arithmetic.
		 */
		private String money;
		private String num;
		private String transportmoney;
		/**
		 * Sender and receiver names and phones are separate fields. Nothing ties or validates them
		 * together.
		 */
		private String receiveman;
		private String receivephone;
		private String sendman;
		private String sendphone;
		private String remark;

		public String getSendtime() {
			return sendtime;
		}

		public String getCompany() {
			return company;
		}

		public String getOddnumbers() {
			return oddnumbers;
		}

		public String getAddress() {
			return address;
		}

		public String getTel() {
			return tel;
		}

		public String getMoney() {
			return money;
		}

		public String getNum() {
			return num;
		}

		public String getTransportmoney() {
			return transportmoney;
		}

		public String getReceiveman() {
			return receiveman;
		}

		public String getReceivephone() {
			return receivephone;
		}

		public String getSendman() {
			return sendman;
		}

		public String getSendphone() {
			return sendphone;
		}

		public String getRemark() {
			return remark;
		}
	}
}
