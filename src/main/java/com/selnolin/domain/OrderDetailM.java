/*
 * Holds the response for a single order's detail: a message code, a message text and one
 * OrderDetailInfo. The detail carries seller, buyer, recipient, logistics, payment and amount
 * fields plus a list of OrderProductM goods rows. All values are Strings with no validation or
 * parsing here, so any of them may be null when absent. OrderDetailInfo is a non-static inner
 * class and needs an enclosing OrderDetailM to be constructed, while OrderProductM is static and
 * can be created on its own.
 */
package com.selnolin.domain;

import java.util.List;

public class OrderDetailM {
	private String msgcode;
	private String msg;
	/**
	 * A single detail object rather than a list; null until set.
	 */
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
	 * Only getters and setters; no field depends on another, so totals are stored as given and not
	 * derived from plist.
	 */
	public class OrderDetailInfo {
		private String shopid;// 卖家商铺id
		private String suid;// 商家id
		private String buyerid;// 买家id
		private String logisticid;// 物流id
		private String orderid;// 订单id
		private String nickname;// 收件人昵称
		private String name;// 收件人真实姓名
		private String phone;// 收件人电话
		private String address;// 收件人地址
		private String status;// 订单状态
		private String logo;// 商家logo
		private String downtime;// 下单时间
		/**
		 * totalmoney, r_allMoney and r_yfMoney are three independent strings; nothing here keeps
		 * them consistent with each other.
		 */
		private String totalmoney;// 订单合计金额
		/**
		 * Stored as text, not summed from the count fields of plist.
		 */
		private String totalnum;// 订单合计数量
		private String buyremark;// 买家留言
		private String transportway;// 配送方式
		private String distributionway;// 物流方式
		private String transportmoney;// 运费
		private String saleremark;// 卖家留言
		private String logisticsname;// 物流名
		private String logisticsorder;// 物流单号
		private String payway;// 支付方式
		/**
		 * A String flag, not a boolean; the values it may hold are not defined here.
		 */
		private String isROrder;// 是否为代付订单
		private String r_yfMoney;// 已付金额
		private String r_allMoney;// 订单总金额
		/**
		 * May be null or empty; its element type is the static OrderProductM declared below.
		 */
		private List<OrderProductM> plist;// 商品集合

		public String getShopid() {
			return shopid;
		}

		public void setShopid(String shopid) {
			this.shopid = shopid;
		}

		public String getSuid() {
			return suid;
		}

		public void setSuid(String suid) {
			this.suid = suid;
		}

		public String getBuyerid() {
			return buyerid;
		}

		public void setBuyerid(String buyerid) {
			this.buyerid = buyerid;
		}

		public String getLogisticid() {
			return logisticid;
		}

		public void setLogisticid(String logisticid) {
			this.logisticid = logisticid;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public String getTotalmoney() {
			return totalmoney;
		}

		public void setTotalmoney(String totalmoney) {
			this.totalmoney = totalmoney;
		}

		public String getBuyremark() {
			return buyremark;
		}

		public void setBuyremark(String buyremark) {
			this.buyremark = buyremark;
		}

		public String getOrderid() {
			return orderid;
		}

		public void setOrderid(String orderid) {
			this.orderid = orderid;
		}

		public String getDowntime() {
			return downtime;
		}

		public void setDowntime(String downtime) {
			this.downtime = downtime;
		}

		public String getTransportway() {
			return transportway;
		}

		public void setTransportway(String transportway) {
			this.transportway = transportway;
		}

		public String getDistributionway() {
			return distributionway;
		}

		public void setDistributionway(String distributionway) {
			this.distributionway = distributionway;
		}

		public String getTransportmoney() {
			return transportmoney;
		}

		public void setTransportmoney(String transportmoney) {
			this.transportmoney = transportmoney;
		}

		public String getSaleremark() {
			return saleremark;
		}

		public void setSaleremark(String saleremark) {
			this.saleremark = saleremark;
		}

		public String getLogisticsname() {
			return logisticsname;
		}

		public void setLogisticsname(String logisticsname) {
			this.logisticsname = logisticsname;
		}

		public String getLogisticsorder() {
			return logisticsorder;
		}

		public void setLogisticsorder(String logisticsorder) {
			this.logisticsorder = logisticsorder;
		}

		public String getPayway() {
			return payway;
		}

		public void setPayway(String payway) {
			this.payway = payway;
		}

		public String getIsROrder() {
			return isROrder;
		}

		public void setIsROrder(String isROrder) {
			this.isROrder = isROrder;
		}

		public String getR_yfMoney() {
			return r_yfMoney;
		}

		public void setR_yfMoney(String r_yfMoney) {
			this.r_yfMoney = r_yfMoney;
		}

		public String getR_allMoney() {
			return r_allMoney;
		}

		public void setR_allMoney(String r_allMoney) {
			this.r_allMoney = r_allMoney;
		}

		public List<OrderProductM> getPlist() {
			return plist;
		}

		public void setPlist(List<OrderProductM> plist) {
			this.plist = plist;
		}

		public String getTotalnum() {
			return totalnum;
		}

		public void setTotalnum(String totalnum) {
			this.totalnum = totalnum;
		}
	}

	/**
	 * Static nested, so new OrderDetailM.OrderProductM() works without an outer instance. count
	 * and price are strings, so a line total such as count "3" and price "4.50" giving 13.50 must
	 * be computed by the caller.
	 */
	public static class OrderProductM {
		private String pid;// 商品id
		private String count;// 商品数量
		private String price;// 单价
		private String name;// 商品名
		/**
		 * The field name starts upper-case; the setter assigns IsComm directly without this.
		 * because the parameter isComm differs only in case, so there is no shadowing.
		 */
		private String IsComm;// 是否已评价
		private String logo;// 商品logo

		public String getPid() {
			return pid;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getIsComm() {
			return IsComm;
		}

		public void setIsComm(String isComm) {
			IsComm = isComm;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}
	}
}
