/*
 * End-to-end Robolectric tests drive the shop, product, cart, order-confirmation, payment,
 * order-list, review and complaint screens as a user would, then check both what the screens show
 * and what the backend holds. Static helpers log a user in by copying a users row into
 * preferences, open or follow screens, wait with App.until for asynchronous replies, and hand
 * finished screens' results back to the screen that started them. Assertions read rows through
 * Backend.where and the requests App.calls recorded. setUp clears static fields of Params, RongIM
 * and Bimp before each test, since statics keep their values between tests run in one JVM.
 */
package com.example.bjhh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.example.bjhh.person.MyShopCarActivity;
import com.example.bjhh.person.Order_In2Activity;
import com.example.bjhh.person.Order_InActivity;
import com.example.bjhh.person.Order_Out2Activity;
import com.example.bjhh.person.Order_OutActivity;
import com.example.bjhh.person.AddressEditActivity;
import com.example.bjhh.person.FanXianDetailActivity;
import com.example.bjhh.person.LoginActivity;
import com.example.bjhh.person.SelectAddressListActivity;
import com.example.testpic.Bimp;
import com.example.testpic.PublishedActivity;
import com.example.testpic.TestPicActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.share.Params;

import io.rong.imkit.RongIM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

/**
 * The h1200dp qualifier gives a 1200dp-tall screen. Several helpers reach list rows with
 * getChildAt, which sees only laid-out children, so the screen height decides which rows exist as
 * children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ShopJobsTest {

	@Before
	public void setUp() throws Exception {
		App.backendAddress();
		// the app's process state at a start
		Params.isHasShop = Params.isHasSHopJieShao = false;
		Params.Temp_TouSuTypeId = Params.PingJiaText = "";
		RongIM.lastChatTargetId = null;
		// Bimp's picture lists and max are static, so photos picked in one test would otherwise
		// still be there when the next review screen opens. The review test also expects max to
		// match drr's size.
		Bimp.bmp.clear();
		Bimp.drr.clear();
		Bimp.max = 0;
	}

	@After
	public void tearDown() {
		App.settle();
	}

	/** Logs in as the stand-in's user with this id, as LoginActivity stores him. */
	static void login(String uid) {
		// first throws if no user has this id. u.get(f) returns null for a missing field, which
		// throws here, so the row must hold all eight fields.
		JsonObject u = first("users", "id", uid);
		android.content.SharedPreferences.Editor e = App.info().edit().putString("uid", uid);
		for (String f : new String[] { "tel", "nicheng", "logo", "token", "Manufacturers", "Wholesaler", "Retailers", "Store" }) {
			e.putString(f, u.get(f).getAsString());
		}
		// commit writes synchronously, so screens opened next already read this uid and its
		// fields.
		e.commit();
	}

	/**
	 * The arguments are passed to Backend.where unchanged; every call here gives field, value
	 * pairs. Only the first match is returned, and an empty result makes get(0) throw
	 * IndexOutOfBoundsException.
	 */
	static JsonObject first(String table, String... fieldValues) {
		return Backend.where(table, fieldValues).get(0).getAsJsonObject();
	}

	static String field(String table, String id, String field) {
		// getAsString also reads a JSON number, so a stored count of 26 compares equal to "26".
		return first(table, "id", id).get(field).getAsString();
	}

	/** The fields of the row, joined by spaces. */
	private static String fields(JsonObject row, String... names) {
		// Names are read in the given order. For example, fields(row, "status", "paid") on a row
		// with status 0 and paid 0 gives "0 0". A missing name throws NullPointerException.
		return Arrays.stream(names).map(n -> row.get(n).getAsString()).collect(java.util.stream.Collectors.joining(" "));
	}

	/** From the start, as this user, the account tab's row that opens the screen. */
	static <T extends Activity> T fromAccount(String uid, int rowId, Class<T> screen) throws Exception {
		// The login comes first so that the account tab is built after the preferences hold this
		// user's fields.
		login(uid);
		MainActivity main = App.accountTab();
		// The account page fills in asynchronously, and touching a null row would fail, hence the
		// wait.
		App.until("the account page", () -> main.findViewById(rowId) != null);
		App.touch(main.findViewById(rowId));
		return App.next(main, screen);
	}

	/** From the start, as user 2, taps the third ad of the home's banner pager (showing n ads). */
	private static MainActivity banner(int pager, int n) throws Exception {
		login("2");
		MainActivity main = MainActivityTest.start();
		ViewPager banner = (ViewPager) main.findViewById(pager);
		// Waiting until the adapter counts exactly n ads makes sure the pager holds its full list
		// before item 2, the third ad, is instantiated and its image clicked. Clicking earlier
		// could hit a missing or different page.
		App.until("the banner", () -> banner.getAdapter() != null && banner.getAdapter().getCount() == n);
		((View) banner.getAdapter().instantiateItem(banner, 2)).findViewById(R.id.image).performClick();
		return main;
	}

	/** The screen as its starter opens it, with a controller to pause and resume it. */
	static <T extends Activity> ActivityController<T> open(Class<T> screen, String... extras) {
		// Extras come as key, value pairs: open(ShopActivity.class, "id", "1") puts the extra "id"
		// = "1". An odd number of strings throws ArrayIndexOutOfBoundsException when the last
		// key's value is read.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int k = 0; k < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		// setup() takes the screen through create, start, resume and visible. The controller is
		// returned so a test can pause and resume the screen to make it reload.
		return Robolectric.buildActivity(screen, i).setup();
	}

	static void click(Activity a, String text) {
		// The decor view is searched twice: inside the wait until a view showing the text appears,
		// and again to click it.
		App.until("a view showing " + text, () -> App.find(a.getWindow().getDecorView(), text) != null);
		App.find(a.getWindow().getDecorView(), text).performClick();
	}

	/** The order's detail screen as its list opens it, once it shows the state. */
	private static <T extends Activity> T detail(Class<T> screen, String id, String state) {
		// The order id goes in the extra "id". Waiting on tv_state makes sure the order's data has
		// arrived before callers assert on other fields.
		T d = open(screen, "id", id).get();
		reads(d, R.id.tv_state, state);
		return d;
	}

	/** Waits until the view id of the screen shows the text. */
	private static void reads(Activity a, int id, String text) {
		// Calling equals on the expected text tolerates a null from App.text while the view is
		// still empty.
		App.until(text, () -> text.equals(App.text(a, id)));
	}

	static AlertDialog dialog(String message) {
		// The latest alert dialog must both exist and carry this message. String.valueOf turns a
		// null message into "null", so a dialog without a message never matches.
		App.until("the dialog " + message, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void confirm(String message) {
		dialog(message);
		// The positive button is pressed only once the dialog with the expected message is
		// showing.
		App.button(DialogInterface.BUTTON_POSITIVE);
	}

	static View popup() {
		// Only the most recent popup window is looked at, and one that was dismissed yields null.
		// Callers that chain findViewById on the result then throw a NullPointerException.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p == null || !p.isShowing() ? null : p.getContentView();
	}

	/** Waits until the list shows at least n rows, then taps row i (headers counted). */
	static void tapRow(ListView lv, int n, int i) {
		// Waiting for at least n rows, with n counting headers, guarantees that position i exists
		// before performItemClick. The null view and id 0 reach only listeners that use the
		// position.
		App.until("the list rows", () -> lv.getAdapter() != null && lv.getAdapter().getCount() >= n);
		lv.performItemClick(null, i, 0);
	}

	/** The pick-one list (delivery, carrier, region) started by from: picks row i and hands its answer back. */
	static <T extends Activity> T pick(Activity from, Class<T> screen, int i) throws Exception {
		// Waiting for i + 1 rows makes position i present. For example, pick(from,
		// PeiSongTypeActivity.class, 0) waits for one row and taps position 0.
		T list = App.next(from, screen);
		tapRow((ListView) list.findViewById(R.id.lv_list), i + 1, i);
		// The list is returned rather than handed back, so a caller can pass it to back() or chain
		// it as the next starter.
		return list;
	}

	/** Taps the screen's row that opens the pick-one list, picks row i there and hands its answer back. */
	private static void choose(Activity a, int row, Class<? extends Activity> list, int i) throws Exception {
		// Touching the row starts the list, which pick finds as the screen a started. back then
		// delivers the chosen row to a.
		App.touch(a.findViewById(row));
		back(a, pick(a, list, i));
	}

	/** Hands the result the started screen finished with to the screen that asked for it. */
	static void back(Activity to, Activity from) {
		// The started screen must already be finishing, which shows that the tap set its result
		// and closed it.
		assertTrue(from.isFinishing());
		// from.getIntent() is the intent that started the screen, which receiveResult matches to
		// the original request. The result code and data are what from set before finishing.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Scrolls the list to its last row and lets it settle there, as a finger does. */
	static void scrollToEnd(ListView lv) throws Exception {
		// Each pass scrolls by one list height and then checks whether the last adapter position
		// is visible. App.until repeats this until it is, so long lists take several passes.
		App.until("the last row", () -> {
			lv.scrollListBy(lv.getHeight());
			return lv.getLastVisiblePosition() == lv.getCount() - 1;
		});
		// An idle scroll state is then reported directly to the private mOnScrollListener of
		// AbsListView, read by reflection, so a listener that acts when scrolling stops sees the
		// stop. A list without a scroll listener gives null and a NullPointerException.
		java.lang.reflect.Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		((AbsListView.OnScrollListener) f.get(lv)).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The product names ShopActivity lists. */
	static List<String> products(ListView lv) {
		// Starting at the header count skips the header rows. Each row view is built fresh with
		// getView(i, null, lv), so names come from the adapter's data even for rows off screen. A
		// null adapter yields an empty list.
		List<String> out = new ArrayList<>();
		for (int i = lv.getHeaderViewsCount(); lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_desc)).getText().toString());
		}
		return out;
	}

	@Test
	public void merchantIntroFromTheHomeBannerLogsTheViewDialsShowsTheGalleryKeepsTheFavouriteAndEntersTheShop() throws Exception {
		MainActivity main = banner(R.id.vp_lunbo1, 3);
		ShopJieShaoActivity intro = App.next(main, ShopJieShaoActivity.class);
		reads(intro, R.id.tv_name, "宏达汽配制造有限公司");
		assertTrue(App.texts(intro).containsAll(Arrays.asList("王经理", "6次", "已认证", "0371-60000001", "13800000001", "www.hongda.example")));
		// Seecount reaching "26" and an add_DataSee request together show that opening the intro
		// both counted and logged the view. The size check below makes sure it was logged only
		// once.
		App.until("the view counted and logged", () -> "26".equals(field("merchants", "1", "seecount")) && !App.calls("add_DataSee").isEmpty());
		assertEquals(1, App.calls("add_DataSee").size());

		((ViewGroup) intro.findViewById(R.id.lay_tel)).getChildAt(1).performClick();
		// The dial starts only after the confirmation dialog's positive button is pressed.
		// Afterwards the backend's dial count for merchant 1 must read 7.
		confirm("是否拨打");
		App.until("the dial", () -> shadowOf(intro).peekNextStartedActivity() != null);
		Intent dial = shadowOf(intro).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:13800000001", dial.getAction() + " " + dial.getDataString());
		assertEquals("7", field("merchants", "1", "dial"));

		intro.findViewById(R.id.tv_web).performClick();
		assertEquals("http://www.hongda.example", shadowOf(intro).getNextStartedActivity().getDataString());
		((ViewGroup) intro.findViewById(R.id.ll_pic_show)).getChildAt(1).performClick();
		ImageDetailActivity gallery = App.next(intro, ImageDetailActivity.class);
		assertEquals(1, ((ViewPager) gallery.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(3, ((ViewPager) gallery.findViewById(R.id.pager)).getAdapter().getCount());
		intro.findViewById(R.id.img_share).performClick();
		// This user already has merchant 1 as a favourite, so the 收藏 entry is refused with a
		// toast. btn_into then opens the shop with id 1.
		click(intro, "收藏");
		App.toast("您已经收藏过了");
		intro.findViewById(R.id.btn_into).performClick();
		assertEquals("1", App.next(intro, ShopActivity.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void introRefusesBlockedPhonesAndGuestsAndCountsAViewOncePerPeriod() throws Exception {
		login("2");
		Params.Temp_Type = 0;
		ShopJieShaoActivity blocked = open(ShopJieShaoActivity.class, "sid", "4").get();
		// Merchant 4's phone is blocked, so tapping its first phone entry shows a toast instead of
		// dialling. Collecting the merchant still stores its phone number in a collects row of
		// type 0.
		reads(blocked, R.id.tv_name, "郑州恒通刹车片厂");
		((ViewGroup) blocked.findViewById(R.id.lay_tel)).getChildAt(0).performClick();
		App.toast("该商家电话已被屏蔽");
		click(blocked, "收藏");
		App.toast("收藏成功");
		assertEquals("0371-60000004", first("collects", "uid", "2", "type", "0", "pid", "4").get("phone").getAsString());

		// Merchant 1 is opened twice, first as user 2 and then as a guest with an empty uid.
		// Seecount reaches 26 after the first opening, and only one mod_Integral request for
		// roleid 1 is recorded by the time the second has loaded.
		open(ShopJieShaoActivity.class, "sid", "1");
		App.until("the view counted", () -> "26".equals(field("merchants", "1", "seecount")));
		App.info().edit().putString("uid", "").commit();
		ShopJieShaoActivity again = open(ShopJieShaoActivity.class, "sid", "1").get();
		// Two children in lay_tel signal that the second intro has loaded its merchant.
		App.until("the merchant", () -> ((ViewGroup) again.findViewById(R.id.lay_tel)).getChildCount() == 2);
		assertEquals("one view of merchant 1 within Params.SeeHour", 1, App.calls("mod_Integral").stream().filter(m -> "1".equals(m.get("roleid"))).count());
		((ViewGroup) again.findViewById(R.id.lay_tel)).getChildAt(0).performClick();
		// A guest who taps the phone gets a login prompt, and confirming it opens LoginActivity.
		confirm("请先登录");
		App.next(again, LoginActivity.class);
	}

	@Test
	public void mapShowsTheMerchantAndOwnPlaceAndNavigatesThroughAMapAppOrOffersBaiduMaps() throws Exception {
		login("2");
		Params.Temp_Type = 0;
		ShopJieShaoActivity intro = open(ShopJieShaoActivity.class, "sid", "1").get();
		reads(intro, R.id.tv_name, "宏达汽配制造有限公司");
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// GPS is enabled here, and later both GPS and network are disabled. This gives the two
		// paths the test compares: a place found through a provider, and a place found by IP
		// together with a prompt to turn GPS on.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		intro.findViewById(R.id.img_dingwei).performClick();
		ShowLocalActivity map = App.next(intro, ShowLocalActivity.class);
		BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		assertEquals("宏达汽配制造有限公司 郑州市花园路3号", App.text(map, R.id.tv_mapname) + " " + App.text(map, R.id.tv_map));
		// The first marker is the merchant's, at latitude 34.75, compared with a tolerance of
		// 1e-9.
		assertEquals(34.75, baidu.markers.get(0).position.latitude, 1e-9);
		App.until("the own place", () -> baidu.locationData != null);
		// With only this first package installed, navigating ends in the dialog that offers to
		// install the Baidu map app.
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.map";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
		map.findViewById(R.id.btn_daohang).performClick();
		dialog("您尚未安装百度地图app或app版本过低，点击确认安装？");

		PackageInfo amap = new PackageInfo();
		amap.packageName = "com.autonavi.minimap";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
		map.findViewById(R.id.btn_daohang).performClick();
		assertEquals(View.GONE, popup().findViewById(R.id.tv_takephoto).getVisibility());
		popup().findViewById(R.id.tv_choosepic).performClick();
		Intent navi = shadowOf(map).getNextStartedActivity();
		assertEquals("com.autonavi.minimap", navi.getPackage());
		assertTrue(navi.getDataString().startsWith("androidamap://navi?"));

		// With both providers off, the new map screen places the user by IP, adding a second
		// marker at latitude 34.7472. Navigating then asks to turn on GPS, and confirming opens
		// the location source settings.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		intro.findViewById(R.id.img_dingwei).performClick();
		ShowLocalActivity offline = App.next(intro, ShowLocalActivity.class);
		BaiduMap baidu2 = ((MapView) offline.findViewById(R.id.bmapView)).getMap();
		App.until("the place by IP", () -> baidu2.markers.size() == 2);
		assertEquals(34.7472, baidu2.markers.get(1).position.latitude, 1e-9);
		offline.findViewById(R.id.btn_daohang).performClick();
		confirm("打开GPS能更准确定位，确认打开？");
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(offline).getNextStartedActivity().getAction());
	}

	@Test
	public void shopListsProductsByTypeSortKeywordAndPageKeepsTheFavouriteChatsAndShowsDetails() throws Exception {
		// The pager vp_lunbo holds 4 ads, and its third ad opens the shop.
		MainActivity main = banner(R.id.vp_lunbo, 4);
		ShopActivity shop = App.next(main, ShopActivity.class);
		ListView lv = (ListView) shop.findViewById(R.id.lv_product);
		// Page one holds 10 products, and scrolling to the end loads page two, for 20 in all.
		App.until("the shop", () -> "宏达汽配旗舰店".equals(App.text(shop, R.id.tv_name)) && products(lv).size() == 10);
		assertEquals("燃油滤清器", products(lv).get(0));
		assertTrue(App.texts(shop).containsAll(Arrays.asList("1268", "已认证", "1000")));
		scrollToEnd(lv);
		App.until("page 2", () -> products(lv).size() == 20);

		// Each change in the bar lay_xuanting reloads the list, whether a radio button such as
		// rb_new or rb_all or the lay_zhineng sort popup. The test therefore waits for the exact
		// expected names each time.
		View bar = shop.findViewById(R.id.lay_xuanting);
		((CompoundButton) bar.findViewById(R.id.rb_new)).setChecked(true);
		App.until("the new products", () -> products(lv).equals(Arrays.asList("轮毂", "防冻液", "刹车片（后）", "火花塞", "发电机", "空气滤芯", "空调滤芯", "点火线圈", "雾灯")));
		App.touch(bar.findViewById(R.id.lay_zhineng));
		popup().findViewById(R.id.tv_xiaoliang).performClick();
		// After sales order is chosen in the popup, the new-product filter stays in force: the
		// list still has 9 rows, now led by 空气滤芯.
		App.until("the best selling new products", () -> products(lv).size() == 9 && products(lv).get(0).equals("空气滤芯"));
		((CompoundButton) bar.findViewById(R.id.rb_all)).setChecked(true);
		// Switching back to all products resets the list to page one's 10 rows.
		App.until("all products", () -> products(lv).size() == 10);
		App.type(shop, R.id.et_key, "刹车");
		shop.findViewById(R.id.img_search).performClick();
		// The keyword search lists four products containing the keyword, in the sales order chosen
		// before.
		App.until("the keyword's products by sales", () -> products(lv).equals(Arrays.asList("刹车油", "刹车片（前）", "刹车片（后）", "刹车盘")));

		App.touch(shop.findViewById(R.id.lay_shoucang));
		App.toast("您已经收藏过了");
		// The first add_Collect request carries type 3 and shop id 1, although the toast says the
		// shop is already a favourite.
		assertEquals("3 1", App.calls("add_Collect").get(0).get("type") + " " + App.calls("add_Collect").get(0).get("id"));
		App.touch(shop.findViewById(R.id.lay_talk));
		// The chat targets the shop's id 1, and the current user 2's name is cached for it.
		assertEquals("1", RongIM.lastChatTargetId);
		assertEquals("买家二号", RongIM.getInstance().userInfoCache.get("2").name);

		// Position 2 is the first product row below the list's two header rows, the same offset
		// the product test adds to indexOf. Here that row is the keyword list's first product, id
		// 22.
		lv.performItemClick(null, 2, 0);
		assertEquals("22", App.next(shop, ProductDetailActivity.class).getIntent().getStringExtra("id"));
		App.touch(shop.findViewById(R.id.lay_xiangqing));
		assertEquals("1", App.next(shop, ShopJieShaoActivity.class).getIntent().getStringExtra("sid"));
		// a shop that is gone opens no details
		ShopActivity gone = open(ShopActivity.class, "id", "99").get();
		App.until("the shop's reply", () -> App.calls("get_Shop").stream().anyMatch(c -> "99".equals(c.get("id"))));
		App.settle();
		App.touch(gone.findViewById(R.id.lay_xiangqing));
		assertNull(shadowOf(gone).getNextStartedActivity());
	}

	@Test
	public void categoryFiltersSendTheWholeChosenChain() throws Exception {
		login("2");
		// The controller is kept so the shop can be paused and resumed after the filter screen
		// closes.
		ActivityController<ShopActivity> c = open(ShopActivity.class, "id", "1");
		ShopActivity shop = c.get();
		ListView lv = (ListView) shop.findViewById(R.id.lv_product);
		App.until("the products", () -> products(lv).size() == 10);
		shop.findViewById(R.id.tv_pj).performClick();
		// tv_pj opens a popup that shows category levels in big_lv and each level's options in
		// little_lv.
		ListView levels = (ListView) popup().findViewById(R.id.big_lv), options = (ListView) popup().findViewById(R.id.little_lv);
		// Tapping level 1 before any level 0 option is chosen is refused with a toast.
		tapRow(levels, 3, 1);
		App.toast("请选择上一级");
		String[] chain = { "制动系统", "刹车片", "大众帕萨特" };
		// Each level is tapped in turn and its first option chosen, waiting each time until the
		// options show the expected name.
		for (int i = 0; i < 3; i++) {
			int level = i;
			levels.performItemClick(null, level, 0);
			App.until("the options", () -> options.getVisibility() == View.VISIBLE && App.find(options, chain[level]) != null);
			options.performItemClick(null, 0, 0);
		}
		popup().findViewById(R.id.tv_sure).performClick();
		App.until("the chain's product", () -> products(lv).equals(Arrays.asList("刹车片（前）")));
		// The last get_ShopGoods request's tyid, "1,6,18", holds one id per chosen level, joined
		// by commas.
		assertEquals("1,6,18", App.calls("get_ShopGoods").get(App.calls("get_ShopGoods").size() - 1).get("tyid"));

		click(shop, "分类");
		ShaiXuanActivity filter = App.next(shop, ShaiXuanActivity.class);
		App.touch(filter.findViewById(R.id.lay_quanchejian));
		SelectQuanCheJianActivity chooser = App.next(filter, SelectQuanCheJianActivity.class);
		ListView rows = (ListView) chooser.findViewById(R.id.lv_chejian);
		// As in the popup, a deeper row tapped before the first one has a choice is refused.
		tapRow(rows, 3, 1);
		App.toast("请选择上级分类");
		// Each of the first two category rows opens FenLei2Activity, whose first type is picked
		// and handed back to the chooser. Row name1 then shows the second level's pick.
		for (int i = 0; i < 2; i++) {
			rows.performItemClick(null, i, 0);
			FenLei2Activity fenlei = App.next(chooser, FenLei2Activity.class);
			tapRow((ListView) fenlei.findViewById(R.id.lv_type), 1, 0);
			back(chooser, fenlei);
		}
		assertEquals("刹车片", ((TextView) rows.findViewWithTag("name1")).getText().toString());
		// tv_ok closes the chooser and also finishes the filter screen.
		chooser.findViewById(R.id.tv_ok).performClick();
		assertTrue(filter.isFinishing());
		// After the shop is paused and resumed, its list shows the two products of the chosen
		// categories.
		c.pause().resume();
		App.until("the chosen categories' products", () -> products(lv).equals(Arrays.asList("刹车片（后）", "刹车片（前）")));
	}

	/** Waits until the pull-to-refresh list holds n rows (its loading header and footer aside). */
	private static void holds(ListView lv, int n) {
		// The header and footer views are added to n, so holds(lv, 10) waits for 10 data rows.
		App.until(n + " rows", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == n + lv.getHeaderViewsCount() + lv.getFooterViewsCount());
	}

	/** Pulls the pull-to-refresh list as a finger does, which asks for the next page. */
	@SuppressWarnings("unchecked")
	static void pull(PullToRefreshListView lv) throws Exception {
		// The refresh listener is private in PullToRefreshBase and is read by reflection. Calling
		// its onRefresh runs what a completed pull runs. The cast is unchecked, so a listener of
		// another type fails only when it is called.
		java.lang.reflect.Field f = com.handmark.pulltorefresh.library.PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		f.setAccessible(true);
		((com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ListView>) f.get(lv)).onRefresh(lv);
	}

	@Test
	public void productShowsDetailsAddsTheTypedQuantityToTheCartBuysNowKeepsTheFavouriteAndChats() throws Exception {
		login("2");
		ShopActivity shop = open(ShopActivity.class, "id", "1").get();
		ListView lv = (ListView) shop.findViewById(R.id.lv_product);
		App.until("the shop and its products", () -> "宏达汽配旗舰店".equals(App.text(shop, R.id.tv_name)) && products(lv).size() == 10);
		// Two header rows come before the first product, so the row of 火花塞 sits at 2 plus its
		// index in products().
		lv.performItemClick(null, 2 + products(lv).indexOf("火花塞"), 0);
		ProductDetailActivity product = App.next(shop, ProductDetailActivity.class);
		// Waiting for tv_carnum 11 as well makes sure the cart count has arrived along with the
		// product.
		App.until("the product", () -> "火花塞".equals(App.text(product, R.id.tv_name)) && "11".equals(App.text(product, R.id.tv_carnum)));
		assertEquals("￥45.00 ￥42.00 100% 640 3", App.text(product, R.id.tv_Lprice) + " " + App.text(product, R.id.tv_Tprice) + " " + App.text(product, R.id.tv_haoping) + " "
				+ App.text(product, R.id.tv_xiaoliang) + " " + App.text(product, R.id.tv_count));
		assertEquals(View.GONE, product.findViewById(R.id.tv_PTag).getVisibility());
		// The description HTML reaches the WebView through loadDataWithBaseURL.
		assertTrue(shadowOf((android.webkit.WebView) product.findViewById(R.id.web_content)).getLastLoadDataWithBaseURL().data.contains("<p>火花塞，适用多种车型"));

		product.findViewById(R.id.btn_jia).performClick();
		product.findViewById(R.id.btn_jia).performClick();
		product.findViewById(R.id.btn_jian).performClick();
		// Two plus taps and one minus tap leave the field at 2.
		assertEquals("2", App.text(product, R.id.et_num));
		// Typing 5 replaces the quantity. Adding to the cart then raises the badge from 11 to 16,
		// which is 11 plus the typed 5, and the user's cart row for product 3 reads 9.
		App.type(product, R.id.et_num, "5");
		App.touch(product.findViewById(R.id.lay_car));
		App.toast("购物车添加成功");
		assertEquals("16", App.text(product, R.id.tv_carnum));
		assertEquals("9", first("carts", "uid", "2", "pid", "3").get("num").getAsString());

		App.touch(product.findViewById(R.id.lay_shoucang));
		App.toast("收藏成功");
		assertEquals("/Upload/goods/3_1.png", first("collects", "uid", "2", "type", "4", "pid", "3").get("logo").getAsString());
		product.findViewById(R.id.img_share).performClick();
		App.touch(product.findViewById(R.id.lay_kefu));
		App.until("the chat", () -> "1".equals(RongIM.lastChatTargetId));
		assertEquals("买家二号", RongIM.getInstance().userInfoCache.get("2").name);

		// Buying now also uses the typed quantity: 5 × 42.00 = 210.0 in goods. Params.Temp_ShopCar
		// holds the single product given to the order screen.
		App.touch(product.findViewById(R.id.lay_buy));
		ConfirmOrderActivity order = App.next(product, ConfirmOrderActivity.class);
		assertEquals("货款（不包运费）：￥210.0 共5件商品", App.text(order, R.id.tv_productPrice) + " " + App.text(order, R.id.tv_productNum));
		assertEquals("火花塞", Params.Temp_ShopCar.get(0).getPlist().get(0).getPname());
		// When the product screen was reached from the shop, the enter-shop row closes it instead
		// of opening another shop.
		App.touch(product.findViewById(R.id.lay_jindian));
		assertTrue("back to the shop it came from", product.isFinishing());
		assertNull(shadowOf(product).getNextStartedActivity());
	}

	@Test
	public void productAsksGuestsToLogInPagesItsReviewsAndOpensItsShopWhenNotFromIt() throws Exception {
		// An empty uid makes the user a guest.
		App.info().edit().putString("uid", "").commit();
		ProductDetailActivity product = open(ProductDetailActivity.class, "id", "1").get();
		reads(product, R.id.tv_name, "刹车片（前）");
		// Each of the four actions asks a guest to log in, and confirming opens LoginActivity. No
		// cart request is sent.
		for (int id : new int[] { R.id.lay_car, R.id.lay_buy, R.id.lay_shoucang, R.id.lay_kefu }) {
			App.touch(product.findViewById(id));
			confirm("请先登录");
			App.next(product, LoginActivity.class);
		}
		assertTrue(App.calls("add_MyShoppingCar").isEmpty());

		App.touch(product.findViewById(R.id.lay_pingjia));
		PingJiaListActivity reviews = App.next(product, PingJiaListActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) reviews.findViewById(R.id.lv_pingjia);
		// The first page shows 10 reviews, and a pull loads 3 more.
		holds(list.getRefreshableView(), 10);
		pull(list);
		holds(list.getRefreshableView(), 13);
		// Product 23 has no reviews, so its review screen shows the empty notice.
		PingJiaListActivity none = open(PingJiaListActivity.class, "id", "23").get();
		App.shows(none, "暂无评价信息");

		// When the product was opened directly rather than from its shop, the same row starts
		// ShopActivity for shop 1.
		App.touch(product.findViewById(R.id.lay_jindian));
		assertEquals("1", App.next(product, ShopActivity.class).getIntent().getStringExtra("id"));
	}

	/** The product row (with its swipe menu) of the cart's shop row. */
	static ViewGroup cartItem(MyShopCarActivity car, int shop, int item) {
		// Each shop row holds its own product ListView. getChildAt indexes laid-out children, so
		// shop and item count from the first row on screen, not from adapter positions.
		ListView shops = (ListView) car.findViewById(R.id.lv_car);
		App.until("the cart's row", () -> shops.getChildAt(shop) != null && ((ListView) shops.getChildAt(shop).findViewById(R.id.lv_product)).getChildAt(item) != null);
		// As the test uses it, child 1 of the returned row holds the swipe menu, and that menu's
		// first child deletes the product.
		return (ViewGroup) ((ListView) shops.getChildAt(shop).findViewById(R.id.lv_product)).getChildAt(item);
	}

	@Test
	public void cartListsShopsChangesQuantitiesDeletesChecksOutAndClears() throws Exception {
		MyShopCarActivity car = fromAccount("2", R.id.lay_car, MyShopCarActivity.class);
		App.shows(car, "宏达汽配旗舰店", "刹车片（前）", "火花塞", "蓄电池", "万通汽配商城", "轮胎 205/55R16");
		App.touch(car.findViewById(R.id.lay_jiesuan));
		// Checking out with no product checked is refused.
		App.toast("请先选择商品");
		TextView num = cartItem(car, 0, 1).findViewById(R.id.et_num);
		// The field is emptied and plus is tapped, then 4 is typed and plus tapped again, and the
		// row settles at 5.
		num.setText("");
		cartItem(car, 0, 1).findViewById(R.id.btn_jia).performClick();
		num.setText("4");
		cartItem(car, 0, 1).findViewById(R.id.btn_jia).performClick();
		// Deleting the third product row removes 蓄电池 from the screen and product 10 from the
		// user's carts.
		App.until("the new quantity", () -> "5".equals(((TextView) cartItem(car, 0, 1).findViewById(R.id.et_num)).getText().toString()));
		((ViewGroup) cartItem(car, 0, 2).getChildAt(1)).getChildAt(0).performClick();
		App.until("the deleted product gone", () -> !App.texts(car).contains("蓄电池"));
		assertEquals(0, Backend.where("carts", "uid", "2", "pid", "10").size());
		// Checking the first product gives a total of 256.0. Checking out then passes 2 items with
		// a maximum rebate of 128.0, half of that total.
		cartItem(car, 0, 0).findViewById(R.id.ck_is).performClick();
		assertEquals("￥256.0", App.text(car, R.id.tv_totlePrice));
		App.touch(car.findViewById(R.id.lay_jiesuan));
		ConfirmOrderActivity order = App.next(car, ConfirmOrderActivity.class);
		assertEquals("共2件商品", App.text(order, R.id.tv_productNum));
		reads(order, R.id.tv_fanli, "最高返利：￥128.0");
		// btn_wenzi empties the whole cart, both on screen and in the carts table.
		car.findViewById(R.id.btn_wenzi).performClick();
		App.shows(car, "您的购物车暂无商品");
		assertEquals(0, Backend.where("carts", "uid", "2").size());
	}

	/** Like App.next, with the controller to pause and resume the started screen. */
	static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> screen) {
		// A new activity is built from the intent App.started reports for from, with a controller
		// so the test can pause and resume it.
		return Robolectric.buildActivity(screen, App.started(from, screen)).setup();
	}

	static View child(ListView lv, int i) {
		// getChildAt reaches only laid-out rows, hence the wait.
		App.until("row " + i, () -> lv.getChildAt(i) != null);
		return lv.getChildAt(i);
	}

	@Test
	public void confirmOrderTakesAnAddressDeliveryCarrierAndWalletPaymentFromTheCart() throws Exception {
		MyShopCarActivity car = fromAccount("1", R.id.lay_car, MyShopCarActivity.class);
		App.shows(car, "万通汽配商城");
		// lay_kongzhi checks every product, giving 744.0 over six items.
		car.findViewById(R.id.lay_kongzhi).performClick();
		assertEquals("￥744.0", App.text(car, R.id.tv_totlePrice));
		App.touch(car.findViewById(R.id.lay_jiesuan));
		ConfirmOrderActivity order = App.next(car, ConfirmOrderActivity.class);
		reads(order, R.id.tv_name, "王宏达");
		assertEquals("货款（不包运费）：￥744.0 共6件商品", App.text(order, R.id.tv_productPrice) + " " + App.text(order, R.id.tv_productNum));

		App.touch(order.findViewById(R.id.lay_address));
		ActivityController<SelectAddressListActivity> c = nextController(order, SelectAddressListActivity.class);
		SelectAddressListActivity addresses = c.get();
		ListView lv = (ListView) addresses.findViewById(R.id.lv_address);
		// Making address row 1 the default removes row 0's tag and stores isdefault 1 on address
		// 2.
		child(lv, 1).findViewById(R.id.tv_statu).performClick();
		App.toast("修改成功");
		App.until("the new default", () -> "【默认】".equals(((TextView) lv.getChildAt(1).findViewById(R.id.tv_statu)).getText().toString()));
		assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.img_tag).getVisibility());
		assertEquals("1", field("addresses", "2", "isdefault"));
		child(lv, 2).findViewById(R.id.tv_edit).performClick();
		AddressEditActivity edit = App.next(addresses, AddressEditActivity.class);
		App.type(edit, R.id.et_name, "赵师傅二");
		click(edit, "保存");
		App.toast("保存成功");
		// Pausing and resuming the address list reloads it, so the edited name shows. Deleting
		// that address then leaves two.
		c.pause().resume();
		App.shows(addresses, "赵师傅二");
		lv.getChildAt(2).findViewById(R.id.tv_del).performClick();
		App.toast("删除成功");
		App.until("two addresses", () -> lv.getAdapter().getCount() == 2 && !App.texts(addresses).contains("赵师傅二"));
		// Picking row 1 and handing the list's result back sets the order's receiver to 李会计.
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		back(order, addresses);
		assertEquals("李会计", App.text(order, R.id.tv_name));

		// The first delivery way and the first carrier are chosen.
		choose(order, R.id.lay_peisong, PeiSongTypeActivity.class, 0);
		choose(order, R.id.lay_wuliu, WuLiuTypeActivity.class, 0);
		assertEquals("物流快递 顺丰速运", App.text(order, R.id.tv_peisong) + " " + App.text(order, R.id.tv_wuliu));
		order.findViewById(R.id.lay_lijizhifu).performClick();
		PayStyleActivity pay = App.next(order, PayStyleActivity.class);
		pay.findViewById(R.id.ck_qb).performClick();
		back(order, pay);
		assertEquals("钱包支付", App.text(order, R.id.tv_payway));
		App.touch(order.findViewById(R.id.lay_submit));
		App.toast("订单提交成功");
		ZhiFuActivity zhifu = App.next(order, ZhiFuActivity.class);
		assertEquals("¥744.0 钱包支付", App.text(zhifu, R.id.tv_money) + " " + App.text(zhifu, R.id.tv_payway));
		// A wrong pay password is refused with a toast. The right one pays and leads to the
		// success page, whose button opens the order list.
		click(zhifu, "确认支付");
		App.pad("111111");
		App.toast("交易密码错误");
		click(zhifu, "确认支付");
		App.pad("123456");
		App.toast("支付成功");
		TiJiaoChengGongActivity done = App.next(zhifu, TiJiaoChengGongActivity.class);
		click(done, "查看订单");
		App.next(done, Order_InActivity.class);
		// The earlier cart and confirmation screens are finishing by now.
		assertTrue(car.isFinishing() && order.isFinishing());

		// After the 744.00 payment, the wallet balance reads 836.00, and the user's last money log
		// row holds type 1, the remark and the amount.
		assertEquals("836.00", field("users", "1", "rmb"));
		com.google.gson.JsonArray log = Backend.where("moneyLog", "uid", "1");
		assertEquals("the expense in 收支记录", "1 钱包支付订单 744.00", fields(log.get(log.size() - 1).getAsJsonObject(), "type", "remark", "rmb"));
		assertEquals(0, Backend.where("carts", "uid", "1").size());
		// The purchase creates two orders under bigOid 25. Each has status 1, paid 1, receiver
		// 李会计, delivery way 0 and carrier 1.
		com.google.gson.JsonArray made = Backend.where("orders", "bigOid", "25");
		assertEquals(2, made.size());
		for (com.google.gson.JsonElement o : made) {
			assertEquals("1 1 李会计 0 1", fields(o.getAsJsonObject(), "status", "paid", "name", "distributionway", "logistics"));
		}
	}

	@Test
	public void confirmOrderChecksItsChoicesInOrderTakesANewAddressAndEndsOnTheSuccessPageForBankTransfer() throws Exception {
		login("2");
		Params.Temp_payway_online = "4"; // left from an earlier order
		ProductDetailActivity product = open(ProductDetailActivity.class, "id", "3").get();
		reads(product, R.id.tv_name, "火花塞");
		App.touch(product.findViewById(R.id.lay_buy));
		ConfirmOrderActivity order = App.next(product, ConfirmOrderActivity.class);
		View submit = order.findViewById(R.id.lay_submit);
		// The submit checks run in a fixed order: delivery way, carrier, address, payment. Each
		// toast names the first missing choice.
		App.touch(submit);
		App.toast("请选择配送方式");
		// Before a delivery way is chosen, the carrier row is refused.
		App.touch(order.findViewById(R.id.lay_wuliu));
		App.toast("您未选择物流配送");
		choose(order, R.id.lay_peisong, PeiSongTypeActivity.class, 0);
		App.touch(submit);
		App.toast("请选择物流公司");
		// The third carrier is chosen, which the order later stores as logistics 3.
		choose(order, R.id.lay_wuliu, WuLiuTypeActivity.class, 2);
		App.touch(submit);
		App.toast("请选择收货地址");

		App.touch(order.findViewById(R.id.lay_address));
		ActivityController<SelectAddressListActivity> c = nextController(order, SelectAddressListActivity.class);
		// btn_wenzi on the address list starts the editor for a new address.
		c.get().findViewById(R.id.btn_wenzi).performClick();
		ActivityController<AddressEditActivity> e = nextController(c.get(), AddressEditActivity.class);
		AddressEditActivity edit = e.get();
		App.type(edit, R.id.et_name, "买家二号");
		App.type(edit, R.id.et_phone, "13800000002");
		App.type(edit, R.id.et_address, "文化路5号");
		click(edit, "保存");
		// Saving without a region is refused.
		App.toast("请选择所在地区");
		edit.findViewById(R.id.tv_diqu).performClick();
		// The region is chosen through four nested lists, each picked screen starting the next. No
		// result is handed back with back(); the editor is paused and resumed before it saves.
		pick(pick(pick(pick(edit, SelectShengActivity.class, 2), SelectShiActivity.class, 0), SelectQuActivity.class, 0), SelectQuActivity.class, 0);
		e.pause().resume();
		click(edit, "保存");
		App.toast("保存成功");
		c.pause().resume();
		ListView lv = (ListView) c.get().findViewById(R.id.lv_address);
		// The new address is row 0 of the reloaded list.
		lv.performItemClick(child(lv, 0), 0, 0);
		back(order, c.get());
		assertTrue(App.text(order, R.id.tv_address).endsWith("文化路5号"));

		App.touch(submit);
		App.toast("请选择支付方式");
		// Two clicks leave the bank-transfer box unchecked, so submit still asks for a payment
		// way. The third click checks it.
		CompoundButton bank = (CompoundButton) order.findViewById(R.id.ck_yinhang);
		bank.performClick();
		bank.performClick();
		App.touch(submit);
		App.toast("请选择支付方式");
		bank.performClick();
		App.touch(submit);
		// Bank transfer goes straight to the success page without the pay screen. The order, id
		// 25, stores uid 2, payway 1, status 1, paid 0, logistics 3 and 42.00, the price of one
		// 火花塞.
		App.next(order, TiJiaoChengGongActivity.class);
		assertEquals("2 1 1 0 3 42.00", fields(first("orders", "id", "25"), "uid", "payway", "status", "paid", "logistics", "totalmoney"));
	}

	private static ListView orders(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.lv_order)).getRefreshableView();
	}

	/** The order row of the pull-to-refresh order list whose text shows this money ("实付：￥..."). */
	static View orderRow(Activity list, String money) {
		ListView lv = orders(list);
		App.until("the order of " + money, () -> App.find(lv, money) != null);
		// App.find may return a view nested inside the row. Climbing parents until reaching the
		// list's direct child gives the row, whose buttons callers then look up.
		View v = App.find(lv, money);
		while (v.getParent() != lv) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** Picks the list's status tab and waits for its orders (rows of the pull-to-refresh list). */
	static void tab(Activity a, int id, int rows) {
		ListView lv = orders(a);
		App.until("the list shown", () -> lv.getAdapter() != null);
		// The request count is taken before the tab switch, so only a request sent after the
		// switch satisfies the wait. Rows left from the previous tab are not mistaken for the new
		// ones, even if they happen to number rows + 2.
		int before = Backend.calls.size();
		((CompoundButton) a.findViewById(id)).setChecked(true);
		// rows + 2 counts the pull-to-refresh header and footer. Needing more than min(rows, 2)
		// laid-out children makes sure rows are drawn for orderRow, e.g. 1 row needs at least 2
		// children and 10 rows at least 3.
		App.until("the tab's orders", () -> Backend.calls.size() > before && lv.getAdapter() != null && lv.getAdapter().getCount() == rows + 2 && lv.getChildCount() > Math.min(rows, 2));
	}

	@Test
	public void buyerOrdersByStatusPayCancelConfirmDeleteAndOpenTheTappedOrdersDetailWithReplyAndRebate() throws Exception {
		Order_In2Activity menu = fromAccount("2", R.id.lay_order1, Order_In2Activity.class);
		menu.findViewById(R.id.tv_xianshang).performClick();
		Order_InActivity list = App.next(menu, Order_InActivity.class);
		ListView lv = orders(list);
		// The whole list shows 10 orders, and scrolling to the end adds 2 more.
		holds(lv, 10);
		scrollToEnd(lv);
		holds(lv, 12);

		tab(list, R.id.rb_daizhifu, 1);
		orderRow(list, "实付：￥346.00").findViewById(R.id.btn_lijizhifu).performClick();
		ZhiFuActivity pay = App.next(list, ZhiFuActivity.class);
		// Each way is picked on PayStyleActivity and handed back. Both online ways fail, and the
		// wallet asks user 2 to set a pay password first, so order 13 stays at status 0 and
		// unpaid.
		for (int way : new int[] { R.id.ck_zfb, R.id.ck_wx, R.id.ck_qb }) {
			pay.findViewById(R.id.tv_payway).performClick();
			PayStyleActivity style = App.next(pay, PayStyleActivity.class);
			style.findViewById(way).performClick();
			back(pay, style);
			click(pay, "确认支付");
			if (way == R.id.ck_qb) {
				App.pad("123456");
				App.toast("请先设置交易密码");
			} else {
				App.toast("支付失败");
			}
		}
		assertEquals("0 0", fields(first("orders", "id", "13"), "status", "paid"));
		orderRow(list, "实付：￥346.00").findViewById(R.id.btn_cancel).performClick();
		// Picking lay_1 in the cancel dialog cancels order 13, storing status -1 and that reason.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lay_1).performClick();
		App.until("the cancelled order", () -> App.find(orderRow(list, "实付：￥346.00"), "已取消") != null);
		assertEquals("-1 我不想买了", fields(first("orders", "id", "13"), "status", "cancelreason"));

		tab(list, R.id.rb_daishouhuo, 2);
		orderRow(list, "实付：￥480.00").findViewById(R.id.btn_wuliu).performClick();
		App.toast("暂不支持查看物流");
		// Confirming receipt moves order 18 to status 4, and its row shows the to-review label.
		orderRow(list, "实付：￥228.00").findViewById(R.id.btn_queren).performClick();
		confirm("是否确认收货");
		App.until("the received order", () -> App.find(orderRow(list, "实付：￥228.00"), "待评价") != null);
		assertEquals("4", field("orders", "18", "status"));

		tab(list, R.id.rb_all, 10);
		// Deleting marks delBuyer 1 on order 22, whose row remains in the table. The reloaded list
		// still has 10 rows, with the 640.00 order moved into the 10th.
		orderRow(list, "实付：￥879.00").findViewById(R.id.btn_shanchu).performClick();
		confirm("是否删除订单");
		App.until("the order gone", () -> lv.getAdapter().getCount() == 10 + 2 && App.find(lv, "实付：￥879.00") == null);
		assertEquals("1", field("orders", "22", "delBuyer"));
		assertNotNull("the order moved up to page 1", App.find(lv.getAdapter().getView(10, null, lv), "实付：￥640.00"));

		// setSelection(5) scrolls so that the 182.00 row is laid out, and its adapter position is
		// then taken from the view.
		lv.setSelection(5);
		View row = orderRow(list, "实付：￥182.00");
		lv.performItemClick(row, lv.getPositionForView(row), 0);
		Order_In_DetailActivity detail = App.next(list, Order_In_DetailActivity.class);
		reads(detail, R.id.tv_order_num, "19");
		assertEquals("已收货未评价 钱包支付 物流快递  圆通速递 86.00元", App.text(detail, R.id.tv_state) + " " + App.text(detail, R.id.tv_paytype) + " "
				+ App.text(detail, R.id.tv_peisongfangshi) + " " + App.text(detail, R.id.tv_zuigao));
		App.touch(detail.findViewById(R.id.lay_chakanHuiFu));
		FaHuoHuiFuActivity reply = App.next(detail, FaHuoHuiFuActivity.class);
		reads(reply, R.id.et_wuliugongsi, "圆通速递");
		// The buyer sees the reply's carrier but cannot edit it.
		assertFalse(reply.findViewById(R.id.et_wuliugongsi).isEnabled());
		detail.findViewById(R.id.btn_fanlixinagqing).performClick();
		FanXianDetailActivity rebate = App.next(detail, FanXianDetailActivity.class);
		assertEquals("订单编号：19 86.00元 17.20元", App.text(rebate, R.id.tv_orderId) + " " + App.text(rebate, R.id.tv_fanxianjine) + " " + App.text(rebate, R.id.tv_yifanxian));

		// Deleting a finished order closes its detail screen without starting anything.
		Order_In_DetailActivity done = detail(Order_In_DetailActivity.class, "20", "已完成");
		App.touch(done.findViewById(R.id.lay_shanchu));
		App.toast("删除成功");
		assertTrue(done.isFinishing());
		assertNull("back to the list below", shadowOf(done).getNextStartedActivity());
	}

	/** The device's pictures (MediaStore), for TestPicActivity. */
	public static class Pictures extends ContentProvider {
		/**
		 * Pictures answers queries for the MediaStore authority; the review test clears and
		 * refills the static files list. query returns one row per path, putting the path in the
		 * single requested column. A projection of another width makes addRow throw
		 * IllegalArgumentException, and a null projection fails inside MatrixCursor.
		 */
		static final List<String> files = new ArrayList<>();

		public boolean onCreate() {
			// Returning true reports that the provider started.
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			for (String f : files) {
				c.addRow(new Object[] { f });
			}
			return c;
		}

		/**
		 * The remaining methods ignore their input: they give no type, insert nothing and delete
		 * or update no rows.
		 */
		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void buyerReviewsAReceivedOrdersProductWithPhotosAndComplainsAboutTheSeller() throws Exception {
		login("2");
		// files is static, so it is cleared before this test's two pictures are added.
		Pictures.files.clear();
		for (int i = 0; i < 2; i++) {
			File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic" + i + ".png");
			// The 40×30 RGB PNGs are written with javax.imageio, which is available because
			// Robolectric runs on the desktop JVM.
			javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
			Pictures.files.add(f.getPath());
		}
		// Registering under MediaStore.AUTHORITY sends the picture chooser's media queries to
		// Pictures.
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		Order_InActivity list = open(Order_InActivity.class).get();
		tab(list, R.id.rb_daipingjia, 2);
		App.find(orderRow(list, "实付：￥182.00"), "评价").performClick();
		ActivityController<PingJiaProductListActivity> pc = nextController(list, PingJiaProductListActivity.class);
		ListView products = (ListView) pc.get().findViewById(R.id.lv_product);
		child(products, 0).findViewById(R.id.btn_pingjia).performClick();
		ActivityController<PublishedActivity> c = nextController(pc.get(), PublishedActivity.class);
		PublishedActivity review = c.get();
		assertEquals("商品评价", App.text(review, R.id.tv_title));
		// Three star images are tapped, but a submit without text is still refused.
		for (int id : new int[] { R.id.img_1_4, R.id.img_2_3, R.id.img_3_5 }) {
			review.findViewById(id).performClick();
		}
		click(review, "提交");
		App.toast("请输入内容");
		GridView photos = (GridView) review.findViewById(R.id.noScrollgridview);
		// Tile 0 of the photo grid opens a popup, and its photo entry starts the picture chooser,
		// which lists both files.
		photos.performItemClick(null, 0, 0);
		popup().findViewById(R.id.item_popupwindows_Photo).performClick();
		TestPicActivity pictures = App.next(review, TestPicActivity.class);
		GridView grid = (GridView) pictures.findViewById(R.id.gv_pic);
		App.until("the pictures", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 0);
		pictures.findViewById(R.id.btn_wenzi).performClick();
		// The review screen is taken through pause, stop, restart, start and resume, as when it
		// returns to the front. The grid then holds two photos plus the add tile, and Bimp.max has
		// caught up with drr.
		c.pause().stop().restart().start().resume();
		App.until("two photos and the add tile", () -> photos.getAdapter().getCount() == 3 && Bimp.max == Bimp.drr.size());
		// Tile 1 opens one photo, and its btn_wenzi leaves a single picture in Bimp.bmp.
		photos.performItemClick(null, 1, 0);
		com.example.testpic.PhotoActivity photo = App.next(review, com.example.testpic.PhotoActivity.class);
		photo.findViewById(R.id.btn_wenzi).performClick();
		assertEquals(1, Bimp.bmp.size());
		App.type(review, R.id.et_content, "雨刮很好用");
		click(review, "提交");
		App.toast("提交成功");
		// The comment for order 19 stores product 7, 4 stars, the text and the one remaining
		// photo.
		JsonObject comment = first("comments", "orderid", "19");
		assertEquals("7 4 雨刮很好用 1", fields(comment, "pid", "star", "content") + " " + comment.get("logos").getAsJsonArray().size());
		// After the product list resumes, the reviewed product hides its review button and the
		// other product keeps it.
		pc.pause().resume();
		assertEquals(View.GONE, child(products, 0).findViewById(R.id.btn_pingjia).getVisibility());
		assertEquals(View.VISIBLE, child(products, 1).findViewById(R.id.btn_pingjia).getVisibility());

		// Order 19 is first submitted without a kind and refused, then sent with the second kind
		// ticked. Order 24 ticks nothing on its own screen, yet the test expects category 2 for it
		// too.
		for (String order : new String[] { "19", "24" }) {
			Order_In_DetailActivity detail = detail(Order_In_DetailActivity.class, order, "已收货未评价");
			App.touch(detail.findViewById(R.id.lay_tousu));
			PublishedActivity complaint = App.next(detail, PublishedActivity.class);
			assertEquals("投诉商家", App.text(complaint, R.id.tv_title));
			GridView kinds = (GridView) complaint.findViewById(R.id.gv_yuanyin);
			App.until("the complaint kinds", () -> kinds.getChildCount() == 5);
			App.type(complaint, R.id.et_content, "发货太慢了");
			if (order.equals("19")) {
				click(complaint, "提交");
				App.toast("请选择投诉类型");
				((CompoundButton) kinds.getChildAt(1).findViewById(R.id.ck)).setChecked(true);
			}
			click(complaint, "提交");
			App.toast("提交成功");
			JsonObject sent = first("complaints", "orderid", order);
			// none of the review's photos
			assertEquals("2 发货太慢了 0", fields(sent, "category", "description") + " " + sent.get("imgs").getAsJsonArray().size());
		}
	}

	@Test
	public void sellerShipsAPaidOrderWithFreightRepliesCallsAndChatsAndTheBuyerSeesItShipped() throws Exception {
		Order_Out2Activity menu = fromAccount("1", R.id.lay_order2, Order_Out2Activity.class);
		menu.findViewById(R.id.tv_xianshang).performClick();
		Order_OutActivity list = App.next(menu, Order_OutActivity.class);
		// Seller 1's to-ship tab holds four orders.
		tab(list, R.id.rb_daifahuo, 4);
		View row = orderRow(list, "实付：￥440.00");
		ListView lv = orders(list);
		// Tapping a row opens its detail, here order 16. The ship button on the 640.00 row opens
		// the detail of order 14.
		lv.performItemClick(row, lv.getPositionForView(row), 0);
		assertEquals("16", App.next(list, Order_Out_DetailActivity.class).getIntent().getStringExtra("id"));
		orderRow(list, "实付：￥640.00").findViewById(R.id.btn_fahuo).performClick();
		Order_Out_DetailActivity detail = App.next(list, Order_Out_DetailActivity.class);
		reads(detail, R.id.tv_state, "待发货");
		assertEquals("买家二号 钱包支付 物流快递  顺丰速运", App.text(detail, R.id.tv_nicheng) + " " + App.text(detail, R.id.tv_paytype) + " " + App.text(detail, R.id.tv_peisongfangshi));
		App.type(detail, R.id.et_wuliudanhao, "SF1001");
		// After ck_ziti is ticked, the freight field first gets "." and then 15. The amount paid
		// becomes 640 + 15 = 655.0.
		detail.findViewById(R.id.ck_ziti).performClick();
		App.type(detail, R.id.et_yunfei, ".");
		App.type(detail, R.id.et_yunfei, "15");
		assertEquals("655.0", App.text(detail, R.id.tv_shifujine));

		// The phone entry starts a dial to the buyer's number. The message entry opens a chat with
		// buyer 2 and caches the seller's name.
		click(detail, "电话");
		assertEquals("tel:13800000002", shadowOf(detail).getNextStartedActivity().getDataString());
		click(detail, "消息");
		App.until("the chat", () -> "2".equals(RongIM.lastChatTargetId));
		assertEquals("宏达老王", RongIM.getInstance().userInfoCache.get("1").name);
		click(detail, "填写发货回复");
		FaHuoHuiFuActivity reply = App.next(detail, FaHuoHuiFuActivity.class);
		App.type(reply, R.id.et_wuliugongsi, "顺丰速运");
		App.type(reply, R.id.et_huoyundanhao, "SF1001");
		// The date popup's btn_ok is pressed before the reply is sent; the reply stores its
		// carrier for order 14.
		reply.findViewById(R.id.tv_date).performClick();
		popup().findViewById(R.id.btn_ok).performClick();
		reply.findViewById(R.id.btn_wenzi).performClick();
		App.toast("回复成功");
		assertEquals("顺丰速运", first("orderReplies", "orderid", "14").get("company").getAsString());

		// btn_statu ships order 14 with status 3, total 655.00, the waybill and transportway 0.
		detail.findViewById(R.id.btn_statu).performClick();
		App.toast("数据提交成功");
		assertEquals("3 655.00 SF1001 0", fields(first("orders", "id", "14"), "status", "totalmoney", "logisticsorder", "transportway"));

		// As buyer 2, the same order shows up on the buying side: three to-receive orders, a
		// confirm-receipt button on the 655.00 row, and the waybill, freight and reply in the
		// detail.
		login("2");
		Order_InActivity bought = open(Order_InActivity.class).get();
		tab(bought, R.id.rb_daishouhuo, 3);
		assertNotNull(App.find(orderRow(bought, "实付：￥655.00"), "确认收货"));
		Order_In_DetailActivity shipped = detail(Order_In_DetailActivity.class, "14", "待收货已付款");
		assertEquals("SF1001 15.00", App.text(shipped, R.id.tv_wuliudan) + " " + App.text(shipped, R.id.tv_yunfei));
		App.touch(shipped.findViewById(R.id.lay_chakanHuiFu));
		FaHuoHuiFuActivity seen = App.next(shipped, FaHuoHuiFuActivity.class);
		reads(seen, R.id.et_huoyundanhao, "SF1001");
	}

	@Test
	public void shippingNeedsAWaybillAndCarrierOnlyForLogisticsAndStaysOpenOnARefusal() throws Exception {
		login("1");
		Order_Out_DetailActivity byLogistics = detail(Order_Out_DetailActivity.class, "15", "待发货");
		// The first submit is refused for the missing waybill, and after delivery way 0 it is
		// refused for the missing carrier. With way 1 the carrier row is refused, and shipping
		// goes through, storing status 2 and distributionway 1.
		byLogistics.findViewById(R.id.btn_statu).performClick();
		App.toast("请输入物流单号");
		choose(byLogistics, R.id.lay_peisong, PeiSongTypeActivity.class, 0);
		byLogistics.findViewById(R.id.btn_statu).performClick();
		App.toast("请选择物流公司");
		choose(byLogistics, R.id.lay_peisong, PeiSongTypeActivity.class, 1);
		App.touch(byLogistics.findViewById(R.id.lay_wuliu));
		App.toast("您未选择物流配送");
		byLogistics.findViewById(R.id.btn_statu).performClick();
		App.toast("数据提交成功");
		assertEquals("2 1", fields(first("orders", "id", "15"), "status", "distributionway"));

		Order_Out_DetailActivity byHand = detail(Order_Out_DetailActivity.class, "16", "待发货");
		first("orders", "id", "16").addProperty("status", "-1"); // cancelled meanwhile
		// When the backend refuses the change, the detail shows the failure toast and stays open.
		byHand.findViewById(R.id.btn_statu).performClick();
		App.toast("数据提交失败，请重试");
		assertFalse(byHand.isFinishing());
	}
}
