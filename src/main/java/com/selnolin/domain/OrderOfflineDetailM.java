/*
 * Holds the response for one offline order's detail: a message code, a message text and one
 * OrderDetailInfo. That detail pairs recipient, delivery, payment and remark fields with the same
 * seller, role, money, status and quantity fields as MyOrder_offlineM.MyOrderInfo, plus a list of
 * goods rows. Its nested OrderDetailInfo and OrderProductM are separate types from the like-named
 * classes in OrderDetailM and have different fields, so imports must name the right outer class.
 * All values are unparsed Strings that may be null.
 */
package com.selnolin.domain;

import java.util.List;

public class OrderOfflineDetailM {
	private String msgcode;
	private String msg;
	private OrderDetailInfo data;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMsgcode() {
		return msgcode;
	}

	public void setMsgcode(String msgcode) {
		this.msgcode = msgcode;
	}

	public OrderDetailInfo getData() {
		return data;
	}

	public void setData(OrderDetailInfo data) {
		this.data = data;
	}

	/**
	 * Non-static inner class, so constructing it needs an existing OrderOfflineDetailM instance.
	 */
	public class OrderDetailInfo {
		private String oid;// 订单id
		private String rMan;// 收货人姓名
		private String rPhone;// 收货人电话
		private String rAddress;// 收货人地址
		private String disWay;// 物流方式
		private String payWay;// 支付方式
		private String sLogo;// 商家logo
		private String sName;// 商家名称
		private String bRemark;// 买家留言
		private String sRemark;// 卖家留言
		/**
		 * allMoney, pMoney and rMoney are independent strings; none is derived from the others or
		 * from gList.
		 */
		private String allMoney;// 总金额

		private String sid;// 商家id
		private String dRole;// 经销商等级
		private String pRole;// 生产商等级
		private String aRole;// 代理等级
		private String pMoney;// 生产商总价
		private String rMoney;// 零售商总价
		private String status;// 订单状态
		private String isR;// 是否可加入购物车
		private String time;// 时间
		private String gNum;// 数量小计
		/**
		 * Its accessors are getGlist and setGlist, unlike getgList in MyOrder_offlineM, so code
		 * written against one class's accessor names won't compile against the other.
		 */
		private List<OrderProductM> gList;// 商品集合

		public List<OrderProductM> getGlist() {
			return gList;
		}

		public void setGlist(List<OrderProductM> gList) {
			this.gList = gList;
		}

		public String getOid() {
			return oid;
		}

		public void setOid(String oid) {
			this.oid = oid;
		}

		public String getrMan() {
			return rMan;
		}

		public void setrMan(String rMan) {
			this.rMan = rMan;
		}

		public String getrPhone() {
			return rPhone;
		}

		public void setrPhone(String rPhone) {
			this.rPhone = rPhone;
		}

		public String getrAddress() {
			return rAddress;
		}

		public void setrAddress(String rAddress) {
			this.rAddress = rAddress;
		}

		public String getDisWay() {
			return disWay;
		}

		public void setDisWay(String disWay) {
			this.disWay = disWay;
		}

		public String getPayWay() {
			return payWay;
		}

		public void setPayWay(String payWay) {
			this.payWay = payWay;
		}

		public String getbRemark() {
			return bRemark;
		}

		public void setbRemark(String bRemark) {
			this.bRemark = bRemark;
		}

		public String getsRemark() {
			return sRemark;
		}

		public void setsRemark(String sRemark) {
			this.sRemark = sRemark;
		}

		public String getAllMoney() {
			return allMoney;
		}

		public void setAllMoney(String allMoney) {
			this.allMoney = allMoney;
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

	}

	/**
	 * Has the same four fields as MyOrder_offlineM.ProductInfo but is static, so new
	 * OrderOfflineDetailM.OrderProductM() works without an outer instance.
	 */
	public static class OrderProductM {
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
