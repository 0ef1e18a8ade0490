/*
 * Holds process-wide state in public static fields through which screens pass values to one
 * another: result codes, location and address choices, cart and review data, account and balance
 * figures, and the details of an order being placed. Nothing here resets or synchronizes these
 * fields. A value therefore stays until some code reassigns it, and every Activity reference stays
 * null until assigned.
 */
package com.selnolin.share;

import android.content.Context;

import com.example.bjhh.AccountInfoActivity;
import com.example.bjhh.BuyOrder2Activity;
import com.example.bjhh.BuyOrderSubmitActivity;
import com.example.bjhh.ChangeJiaoYiPwdActivity;
import com.example.bjhh.ConfirmOrderActivity;
import com.example.bjhh.SelectEndShengActivity;
import com.example.bjhh.SelectEndShiActivity;
import com.example.bjhh.SelectQuActivity;
import com.example.bjhh.SelectShengActivity;
import com.example.bjhh.SelectShiActivity;
import com.example.bjhh.ShaiXuanActivity;
import com.example.bjhh.person.MyShopCarActivity;
import com.selnolin.domain.BuyOrderM;
import com.selnolin.domain.MyShopCarM;
import com.selnolin.domain.OrderDetailM;

import java.util.ArrayList;
import java.util.List;

public class Params {

	//错误码
	public static final int EXCE = 2;  //异常错误
	/**
	 * Result codes for this package; OK is 0, FAIL is 1 and EXCE is 2, which differ from the
	 * HTTP-style codes in com.selnolin.utils.Params.
	 */
	public static final int OK = 0; //成功
	public static final int FAIL = 1; //失败
	
	
	//定位
	public static final int DINGWEI = 3;
	public static final int TEMP_SHENG = 4;
	public static final int TEMP_SHI = 5;
	public static final int TEMP_XIAN = 6;
	public static final int TEMP_QU = 7;
	public static final int Temp_PeiSong = 8;
	public static final int Temp_WuLiu = 9;
	public static final int Temp_Address = 10;

	//定位城市
	public static String CityName = "郑州";
	public static String CityId = "155";
	public static String ProvincialId = "16";
	
	
	//修改地址的省市区
	public static String ShengName = "";
	public static String ShengId = "";
	public static SelectShengActivity Temp_ShengActivity = null;
	public static SelectEndShengActivity Temp_EndShengActivity = null;
	public static String ShiName = "";
	public static String ShiId = "";
	public static SelectShiActivity Temp_ShiActivity = null;
	public static SelectEndShiActivity Temp_EndShiActivity = null;
	public static String QuName = "";
	public static String QuId = "";
	public static SelectQuActivity Temp_QuActivity = null;
	public static String TownName = "";
	public static String TownId = "";
	public static int IsOK_SSAT = 0;
	
	//商品列表分类
	public static int Temp_Type = 0;
	public static String Temp_ShopId = "";
	/**
	 * An absolute path string, built without any Context.
	 */
	public static String FILE = "/mnt/sdcard/bjhh";
	
	
	//购物车保存数据
	public static List<MyShopCarM.MyShopCarInfo> Temp_ShopCar = new ArrayList<MyShopCarM.MyShopCarInfo>();
	
	//筛选
	public static ShaiXuanActivity Temp_ShaiXuanActivity = null;
	public static String ShaiXuanId = "";
	
	public static String SeeHour = "2";
	public static String DialHour = "2";
	
	
	//评价
	public static List<OrderDetailM.OrderProductM> Temp_PingJiaProductList = null;
	public static String Temp_PingJiaId = "";
	public static String Temp_PingJiaOrderId = "";
	public static String PingJiaText = "";
	/**
	 * Each of the three ratings starts at 1.
	 */
	public static int pingjia1 = 1;
	public static int pingjia2 = 1;
	public static int pingjia3 = 1;
	public static int Temp_PingJiOrTouSui = 1;
	public static String Temp_TouSuTypeId = "";
	
	
	//返回数量
	public static MyShopCarActivity Temp_ShopCarActivity = null;
	public static ConfirmOrderActivity Temp_QuRenOrderActivity = null;
	public static BuyOrderSubmitActivity Temp_BuyOrderSubmitActivity = null;
	/**
	 * Unlike the single-screen fields around it, this list can hold several screens at once, typed
	 * only as Context.
	 */
	public static List<Context> Temp_BuyOrderActivities = new ArrayList<Context>();
	public static BuyOrder2Activity Temp_BuyOrder2Activity = null;
	public static boolean isHasSHopJieShao = false;
	public static boolean isHasShop = false;
	public static boolean isOrder = false;
	
	
	//账户信息返回
	public static AccountInfoActivity Temp_AccountInfoActivity = null;
	public static ChangeJiaoYiPwdActivity Temp_ChangeJiaoYiPwdActivity = null;
	public static String Temp_Acount_ZFB = "";
	public static String Temp_Acount_WX = "";
	public static String Temp_Acount_PSW = "0";


	//资金信息
	public static String Temp_QianBaoYuE = "0.00";
	public static String Temp_FanLiJinE = "0.00";
	public static String Temp_FanLiZongE = "0.00";
	public static String Temp_CanDraw = "0.00";
	public static String Temp_DrawType = "";
	public static String Temp_isOpen = "0";
	
	
	//最后购买处理
	public static List<BuyOrderM> Temp_BuyOrderMs = new ArrayList<BuyOrderM>();
	/**
	 * This count is a separate field; nothing here ties it to the size of Temp_BuyOrderMs.
	 */
	public static int Temp_BuyOrderNum = 0;
	public static String Temp_BuyOrderName1 = "";
	public static String Temp_BuyOrderName2 = "";
	public static String Temp_ShangjiaId = "";
	public static String Temp_ShanghuId = "";
	/**
	 * Flag-like fields here hold strings such as "0" rather than booleans or ints, so they are
	 * compared as text.
	 */
	public static String Temp_payRole = "0";
	public static String Temp_distributionway = "";
	public static String Temp_logistics = "0";
	public static String Temp_payway = "";
	public static String Temp_payway_online = "";
	public static String Temp_isRebateOrder = "0";
	public static String Temp_awardRole = "0";
	public static String Temp_remark = "";
	public static String Temp_logistics_name = "";
	public static String Temp_Shifu = "";
	public static String Temp_shopName = "";
	public static String Temp_userName = "";
	public static String Temp_userId = "";
	public static String isJumpTOsuccuss = "0";
	
	
	
	
}
