/*
 * Holds a response for a list of orders: a message code, a message text and a list of order
 * entries, each carrying its goods as a nested list. Every value, including amounts, counts, roles
 * and time, is a String, so callers parse numbers themselves and must handle null for absent
 * fields. MyOrderInfo and ProductInfo are non-static inner classes, so creating one in code needs
 * an existing MyOrder_offlineM instance, as in outer.new MyOrderInfo().
 */
package com.selnolin.domain;

import java.util.List;

public class MyOrder_offlineM {
	private String msgcode;
	private String msg;
	/**
	 * May be null or empty; nothing here creates a default list.
	 */
	private List<MyOrderInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public void setMsgcode(String msgcode) {
		this.msgcode = msgcode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<MyOrderInfo> getData() {
		return data;
	}

	public void setData(List<MyOrderInfo> data) {
		this.data = data;
	}

	/**
	 * Accessors keep the field's leading lower-case letter, as in getsLogo for sLogo and getpMoney
	 * for pMoney, so callers must use those exact names.
	 */
	public class MyOrderInfo {
		private String oid;// 订单id
		private String sid;// 商家id
		private String sLogo;// 商家logo
		private String sName;// 商家名称
		private String dRole;// 经销商等级
		private String pRole;// 生产商等级
		private String aRole;// 代理等级
		/**
		 * pMoney, rMoney and arMoney are independent strings; none is computed from another or
		 * from gList.
		 */
		private String pMoney;// 生产商总价
		private String rMoney;// 零售商总价
		private String arMoney;// 厂家订单 代理商的支付金额
		private String status;// 订单状态
		private String isR;// 是否可加入购物车
		private String time;// 时间
		private String gNum;// 数量小计
		/**
		 * gList holds ProductInfo rows; gNum above is stored as given and is not counted from this
		 * list here.
		 */
		private List<ProductInfo> gList;// 商品集合

		public String getArMoney() {
			return arMoney;
		}

		public void setArMoney(String arMoney) {
			this.arMoney = arMoney;
		}

		public String getOid() {
			return oid;
		}

		public void setOid(String oid) {
			this.oid = oid;
		}

		public String getSid() {
			return sid;
		}

		public void setSid(String sid) {
			this.sid = sid;
		}

		public String getsLogo() {
			return sLogo;
		}

		public void setsLogo(String sLogo) {
			this.sLogo = sLogo;
		}

		public String getsName() {
			return sName;
		}

		public void setsName(String sName) {
			this.sName = sName;
		}

		public String getdRole() {
			return dRole;
		}

		public void setdRole(String dRole) {
			this.dRole = dRole;
		}

		public String getpRole() {
			return pRole;
		}

		public void setpRole(String pRole) {
			this.pRole = pRole;
		}

		public String getaRole() {
			return aRole;
		}

		public void setaRole(String aRole) {
			this.aRole = aRole;
		}

		public String getpMoney() {
			return pMoney;
		}

		public void setpMoney(String pMoney) {
			this.pMoney = pMoney;
		}

		public String getrMoney() {
			return rMoney;
		}

		public void setrMoney(String rMoney) {
			this.rMoney = rMoney;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getIsR() {
			return isR;
		}

		public void setIsR(String isR) {
			this.isR = isR;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getgNum() {
			return gNum;
		}

		public void setgNum(String gNum) {
			this.gNum = gNum;
		}

		public List<ProductInfo> getgList() {
			return gList;
		}

		public void setgList(List<ProductInfo> gList) {
			this.gList = gList;
		}

	}

	/**
	 * Line item of an order; gOPrice and gNum are strings, so a row total such as "2" × "9.90" =
	 * 19.80 must be parsed and computed by the caller.
	 */
	public class ProductInfo {
		private String gName;// 商品名
		private String gNnit;// 规格
		private String gNum;// 购买数量
		private String gOPrice;// 商品价格

		public String getgName() {
			return gName;
		}

		public void setgName(String gName) {
			this.gName = gName;
		}

		public String getgNnit() {
			return gNnit;
		}

		public void setgNnit(String gNnit) {
			this.gNnit = gNnit;
		}

		public String getgNum() {
			return gNum;
		}

		public void setgNum(String gNum) {
			this.gNum = gNum;
		}

		public String getgOPrice() {
			return gOPrice;
		}

		public void setgOPrice(String gOPrice) {
			this.gOPrice = gOPrice;
		}
	}
}
