/*
 * Robolectric tests of the account tab's money screens: trade password, withdrawal accounts,
 * wallet, withdrawal records, rebates, points and the half-price mall application. The tests drive
 * the activities through clicks and through their On_Save, On_Submit or On_Close handlers, follow
 * each started screen with App.next, and read results from toasts and from Backend.store rows
 * through user and Backend.where. Seeded user 1 has a wallet balance of 1580.00, the trade
 * password 123456 and a bound account 13800000001. User 2 is used for setting a first trade
 * password and for the path with no bound account. person, changeAccount, choose and pick group
 * steps that several tests repeat.
 */
package com.example.bjhh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bjhh.person.BangDingActivity;
import com.example.bjhh.person.FanXianDetailActivity;
import com.example.bjhh.person.FanXianGuiZeActivity;
import com.example.bjhh.person.FanXianJiLuActivity;
import com.example.bjhh.person.FanXianQianBaoActivity;
import com.example.bjhh.person.LeiJiFanXianActivity;
import com.example.bjhh.person.MyQianBaoActivity;
import com.example.bjhh.person.ShouZhiJiLuActivity;
import com.example.bjhh.person.TiXian2Activity;
import com.example.bjhh.person.TiXianActivity;
import com.example.bjhh.person.TiXianDetailActivity;
import com.example.bjhh.person.TiXianJiLuActivity;
import com.example.bjhh.person.TiXianStyle2Activity;
import com.example.bjhh.person.TiXianStyleActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.share.Params;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {

	@Before
	public void setUp() throws Exception {
		App.backendAddress();
	}

	@After
	public void tearDown() {
		App.settle();
	}

	/** The app started by the user (1 or 2, as seeded) with the account tab open. */
	static MainActivity person(String uid) throws Exception {
		// tel follows the seeded pattern, 13800000001 for uid 1 and 13800000002 for uid 2, and the
		// SMS code steps below reuse these numbers.
		App.info().edit().putString("uid", uid).putString("tel", "1380000000" + uid).commit();
		MainActivity main = App.accountTab();
		// lay_qianbao appears only once the account page itself has loaded rather than the login
		// screen.
		App.until("the account tab", () -> main.findViewById(R.id.lay_qianbao) != null);
		return main;
	}

	static String user(String id, String field) {
		// Returns the named field of the first users row with this id, as a string; an id that is
		// not seeded leaves the list empty and get(0) throws.
		return Backend.where("users", "id", id).get(0).getAsJsonObject().get(field).getAsString();
	}

	/** Fills the account change form (SMS code, old and new account, trade password, name) and saves. */
	static void changeAccount(ChangeAccountInfoActivity change, String old, String account) {
		// App.smsCode handles the SMS code step for this phone; the trade password typed below is
		// user 1's seeded 123456.
		App.smsCode(change, R.id.et_num, "13800000001");
		App.type(change, R.id.et_old, old);
		App.type(change, R.id.et_new, account);
		App.type(change, R.id.et_pwd, "123456");
		App.type(change, R.id.et_xingming, "王宏达");
		change.On_Save(null);
	}

	/** Picks the account on the choice screen that the withdrawal screen opened, and hands the choice back. */
	static void choose(Activity draw, Class<? extends Activity> style, int box, String shown) throws Exception {
		// Opens the account choice screen from the withdrawal screen, checks it lists the expected
		// account, then ticks the given box.
		draw.findViewById(R.id.lay_zhanghu).performClick();
		Activity s = App.next(draw, style);
		App.shows(s, shown);
		((CheckBox) s.findViewById(box)).setChecked(true);
		// Robolectric does not pass a finished activity's result back by itself, so the choice
		// screen's result code and intent are handed to the withdrawal screen here.
		shadowOf(draw).receiveResult(new Intent(draw, style), shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
	}

	@Test
	public void tradePasswordIsSetThenChangedThenResetWithAnSmsCode() throws Exception {
		MainActivity main = person("2");
		App.touch(main.findViewById(R.id.lay_anquan));
		AnQuanSheZhiActivity anquan = App.next(main, AnQuanSheZhiActivity.class);
		anquan.findViewById(R.id.lay_jiaoyi).performClick();
		// The XiuGaiJiJiaoYiPwdActivity step leads to the set screen while user 2 has no trade
		// password, and to the change screen below once one has been set.
		SetJiaoYiPwdActivity set = App.next(App.next(anquan, XiuGaiJiJiaoYiPwdActivity.class), SetJiaoYiPwdActivity.class);
		App.type(set, R.id.et_opwd, "654321");
		App.type(set, R.id.et_rpwd, "654321");
		set.On_Save(null);
		// The stored ppwd and the finishing screen are both awaited, because the save completes
		// only after the reply arrives.
		App.until("the trade password set", () -> "654321".equals(user("2", "ppwd")) && set.isFinishing());

		anquan.findViewById(R.id.lay_jiaoyi).performClick();
		ChangeJiaoYiPwdActivity change = App.next(App.next(anquan, XiuGaiJiJiaoYiPwdActivity.class), ChangeJiaoYiPwdActivity.class);
		App.smsCode(change, R.id.et_num, "13800000002");
		App.type(change, R.id.et_old, "654321");
		App.type(change, R.id.et_new, "111111");
		App.type(change, R.id.et_pwd, "111111");
		change.On_Save(null);
		App.until("the trade password changed", () -> "111111".equals(user("2", "ppwd")) && change.isFinishing());

		// tv_wangji on the change screen opens the reset screen; a successful reset finishes the
		// change screen too, as the last assert checks.
		change.findViewById(R.id.tv_wangji).performClick();
		WangJiJiaoYiPwdActivity forgot = App.next(change, WangJiJiaoYiPwdActivity.class);
		App.smsCode(forgot, R.id.et_v, "13800000002");
		App.type(forgot, R.id.et_pwd, "222222");
		forgot.On_Save(null);
		App.until("the trade password reset", () -> "222222".equals(user("2", "ppwd")) && forgot.isFinishing());
		assertTrue(change.isFinishing());
	}

	@Test
	public void tradePasswordInputsAreCheckedAndAWrongOldOneIsRefused() throws Exception {
		App.info().edit().putString("uid", "2").commit();
		SetJiaoYiPwdActivity set = Robolectric.buildActivity(SetJiaoYiPwdActivity.class).setup().get();
		// Five digits fail the six-digit rule on the screen; a repeat that differs from the first
		// entry then gets 密码不一致.
		App.type(set, R.id.et_opwd, "65432");
		set.On_Save(null);
		App.toast("请输入6位数字密码");
		App.type(set, R.id.et_opwd, "654321");
		App.type(set, R.id.et_rpwd, "654320");
		set.On_Save(null);
		App.toast("密码不一致");

		App.info().edit().putString("uid", "1").putString("tel", "13800000001").commit();
		ChangeJiaoYiPwdActivity change = Robolectric.buildActivity(ChangeJiaoYiPwdActivity.class).setup().get();
		// The checks run in order: the repeat must match, then the SMS code, and only after that
		// is the old password 000000 compared with the stored 123456, which stays unchanged.
		App.type(change, R.id.et_old, "000000");
		App.type(change, R.id.et_new, "111111");
		App.type(change, R.id.et_pwd, "111112");
		change.On_Save(null);
		App.toast("密码不一致");
		App.type(change, R.id.et_pwd, "111111");
		App.type(change, R.id.et_num, "1");
		change.On_Save(null);
		App.toast("验证码错误");
		App.smsCode(change, R.id.et_num, "13800000001");
		change.On_Save(null);
		App.toast("原交易密码错误");
		assertEquals("123456", user("1", "ppwd"));
	}

	@Test
	public void aWeChatAccountIsBoundChangedAndTheAlipayOneUnbound() throws Exception {
		MainActivity main = person("1");
		App.touch(main.findViewById(R.id.lay_anquan));
		AnQuanSheZhiActivity anquan = App.next(main, AnQuanSheZhiActivity.class);
		anquan.findViewById(R.id.lay_tixian).performClick();
		ZhangHuManagerActivity manager = App.next(anquan, ZhangHuManagerActivity.class);
		// The account seeded for user 1 is already listed before anything is added.
		App.shows(manager, "支付宝账户：13800000001");
		manager.findViewById(R.id.tv_tianjia).performClick();
		BangDingZhangHuActivity bind = App.next(manager, BangDingZhangHuActivity.class);
		// The bind screen opened from tv_tianjia comes with type 微信 already set.
		assertEquals("微信", App.text(bind, R.id.tv_type));
		App.type(bind, R.id.et_zhanghu, "hongda_wx");
		App.type(bind, R.id.et_xingming, "王宏达");
		bind.On_Save(null);
		// On_Save brings up the trade password pad, and the account is saved only after App.pad
		// enters the correct 123456.
		App.pad("123456");
		App.toast("保存成功");

		anquan.findViewById(R.id.lay_tixian).performClick();
		manager = App.next(anquan, ZhangHuManagerActivity.class);
		App.shows(manager, "支付宝账户：13800000001", "微信账户：hongda_wx");
		manager.findViewById(R.id.lay_wx).performClick();
		AccountInfoActivity info = App.next(manager, AccountInfoActivity.class);
		App.shows(info, "微信账户：", "hongda_wx");
		info.findViewById(R.id.tv_change).performClick();
		ChangeAccountInfoActivity change = App.next(info, ChangeAccountInfoActivity.class);
		changeAccount(change, "hongda_wx", "hongda_wx2");
		App.toast("修改成功");
		// The changed account is stored under type 1; type 0 is the kind that is removed at the
		// end of this test.
		assertEquals(1, Backend.where("accounts", "uid", "1", "type", "1", "account", "hongda_wx2").size());
		assertTrue(info.isFinishing());

		manager.findViewById(R.id.lay_zfb).performClick();
		info = App.next(manager, AccountInfoActivity.class);
		info.findViewById(R.id.tv_cancel).performClick();
		App.pad("123456");
		App.toast("解除成功");
		assertEquals(0, Backend.where("accounts", "uid", "1", "type", "0").size());
	}

	@Test
	public void bindingChecksItsFieldsAndTheStandInRefusesAWrongTradePasswordOrASecondAccount() throws Exception {
		App.info().edit().putString("uid", "1").putString("tel", "13800000001").commit();
		// The type extra zfb chooses the account kind. The empty account and the empty name are
		// refused in that order, then the wrong password, and finally the Backend refuses a second
		// account of a kind user 1 already has.
		BangDingZhangHuActivity bind = Robolectric.buildActivity(BangDingZhangHuActivity.class, new Intent().putExtra("type", "zfb")).setup().get();
		bind.On_Save(null);
		App.toast("请输入账户");
		App.type(bind, R.id.et_zhanghu, "hd@alipay.com");
		bind.On_Save(null);
		App.toast("请输入真实姓名");
		App.type(bind, R.id.et_xingming, "王宏达");
		bind.On_Save(null);
		App.pad("000000");
		App.toast("交易密码错误");
		bind.On_Save(null);
		App.pad("123456");
		App.toast("您已绑定支付宝账户");

		ChangeAccountInfoActivity change = Robolectric.buildActivity(ChangeAccountInfoActivity.class, new Intent().putExtra("type", "zfb")).setup().get();
		// The old account 13900000000 does not match the bound 13800000001, so the change is
		// refused and the row keeps its account.
		changeAccount(change, "13900000000", "hd@alipay.com");
		App.toast("旧帐号错误");
		assertEquals(1, Backend.where("accounts", "uid", "1", "account", "13800000001").size());
	}

	@Test
	public void theWalletShowsItsBalanceAndMonthlyRecordsAndWithdrawsToAlipay() throws Exception {
		MainActivity main = person("1");
		App.touch(main.findViewById(R.id.lay_qianbao));
		MyQianBaoActivity wallet = App.next(main, MyQianBaoActivity.class);
		App.shows(wallet, "￥1580.00");
		App.touch(wallet.findViewById(R.id.lay_shouzhi));
		ShouZhiJiLuActivity records = App.next(wallet, ShouZhiJiLuActivity.class);
		App.shows(records, "2024年6月", "订单退款", "+150.00", "2024年5月", "+800.00");
		// rb_zhi switches the list to outgoing records; the incoming +150.00 row must be replaced,
		// not left in the list next to them.
		records.findViewById(R.id.rb_zhi).performClick();
		App.shows(records, "钱包支付订单", "-220.00");
		assertFalse(App.texts(records).contains("+150.00"));
		// 支出 tapped before the first records have come: it gets its own first page, and only that
		ShouZhiJiLuActivity early;
		// Holding the Backend lock keeps the first page's reply back while 支出 is tapped, so the
		// switch happens before any records have arrived.
		synchronized (Backend.class) {
			early = Robolectric.buildActivity(ShouZhiJiLuActivity.class).setup().get();
			early.findViewById(R.id.rb_zhi).performClick();
		}
		App.shows(early, "钱包支付订单", "-220.00");
		// App.settle lets the held first page arrive, so the check below shows whether its
		// incoming rows were wrongly added.
		App.settle();
		assertFalse(App.texts(early).contains("+150.00"));

		wallet.findViewById(R.id.btn_drawMoney).performClick();
		TiXian2Activity draw = App.next(wallet, TiXian2Activity.class);
		choose(draw, TiXianStyle2Activity.class, R.id.ck_zfb, "支付宝账户：13800000001");
		App.shows(draw, "支付宝账户");
		App.type(draw, R.id.et_tixianMoney, "300");
		draw.On_Submit(null);
		App.pad("123456");
		App.toast("提现申请已提交");
		assertTrue(draw.isFinishing());
		// 1580.00 minus the 300 withdrawn leaves 1280.00, and the draws row stores rmb as 300.00
		// with type 0.
		assertEquals("1280.00", user("1", "rmb"));
		assertEquals(1, Backend.where("draws", "uid", "1", "rmb", "300.00", "type", "0").size());
		// Checks that the requests made so far carry no password in their addresses, the trade
		// password just entered included.
		App.noPasswordInAddresses();
	}

	@Test
	public void withdrawalRecordsPageFilterByDateAndDeleteBySwipe() throws Exception {
		// Adds ten type 1 draws for user 1 with ids 10 to 19; for i = 10 the amount is "10" +
		// "0.00" = 100.00 and the time is 2024-03-10 10:00:00.
		for (int i = 10; i < 20; i++) {
			JsonObject d = new JsonObject();
			for (String[] kv : new String[][] { { "id", "" + i }, { "uid", "1" }, { "type", "1" }, { "rmb", i + "0.00" }, { "time", "2024-03-" + i + " 10:00:00" } }) {
				d.addProperty(kv[0], kv[1]);
			}
			Backend.store.getAsJsonArray("draws").add(d);
		}
		MainActivity main = person("1");
		App.touch(main.findViewById(R.id.lay_qianbao));
		MyQianBaoActivity wallet = App.next(main, MyQianBaoActivity.class);
		App.touch(wallet.findViewById(R.id.lay_tixian));
		TiXianJiLuActivity records = App.next(wallet, TiXianJiLuActivity.class);
		ListView list = (ListView) records.findViewById(R.id.lv_tixian);
		// The adapter count is 11 after the first page and 13 after onLoadMore, so the second page
		// adds 2 rows.
		App.until("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
		records.onLoadMore();
		App.until("the second page", () -> list.getAdapter().getCount() == 13);

		// An end date of 2024-03-01 followed by a start of 2024-05-01 is refused; moving the end
		// to 2024-06-30 makes a valid range that lists 2 records.
		pick(records, R.id.tv_end, 2024, 3, 1);
		pick(records, R.id.tv_start, 2024, 5, 1);
		App.toast("请选择合理的时间段查询");
		pick(records, R.id.tv_end, 2024, 6, 30);
		App.shows(records, "提现250.00元");
		App.until("the range", () -> list.getAdapter().getCount() == 2);
		// The swipe menu's 删除 button deletes the draw with id 2 from the Backend and from the
		// list, leaving 1 row.
		App.find(list, "删除").performClick();
		App.until("the deleted record gone", () -> Backend.where("draws", "id", "2").size() == 0 && list.getAdapter().getCount() == 1);
		assertFalse(ShadowToast.showedToast("id:2"));
		// The latest detail request still carries the chosen start date, 2024-05-01, as sTime.
		assertEquals("2024-05-01", App.calls("get_DrawMoneyDetail").get(App.calls("get_DrawMoneyDetail").size() - 1).get("sTime"));
	}

	static void pick(Activity a, int id, int year, int month, int day) {
		a.findViewById(id).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 3 is passed as 2.
		dialog.updateDate(year, month - 1, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void walletWithdrawalNeedsAnAccountAnAmountOf200TheTradePasswordAndTheBalance() throws Exception {
		App.info().edit().putString("uid", "1").commit();
		Params.Temp_DrawType = "2";
		TiXian2Activity draw = Robolectric.buildActivity(TiXian2Activity.class).setup().get();
		draw.On_Submit(null);
		// Submitting before any account is chosen is refused first, before the amount is checked.
		App.toast("请您先选择到账账户");
		choose(draw, TiXianStyle2Activity.class, R.id.ck_zfb, "支付宝账户：13800000001");
		// 199 is under the 200 minimum, and a lone "." is no amount at all; both get the same
		// refusal toast.
		App.type(draw, R.id.et_tixianMoney, "199");
		draw.On_Submit(null);
		App.toast("对不起，此次提现不满足提现条件");
		App.type(draw, R.id.et_tixianMoney, ".");
		draw.On_Submit(null);
		App.toast("对不起，此次提现不满足提现条件");
		App.type(draw, R.id.et_tixianMoney, "300");
		draw.On_Submit(null);
		// 300 passes the amount check, so the pad asks for the trade password, and 000000 is
		// refused. 5000 with the correct password is more than the 1580.00 balance, which stays
		// the same.
		App.pad("000000");
		App.toast("交易密码错误");
		App.type(draw, R.id.et_tixianMoney, "5000");
		draw.On_Submit(null);
		App.pad("123456");
		App.toast("钱包余额不足");
		assertEquals("1580.00", user("1", "rmb"));
		assertFalse(draw.isFinishing());

		App.info().edit().putString("uid", "2").commit();
		// User 2 has no bound account, so lay_zhanghu opens BangDingActivity instead of the choice
		// screen, and its button leads on to the bind screen.
		TiXian2Activity none = Robolectric.buildActivity(TiXian2Activity.class).setup().get();
		none.findViewById(R.id.lay_zhanghu).performClick();
		BangDingActivity bind = App.next(none, BangDingActivity.class);
		bind.On_BangDing(null);
		App.next(bind, BangDingZhangHuActivity.class);
	}

	@Test
	public void rebatesShowTheirRecordsTotalsPaymentsAndRules() throws Exception {
		MainActivity main = person("1");
		App.touch(main.findViewById(R.id.lay_fanxian));
		FanXianQianBaoActivity bag = App.next(main, FanXianQianBaoActivity.class);
		// The bag shows 236.50 that can be withdrawn out of a rebate total of 321.00.
		App.shows(bag, "￥236.50", "返现总额：￥321.00", "可提现：￥236.50");
		App.touch(bag.findViewById(R.id.lay_fanxianjilu));
		App.shows(App.next(bag, FanXianJiLuActivity.class), "订单号：U1035", "已返现：54.00", "返现余额：81.00", "订单号：U1034", "消费金额：150.00");

		App.touch(bag.findViewById(R.id.lay_leiji));
		LeiJiFanXianActivity total = App.next(bag, LeiJiFanXianActivity.class);
		App.shows(total, "321.00", "订单号：U1035");
		// scrolled past the last record: the bar says so, and goes only after that text could be read
		HomeJobsTest.pageDown(total.findViewById(R.id.lv_fanxian));
		// ShopJobsTest.popup returns the bar's view while it is shown; the test waits first for
		// its end-of-data text and then for it to go away.
		App.until("the end of the records told", () -> ShopJobsTest.popup() != null && "亲，别滑了，没有数据了".equals(((TextView) ShopJobsTest.popup()).getText().toString()));
		App.until("the bar gone", () -> ShopJobsTest.popup() == null);
		((PullToRefreshListView) total.findViewById(R.id.lv_fanxian)).getRefreshableView().performItemClick(null, 2, 0);
		FanXianDetailActivity detail = App.next(total, FanXianDetailActivity.class);
		App.shows(detail, "订单编号：U1035", "消费金额：270.00元", "135.00元", "54.00元", "2024-06-26 10:00:00", "27.00");

		App.touch(bag.findViewById(R.id.lay_guize));
		WebView web = (WebView) App.next(bag, FanXianGuiZeActivity.class).findViewById(R.id.web);
		// The rules are loaded into the WebView as HTML data, so the test reads the last
		// loadDataWithBaseURL call rather than a URL.
		App.until("the rules", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("返现规则"));
	}

	@Test
	public void rebatesAreWithdrawnToTheWalletAndRecorded() throws Exception {
		MainActivity main = person("1");
		App.touch(main.findViewById(R.id.lay_fanxian));
		FanXianQianBaoActivity bag = App.next(main, FanXianQianBaoActivity.class);
		App.shows(bag, "￥236.50");
		bag.findViewById(R.id.btn_wenzi).performClick();
		TiXianActivity draw = App.next(bag, TiXianActivity.class);
		assertEquals("￥236.50", App.text(draw, R.id.tv_qianbaoyue));
		// ck_qb chooses the wallet as the target, which the 已转入钱包 toast and the higher wallet
		// balance confirm.
		choose(draw, TiXianStyleActivity.class, R.id.ck_qb, "支付宝账户：13800000001");
		App.type(draw, R.id.et_tixianMoney, "200");
		draw.On_Submit(null);
		App.pad("123456");
		App.toast("已转入钱包");
		// 236.50 minus 200 leaves 36.50 of rebate, and the wallet rises from 1580.00 to 1780.00.
		assertEquals("36.50", user("1", "remoney"));
		assertEquals("1780.00", user("1", "rmb"));
		App.noPasswordInAddresses();

		App.touch(main.findViewById(R.id.lay_fanxian));
		bag = App.next(main, FanXianQianBaoActivity.class);
		App.shows(bag, "￥36.50");
		App.touch(bag.findViewById(R.id.lay_tixianjilu));
		// The rebate withdrawal record names 我的钱包 as its target and shows -200.00.
		App.shows(App.next(bag, TiXianDetailActivity.class), "我的钱包", "-200.00");
	}

	@Test
	public void pointRecordsOfEachTypeAreListed() throws Exception {
		MainActivity main = person("1");
		App.touch(main.findViewById(R.id.lay_jifen));
		JiFenJiLuActivity menu = App.next(main, JiFenJiLuActivity.class);
		// Each row holds the texts one record screen must show. i < 2 selects the balance tab
		// rb_yue for the first two screens and the points tab rb_jifen for the last two.
		String[][] rows = { { "消费记录", "拨打电话", "-2" }, { "充值记录", "用户充值", "+200" }, { "兑换记录", "兑换礼品", "-100" }, { "获得记录", "浏览商家", "+1" } };
		int[] ids = { R.id.lay_xiaofeijilu, R.id.lay_chongzhijilu, R.id.lay_duihuanjilu, R.id.lay_huoqujilu };
		for (int i = 0; i < 4; i++) {
			((View) menu.findViewById(i < 2 ? R.id.rb_yue : R.id.rb_jifen)).performClick();
			App.touch(menu.findViewById(ids[i]));
			App.shows(App.next(menu, JiFenJiLuListActivity.class), rows[i]);
		}
	}

	@Test
	public void theHalfPriceMallIsAppliedForWithADepositAndLaterClosed() throws Exception {
		MainActivity main = person("1");
		// Waits for both the stored Store value and the row's apply text, since both come from the
		// user centre reply.
		App.until("the mall row", () -> "1".equals(App.info().getString("Store", "")) && "申请开通五折返利".equals(App.text(main, R.id.tv_wuzhe)));
		App.touch(main.findViewById(R.id.lay_wuzhe));
		ShenQingWuZheActivity apply = App.next(main, ShenQingWuZheActivity.class);
		App.until("the shop", () -> "宏达汽配旗舰店".equals(App.text(apply, R.id.et_shopname)));
		apply.findViewById(R.id.tv_xieyi).performClick();
		// The agreement link opens Comp_InfoActivity with type 9.
		assertEquals("9", App.next(apply, Comp_InfoActivity.class).getIntent().getStringExtra("type"));
		apply.findViewById(R.id.tv_zbj).performClick();
		// Picks the second option in the deposit list dialog.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		apply.findViewById(R.id.btn_sure).performClick();
		App.toast("请先同意五折商城协议");
		CheckBox zfb = (CheckBox) apply.findViewById(R.id.cb_zfb);
		// Ticking cb_agree must leave cb_zfb ticked, as asserted; cb_zfb is then cleared to reach
		// the check for a missing payment method.
		zfb.setChecked(true);
		((CheckBox) apply.findViewById(R.id.cb_agree)).setChecked(true);
		assertTrue(zfb.isChecked());
		zfb.setChecked(false);
		apply.findViewById(R.id.btn_sure).performClick();
		App.toast("请选择支付方式");
		zfb.setChecked(true);
		apply.findViewById(R.id.btn_sure).performClick();
		// Payment fails, yet the application is still recorded: isOpen becomes 1 and a fiveRebates
		// row with rmb 2000 is kept.
		App.toast("支付失败");
		assertEquals("1", user("1", "isOpen"));
		assertEquals("2000", Backend.where("fiveRebates", "uid", "1").get(0).getAsJsonObject().get("rmb").getAsString());

		// Setting isOpen to 3 in the store makes the next account page show the mall as open.
		Backend.where("users", "id", "1").get(0).getAsJsonObject().addProperty("isOpen", "3");
		MainActivity again = person("1");
		App.until("the open mall", () -> "已开通五折返利".equals(App.text(again, R.id.tv_wuzhe)));
		App.touch(again.findViewById(R.id.lay_wuzhe));
		WuZheActivity mall = App.next(again, WuZheActivity.class);
		App.shows(mall, "店铺名称：宏达汽配旗舰店");
		mall.On_Close(null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.toast("关闭申请已提交");
		assertEquals("4", user("1", "isOpen"));
		assertEquals("4", App.info().getString("isOpen", ""));
	}
}
