/*
 * Drives the offline-order screens end to end under Robolectric and checks both what they show and
 * what they write to the in-memory Backend store. Each test starts from preferences naming user 1
 * as the signed-in seller. It then walks the screens by clicking views, calling their On_ handlers
 * with a null view, and replaying picker results back into the screen that asked. Afterwards it
 * reads the stored order, its status or the user's rmb balance. The private helpers share this
 * flow: row and tab find and load list rows, pick and payByWallet hand results back, and order,
 * status, fields and rmb read the store.
 */
package com.example.bjhh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.example.bjhh.person.FanXianDetailActivity;
import com.example.bjhh.person.Order_In2Activity;
import com.example.bjhh.person.Order_In_OfflineActivity;
import com.example.bjhh.person.Order_Out2Activity;
import com.example.bjhh.person.Order_Out_OfflineActivity;
import com.example.bjhh.person.SelectAddressListActivity;
import com.example.testpic.PublishedActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.share.Params;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

/** 线下报单: the seller's and the buyer's offline orders, both sides' order lists with their actions, the details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class OfflineOrderJobsTest {

	@Before
	public void setUp() throws Exception {
		// Runs before anything else so the screens built later in the test talk to the Backend
		// whose store the assertions read.
		App.backendAddress();
		// Signs in user 1 through the app's preferences; tests that need the buyer's side switch
		// uid to "2" and back.
		App.info().edit().putString("uid", "1").putString("nicheng", "宏达老王").putString("Manufacturers", "1").commit();
	}

	@After
	public void tearDown() {
		// Runs after every test, whether it passed or failed.
		App.settle();
	}

	@Test
	public void sellersOrderFromHisOwnMerchantReachesTheStoreWithItsDeliveryAndCarrier() throws Exception {
		// Starts from the account tab of the main screen, so this order is placed from the
		// seller's own merchant.
		Activity intro = nextFromAccount(ShopJieShaoActivity.class, R.id.lay_changjia);
		App.until("the merchant", () -> App.texts(intro).contains("宏达汽配制造有限公司"));
		intro.findViewById(R.id.lay_xianxia).performClick();
		SellOrderActivity page1 = App.next(intro, SellOrderActivity.class);
		page1.findViewById(R.id.lay_buy).performClick();
		BuyNameSeachActivity search = App.next(page1, BuyNameSeachActivity.class);
		((EditText) search.findViewById(R.id.et_keyword)).setText("0002");
		// The search is fired by calling the click handler directly with a null view, as the other
		// On_ handlers are below.
		search.On_Search(null);
		ListView users = search.findViewById(R.id.lv_p);
		App.until("the buyer found", () -> users.getAdapter() != null && App.texts(users).contains("13800000002/买家二号"));
		// Takes the first match as the buyer; the wait above proves it is the one with that phone
		// number.
		users.performItemClick(null, 0, 0);
		item(page1, "刹车片", "4", "128");
		// On_Add opens a fresh SellOrderActivity for the next item, so the two items live on page1
		// and page2.
		page1.On_Add(null);
		SellOrderActivity page2 = App.next(page1, SellOrderActivity.class);
		item(page2, "火花塞", "10", "45");
		page2.On_Submit(null);
		SellOrder2Activity step2 = App.next(page2, SellOrder2Activity.class);
		// 14 is the 4 brake pads plus the 10 spark plugs.
		assertTrue(App.texts(step2).contains("共14件商品"));
		App.touch(step2.findViewById(R.id.lay_peisong));
		pick(step2, App.next(step2, PeiSongTypeActivity.class), R.id.lv_list, 0);
		App.touch(step2.findViewById(R.id.lay_wuliu));
		// Each pick is handed back to step2 by hand, because the picker's result is not delivered
		// to the caller on its own.
		pick(step2, App.next(step2, WuLiuTypeActivity.class), R.id.lv_list, 1);
		step2.findViewById(R.id.ck_buy10).performClick();
		step2.On_Submit(null);
		SellOrderSubmitActivity submit = App.next(step2, SellOrderSubmitActivity.class);
		assertTrue(App.texts(submit).containsAll(Arrays.asList("宏达汽配制造有限公司", "物流代发", "德邦物流")));
		App.touch(submit.findViewById(R.id.lay_address));
		pick(submit, App.next(submit, SelectAddressListActivity.class), R.id.lv_address, 1);
		submit.findViewById(R.id.ck_yinhang).performClick();
		submit.findViewById(R.id.tv_submit).performClick();
		App.toast("下单成功！");
		JsonObject o = order("U1037");
		// allMoney is 4 × 128 + 10 × 45 = 512 + 450 = 962.00. pMoney 96.20 is a tenth of that and
		// rMoney 481.00 is half of it. The other codes are the ones the chosen delivery, carrier,
		// address and bank payment store.
		assertEquals("[2, 1, 1, 1, 0, 2, 1, 4, 李会计, 962.00, 96.20, 481.00]", fields(o, "buid", "suid", "sid", "dRole", "disWay", "logistics", "pRole", "payWay", "rMan", "allMoney", "pMoney", "rMoney"));
		assertEquals(2, o.getAsJsonArray("gList").size());
	}

	@Test
	public void buyersOrderFromAnotherMerchantIsPlacedAndLeadsToHisOrderLists() throws Exception {
		// Params fields are static; Temp_Type is set to 0 before the intro is built, so the screen
		// starts from that value.
		Params.Temp_Type = 0;
		Activity intro = Robolectric.buildActivity(ShopJieShaoActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShopJieShaoActivity.class).putExtra("sid", "4")).setup().get();
		App.until("the merchant", () -> App.texts(intro).contains("郑州恒通刹车片厂"));
		intro.findViewById(R.id.lay_xianxia).performClick();
		BuyOrderActivity page = App.next(intro, BuyOrderActivity.class);
		item(page, "刹车盘", "2", "180");
		page.On_Submit(null);
		BuyOrder2Activity step2 = App.next(page, BuyOrder2Activity.class);
		step2.findViewById(R.id.ck_sell).performClick();
		// Checks, before the real choice, that re-picking a delivery drops the carrier chosen for
		// the earlier one.
		aNewDeliveryPickDropsTheCarrier(step2, () -> step2.On_Submit(null));
		App.touch(step2.findViewById(R.id.lay_peisong));
		// Row 1 of the delivery list is the seller-delivery choice that the submit page shows
		// below.
		pick(step2, App.next(step2, PeiSongTypeActivity.class), R.id.lv_list, 1);
		((EditText) step2.findViewById(R.id.et_msg)).setText("请开发票");
		step2.On_Submit(null);
		BuyOrderSubmitActivity submit = App.next(step2, BuyOrderSubmitActivity.class);
		// The rebate 180.0 is half of the 2 × 180 = 360.00 order, the same split as the stored
		// pMoney and rMoney.
		App.until("the default address and the rebate", () -> App.texts(submit).containsAll(Arrays.asList("王宏达", "最高返利：￥180.0", "卖家送货")));
		submit.findViewById(R.id.ck_huodaoxianshang).performClick();
		submit.findViewById(R.id.tv_submit).performClick();
		TiJiaoChengGongActivity2 done = App.next(submit, TiJiaoChengGongActivity2.class);
		assertEquals("[1, 104, 2, 0, 1, 1, 0, 5, 1, 360.00, 180.00, 请开发票]", fields(order("U1037"), "buid", "suid", "sid", "dRole", "aRole", "disWay", "logistics", "payWay", "isR", "pMoney", "rMoney", "bRemark"));
		done.On_Order(null);
		App.next(done, Order_In2Activity.class);
	}

	@Test
	public void buyerConfirmsPaysReceivesAndDeletesHisOfflineOrders() throws Exception {
		Order_In2Activity choose = nextFromAccount(Order_In2Activity.class, R.id.lay_order1);
		choose.findViewById(R.id.tv_xianxia).performClick();
		Order_In_OfflineActivity list = App.next(choose, Order_In_OfflineActivity.class);
		// Confirming the tyre order moves it from status "1" to "2" in the store, which the next
		// assertion reads.
		row(list, "轮胎").findViewById(R.id.btn_querenandzhifu).performClick();
		App.toast("确认订单成功！");
		assertEquals("2", status("U1031"));
		tab(list, R.id.rb_daizhifu);
		row(list, "减震器").findViewById(R.id.btn_lijizhifu).performClick();
		ZhiFuActivity pay = App.next(list, ZhiFuActivity.class);
		assertTrue(App.texts(pay).contains("¥260.00"));
		// The balance check below relies on the wallet being debited: 1580.00 less 260.00 gives
		// 1320.00.
		payByWallet(pay, "123456");
		App.next(pay, TiJiaoChengGongActivity2.class);
		assertEquals("4", status("U1032"));
		assertEquals("1320.00", rmb());
		tab(list, R.id.rb_daishouhuo);
		row(list, "机油滤清器").findViewById(R.id.btn_querenshouhuo).performClick();
		// Confirming receipt asks first; nothing is stored until the dialog's positive button is
		// pressed.
		App.button(AlertDialog.BUTTON_POSITIVE);
		App.toast("确认收货成功！");
		assertEquals("5", status("U1034"));
		tab(list, R.id.rb_yiquxiao);
		row(list, "刹车盘").findViewById(R.id.btn_shanchu).performClick();
		App.button(AlertDialog.BUTTON_POSITIVE);
		App.toast("删除订单成功！");
		// Deleting sets the buyer-side delB flag; the order record stays in the store, since
		// order() still finds it.
		assertEquals("1", order("U1036").get("delB").getAsString());
	}

	@Test
	public void buyersOrderDetailCancelsShowsTheReplyComplainsAndConfirms() throws Exception {
		Order_In_OfflineActivity list = loaded(Order_In_OfflineActivity.class);
		tab(list, R.id.rb_daishouhuo);
		Order_In_Offline_DetailActivity detail = open(list, "刹车片", Order_In_Offline_DetailActivity.class);
		// The ￥38.40 fee is 10% of the ￥384.00 total, matching the buyer-pays-10% label.
		App.until("the order", () -> App.texts(detail).containsAll(Arrays.asList("U1033", "待收货未付款", "恒通刹车片专营店", "￥384.00", "￥38.40", "货到在线付款", "物流代发", "买家付10%服务费")));
		App.touch(detail.findViewById(R.id.lay_quxiao));
		// The cancel dialog lists reasons; lay_1 is the one stored as 我不想买了 in the assertion
		// below.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lay_1).performClick();
		App.toast("取消成功");
		assertTrue(detail.isFinishing());
		// A cancelled detail only finishes, and opens no other screen.
		assertNull(shadowOf(detail).getNextStartedActivity());
		assertEquals("[0, 我不想买了]", fields(order("U1033"), "status", "cancelreason"));
		// Opens a second detail directly with the order id as the "id" extra, without going
		// through a list.
		Order_In_Offline_DetailActivity other = Robolectric.buildActivity(Order_In_Offline_DetailActivity.class, new Intent().putExtra("id", "U1034")).setup().get();
		App.until("the order", () -> App.texts(other).containsAll(Arrays.asList("待收货已付款", "万通汽配商城", "五折返利：返买家", "￥75.00")));
		App.touch(other.findViewById(R.id.lay_chakanHuiFu));
		Activity reply = App.next(other, FaHuoHuiFuActivity.class);
		App.until("the seller's reply", () -> "中通快递".equals(App.text(reply, R.id.et_wuliugongsi)));
		App.touch(other.findViewById(R.id.lay_tousui));
		App.next(other, PublishedActivity.class);
		// The complaint screen learns its order only through this static field.
		assertEquals("U1034", Params.Temp_PingJiaOrderId);
		App.touch(other.findViewById(R.id.lay_querenshouhuo));
		App.toast("确认成功");
		assertEquals("5", status("U1034"));
	}

	@Test
	public void sellerConfirmsCancelsAndPaysTheFeeOfHisOfflineOrders() throws Exception {
		Order_Out2Activity choose = nextFromAccount(Order_Out2Activity.class, R.id.lay_order2);
		choose.findViewById(R.id.tv_xianxia).performClick();
		Order_Out_OfflineActivity list = App.next(choose, Order_Out_OfflineActivity.class);
		row(list, "机油滤清器").findViewById(R.id.btn_queren).performClick();
		// Seller actions ask for confirmation too; the positive button commits them.
		App.button(AlertDialog.BUTTON_POSITIVE);
		App.toast("确认订单成功！");
		assertEquals("2", status("U1001"));
		row(list, "轮胎").findViewById(R.id.btn_cancel).performClick();
		App.button(AlertDialog.BUTTON_POSITIVE);
		App.toast("取消订单成功！");
		assertEquals("0", status("U1004"));
		row(list, "蓄电池").findViewById(R.id.btn_querenandzhifu).performClick();
		ZhiFuActivity pay = App.next(list, ZhiFuActivity.class);
		// Confirm-and-pay stores status "2" before the pay screen does anything; the payment then
		// moves it to "4".
		assertEquals("2", status("U1002"));
		assertTrue(App.texts(pay).contains("¥42.00"));
		payByWallet(pay, "123456");
		App.next(pay, TiJiaoChengGongActivity2.class);
		assertEquals("4", status("U1002"));
		// 1580.00 less the ¥42.00 service fee paid from the wallet.
		assertEquals("1538.00", rmb());
	}

	@Test
	public void sellersOrderDetailAndTheRebatesPaidOnAnOfflineOrder() throws Exception {
		Order_Out_OfflineActivity list = loaded(Order_Out_OfflineActivity.class);
		tab(list, R.id.rb_yiwancheng);
		row(list, "机油滤清器").findViewById(R.id.btn_fanxian).performClick();
		FanXianDetailActivity rebates = App.next(list, FanXianDetailActivity.class);
		App.until("the rebates paid", () -> App.texts(rebates).containsAll(Arrays.asList("订单编号：U1015", "150.00元", "60.00元", "90.0元", "2024-06-16 10:00:00", "30.00")));
		tab(list, R.id.rb_daiqueding);
		Order_Out_Offline_DetailActivity detail = open(list, "火花塞", Order_Out_Offline_DetailActivity.class);
		App.until("the order", () -> App.texts(detail).containsAll(Arrays.asList("U1003", "待确认未付款", "买家自提", "支付宝", "￥240.00")));
		App.touch(detail.findViewById(R.id.lay_quxiao));
		// lay_3 is the reason stored as 卖家缺货.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lay_3).performClick();
		App.toast("取消成功");
		assertEquals("[0, 卖家缺货]", fields(order("U1003"), "status", "cancelreason"));
	}

	@Test
	public void theOrderFormsCheckTheirInputAndShowWhatTheStandInRefuses() throws Exception {
		// Order count before the attempts; the last assertion proves no refused form created an
		// order.
		int orders = Backend.store.getAsJsonArray("offlineOrders").size();
		// as a fresh start and the seller's own merchant intro leave them
		Params.Temp_BuyOrderNum = 0;
		Params.Temp_payway = "";
		Params.Temp_ShangjiaId = Params.Temp_ShanghuId = "1";
		SellOrderActivity page = Robolectric.buildActivity(SellOrderActivity.class).setup().get();
		String[] checks = { "请输入商品名称", "请输入单位", "请输入数量", "请输入单价" };
		int[] inputs = { R.id.et_proname, R.id.et_prodanwei, R.id.et_pronum, R.id.et_prodanjia };
		// Each submit reports the first empty field, which then gets "2", so the next submit moves
		// on to the next check in order.
		for (int i = 0; i < checks.length; i++) {
			page.On_Submit(null);
			assertEquals(checks[i], ShadowToast.getTextOfLatestToast());
			((EditText) page.findViewById(inputs[i])).setText("2");
		}
		App.type(page, R.id.et_prodanjia, ".");
		// Cleared so the assertion cannot pass on the identical price toast left by the loop.
		ShadowToast.reset();
		page.On_Submit(null);
		assertEquals("请输入单价", ShadowToast.getTextOfLatestToast());
		App.type(page, R.id.et_prodanjia, "2");
		BuyNameSeachActivity search = Robolectric.buildActivity(BuyNameSeachActivity.class).setup().get();
		search.On_Search(null);
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.et_keyword)).setText("宏达");
		search.On_Search(null);
		ListView users = search.findViewById(R.id.lv_p);
		App.until("the user found", () -> users.getAdapter() != null && users.getAdapter().getCount() == 1);
		users.performItemClick(null, 0, 0);
		// Searching 宏达 finds the signed-in user, and picking him is refused.
		assertEquals("对不起，您不能购买自己商铺商品！", ShadowToast.getTextOfLatestToast());
		// The buyer is set straight into Params rather than through the search that refused the
		// pick above.
		Params.Temp_userId = "2";
		page.On_Submit(null);
		SellOrder2Activity step2 = App.next(page, SellOrder2Activity.class);
		step2.On_Submit(null);
		assertEquals("请选择配送方式", ShadowToast.getTextOfLatestToast());
		App.touch(step2.findViewById(R.id.lay_wuliu));
		// Asking for a carrier before any delivery is chosen only shows this toast and opens no
		// picker.
		assertEquals("您为选择物流配送", ShadowToast.getTextOfLatestToast());
		App.touch(step2.findViewById(R.id.lay_peisong));
		pick(step2, App.next(step2, PeiSongTypeActivity.class), R.id.lv_list, 0);
		step2.On_Submit(null);
		assertEquals("请选择物流", ShadowToast.getTextOfLatestToast());
		aNewDeliveryPickDropsTheCarrier(step2, () -> step2.On_Submit(null));
		App.touch(step2.findViewById(R.id.lay_wuliu));
		// A carrier for the first delivery choice is now picked again, after the helper above
		// dropped it.
		pick(step2, App.next(step2, WuLiuTypeActivity.class), R.id.lv_list, 0);
		step2.On_Submit(null);
		SellOrderSubmitActivity submit = App.next(step2, SellOrderSubmitActivity.class);
		submit.findViewById(R.id.tv_submit).performClick();
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
		App.touch(submit.findViewById(R.id.lay_address));
		pick(submit, App.next(submit, SelectAddressListActivity.class), R.id.lv_address, 0);
		submit.findViewById(R.id.tv_submit).performClick();
		// The order is refused for want of a payment method, so the count stays as it was.
		App.toast("请选择支付方式");
		assertEquals(orders, Backend.store.getAsJsonArray("offlineOrders").size());
	}

	@Test
	public void theWalletRefusesAWrongTradePasswordAndAnOrderPaidAlready() throws Exception {
		// One intent is reused, with only its oid changed, for all three attempts below.
		Intent offline = new Intent().putExtra("tag", "Offline").putExtra("oid", "U1032").putExtra("pRole", "0").putExtra("pMoney", "260.00");
		payByWallet(Robolectric.buildActivity(ZhiFuActivity.class, offline).setup().get(), "654321");
		App.toast("交易密码错误");
		// The wrong password leaves U1032 unpaid, at status "2".
		assertEquals("2", status("U1032"));
		App.info().edit().putString("uid", "2").commit();
		payByWallet(Robolectric.buildActivity(ZhiFuActivity.class, offline.putExtra("oid", "U1005")).setup().get(), "123456");
		// User 2 has no trade password set, so the wallet refuses before any password check.
		App.toast("请先设置交易密码");
		App.info().edit().putString("uid", "1").commit();
		payByWallet(Robolectric.buildActivity(ZhiFuActivity.class, offline.putExtra("oid", "U1034")).setup().get(), "123456");
		// U1034 is already paid (its detail shows 待收货已付款), so paying again is refused.
		App.toast("订单不存在或已支付");
		// The balance is untouched by all three refusals; this 1580.00 is the figure the paying
		// tests subtract from.
		assertEquals("1580.00", rmb());
	}

	@Test
	public void eachRowOffersTheActionsOfItsStatusAndOfWhoPlacedItAndWhoPays() throws Exception {
		// User 2 is the buyer here, so the Order_In list shows his side of each order.
		App.info().edit().putString("uid", "2").commit();
		Order_In_OfflineActivity buyer = Robolectric.buildActivity(Order_In_OfflineActivity.class).setup().get();
		// Which buttons a row shows depends on the status tab, on who placed the order and on who
		// pays, so orders in the same tab differ.
		assertEquals("[btn_cancel]", buttons(row(buyer, "机油滤清器")));
		assertEquals("[btn_cancel, btn_querenandzhifu]", buttons(row(buyer, "雨刮器")));
		assertEquals("[btn_cancel, btn_queren]", buttons(row(buyer, "轮胎")));
		tab(buyer, R.id.rb_daizhifu);
		assertEquals("[btn_cancel, btn_lijizhifu]", buttons(row(buyer, "减震器")));
		assertEquals("[btn_cancel, btn_dainaijiazhifu]", buttons(row(buyer, "大灯总成")));
		tab(buyer, R.id.rb_daishouhuo);
		assertEquals("[btn_shouhuoandzhifu]", buttons(row(buyer, "离合器片")));
		assertEquals("[btn_cancel]", buttons(row(buyer, "刹车盘")));
		assertEquals("[btn_querenshouhuo, btn_fanxianxiangqing]", buttons(row(buyer, "空气滤清器")));
		tab(buyer, R.id.rb_yiquxiao);
		assertTrue(App.texts(row(buyer, "轮胎")).contains("已退货"));
		assertTrue(App.texts(row(buyer, "刹车片")).contains("已取消"));
		App.info().edit().putString("uid", "1").commit();
		// Back as user 1, the Order_Out list shows the seller's side of the same kind of orders.
		Order_Out_OfflineActivity seller = Robolectric.buildActivity(Order_Out_OfflineActivity.class).setup().get();
		assertEquals("[btn_cancel, btn_queren]", buttons(row(seller, "机油滤清器")));
		assertEquals("[btn_cancel, btn_querenandzhifu]", buttons(row(seller, "蓄电池")));
		assertEquals("[btn_cancel]", buttons(row(seller, "雨刮器")));
		// The seller's row names the buyer who placed it.
		assertTrue(App.texts(row(seller, "雨刮器")).contains("买家二号"));
		tab(seller, R.id.rb_daizhifu);
		assertEquals("[btn_cancel, btn_daimiajiafukuan]", buttons(row(seller, "减震器")));
		assertEquals("[btn_cancel, btn_lijizhifu]", buttons(row(seller, "大灯总成")));
	}

	/** The account tab's row with that id, tapped, and the screen it opens. */
	private static <T extends Activity> T nextFromAccount(Class<T> expected, int rowId) throws Exception {
		MainActivity main = App.accountTab();
		// FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + item id; the
		// item id here is R.id.lay_person.
		Fragment account = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + R.id.lay_person);
		// The fragment exists before its view is created, so its rows can only be found once
		// getView() is non-null.
		App.until("the account tab", () -> account.getView() != null);
		App.touch(account.getView().findViewById(rowId));
		// Fails unless tapping the row started an activity of the expected class.
		return App.next(main, expected);
	}

	/** An order list as its screen opens, once its first tab is loaded (a later reply would fill another tab). */
	private static <T extends Activity> T loaded(Class<T> screen) {
		T list = Robolectric.buildActivity(screen).setup().get();
		// Taken right after setup, this is the loading dialog of the first tab's request; once it
		// closes, the rows are filled.
		Dialog loading = ShadowDialog.getLatestDialog();
		App.until("the first tab's orders", () -> !loading.isShowing());
		return list;
	}

	/** Opens a status tab of an order list and waits until its orders are on screen. */
	private static void tab(Activity list, int id) {
		list.findViewById(id).performClick();
		// Clicking a tab shows a new loading dialog, so the latest dialog is read only after the
		// click.
		Dialog loading = ShadowDialog.getLatestDialog();
		// The layout check makes sure the fresh rows are laid out as ListView children before
		// row() scans them.
		App.until("the tab's orders", () -> !loading.isShowing() && !list.getWindow().getDecorView().isLayoutRequested());
	}

	/** Taps the order list's row that shows the text and gives the screen it opens. */
	private static <T extends Activity> T open(Activity list, String text, Class<T> expected) throws Exception {
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_order)).getRefreshableView();
		View r = row(list, text);
		// indexOfChild counts only the rows on screen, so the first visible position is added to
		// get the adapter position.
		lv.performItemClick(r, lv.getFirstVisiblePosition() + lv.indexOfChild(r), 0);
		return App.next(list, expected);
	}

	/** Picks row i of a pick screen's list and hands the answer back to the screen that asked. */
	/** Picks 物流快递 and a carrier, then 物流快递 again, which drops the carrier: submitting asks for one. */
	private static void aNewDeliveryPickDropsTheCarrier(Activity step2, Runnable submit) throws Exception {
		App.touch(step2.findViewById(R.id.lay_peisong));
		// Row 0 of the delivery list is the logistics choice, the only one with a carrier; this
		// helper picks it twice.
		pick(step2, App.next(step2, PeiSongTypeActivity.class), R.id.lv_list, 0);
		App.touch(step2.findViewById(R.id.lay_wuliu));
		pick(step2, App.next(step2, WuLiuTypeActivity.class), R.id.lv_list, 0);
		App.touch(step2.findViewById(R.id.lay_peisong));
		pick(step2, App.next(step2, PeiSongTypeActivity.class), R.id.lv_list, 0);
		// Cleared so the assertion reads the toast from this submit and not an earlier identical
		// one.
		ShadowToast.reset();
		submit.run();
		assertEquals("请选择物流", ShadowToast.getTextOfLatestToast());
	}

	private static void pick(Activity from, Activity picker, int listId, int i) {
		ListView lv = picker.findViewById(listId);
		// The choices may arrive from the Backend after the picker opens, so this waits until row
		// i exists.
		App.until("the choices", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > i);
		lv.performItemClick(null, i, 0);
		// The result set by the item click is replayed into the asking screen's onActivityResult,
		// together with the picker's own intent.
		shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Chooses the wallet on the pay screen and types the trade password on its keypad. */
	private static void payByWallet(ZhiFuActivity pay, String ppwd) throws Exception {
		pay.findViewById(R.id.tv_payway).performClick();
		PayStyleActivity style = App.next(pay, PayStyleActivity.class);
		style.findViewById(R.id.ck_qb).performClick();
		// Same hand-off as in pick: the chosen wallet reaches the pay screen only through this
		// replay.
		shadowOf(pay).receiveResult(style.getIntent(), shadowOf(style).getResultCode(), shadowOf(style).getResultIntent());
		pay.On_Pay(null);
		// The password is entered after On_Pay, which brings up the keypad.
		App.pad(ppwd);
	}

	/**
	 * The unit is always 个; only the name, quantity and price vary.
	 */
	private static void item(Activity page, String name, String num, String price) {
		((EditText) page.findViewById(R.id.et_proname)).setText(name);
		((EditText) page.findViewById(R.id.et_prodanwei)).setText("个");
		((EditText) page.findViewById(R.id.et_pronum)).setText(num);
		((EditText) page.findViewById(R.id.et_prodanjia)).setText(price);
	}

	/** The order list's row on screen that shows the text. */
	private static View row(Activity list, String text) {
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_order)).getRefreshableView();
		View[] row = new View[1];
		App.until("a row with " + text, () -> {
			// Reset on every poll, so a row that scrolled away or was redrawn is not returned from
			// an earlier pass.
			row[0] = null;
			for (int i = 0; i < lv.getChildCount(); i++) {
				// Keeps the last on-screen row with the text; when several rows match, the lowest
				// one wins.
				row[0] = App.texts(lv.getChildAt(i)).contains(text) ? lv.getChildAt(i) : row[0];
			}
			return row[0] != null;
		});
		return row[0];
	}

	/** The ids of the row's visible buttons. */
	private static String buttons(View row) {
		List<String> out = new ArrayList<>();
		// The bar is the parent of btn_cancel, so every action button must share that parent to be
		// listed.
		ViewGroup bar = (ViewGroup) row.findViewById(R.id.btn_cancel).getParent();
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (bar.getChildAt(i).getVisibility() == View.VISIBLE) {
				// Entry names keep the layout order, which is the order the assertions compare.
				out.add(row.getResources().getResourceEntryName(bar.getChildAt(i).getId()));
			}
		}
		return out.toString();
	}

	private static JsonObject order(String oid) {
		// Throws when no offline order has that oid, so a typo fails here and not in a later
		// assertion.
		return Backend.where("offlineOrders", "oid", oid).get(0).getAsJsonObject();
	}

	private static String status(String oid) {
		return order(oid).get("status").getAsString();
	}

	private static String rmb() {
		// User 1's wallet balance, read as a string with two decimals, as the assertions compare
		// it.
		return Backend.where("users", "id", "1").get(0).getAsJsonObject().get("rmb").getAsString();
	}

	private static String fields(JsonObject o, String... names) {
		List<String> out = new ArrayList<>();
		for (String n : names) {
			// A field missing from the order makes o.get return null and this line throw.
			out.add(o.get(n).getAsString());
		}
		// List.toString gives "[a, b]", the form the fields assertions above compare.
		return out.toString();
	}
}
