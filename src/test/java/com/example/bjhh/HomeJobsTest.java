/*
 * Drives the app's home tabs and the screens they lead to under Robolectric, and checks each tap
 * against records in Backend.store and the requests listed by App.calls. Each test builds an
 * activity, waits with App.until for asynchronous loads to finish, then taps views and checks the
 * class and extras of the intent that was started. The static helpers at the end do the shared
 * work: they find visible views among tabs that reuse ids, count and tap data rows past list
 * headers, and scroll lists so the next page is requested. They also walk the region pickers by
 * chaining started activities and handing each result back to the activity that opened it.
 */
package com.example.bjhh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.example.bjhh.bjhh.ChanPinTypeActivity;
import com.example.bjhh.bjhh.PingTaiJiaMengListActivity;
import com.example.bjhh.bjhh.ShiTiJiaMengShangTypeActivity;
import com.example.bjhh.qgsccj.QuanGuoShopListActivity;
import com.example.bjhh.qgsccj.QuanGuoTypeListActivity;
import com.example.bjhh.qgxshz.HuiZhanDetailActivity;
import com.example.bjhh.qgxshz.HuiZhanHomeActivity;
import com.example.bjhh.ssjpf.PiFaShopListActivity;
import com.example.bjhh.ssjpf.PiFaTypeListActivity;
import com.example.bjhh.zdfwsj.ZhongDuanShopListActivity;
import com.example.bjhh.zdfwsj.ZhongDuanTypeListActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each test begins with App.backendAddress already applied
		// before any activity is built.
		App.backendAddress();
	}

	@After
	public void tearDown() {
		// Tests also call App.settle before re-counting rows so that late loads cannot change the
		// result. Calling it after every test keeps the same kind of pending work from reaching
		// the next test.
		App.settle();
	}

	@Test
	public void homeTabLogsTheVisitLoadsBothBannersAndEachAdAndTileOpensItsScreen() throws Exception {
		// The uid stored in App.info is what the visit check below expects to find in the
		// add_VisitData call.
		App.info().edit().putString("uid", "2").commit();
		MainActivity main = MainActivityTest.start();
		assertEquals("全国汽车后市场", App.text(main, R.id.tv_title));
		// The home tab logs a visit with site "0" and the uid stored above, and this waits until
		// that call has been recorded.
		App.until("the visit", () -> App.calls("add_VisitData").stream().anyMatch(c -> "0".equals(c.get("site")) && "2".equals(c.get("uid"))));
		// Indexed by each ad's numeric "type" field. Types 0 to 2 open ShopJieShaoActivity, type 3
		// opens ShopActivity and types 4 to 7 open the listed detail screens, so an ad with type
		// "4" must start HuiZhanDetailActivity.
		Class<?>[] byType = { ShopJieShaoActivity.class, ShopJieShaoActivity.class, ShopJieShaoActivity.class, ShopActivity.class,
				HuiZhanDetailActivity.class, NewsDetailActivity.class, QiuGouDetailActivity.class, FaBuDetailActivity.class };
		// Each pair gives an adType and the id name of the pager that shows it. The id is resolved
		// by name with getIdentifier: adType "5" feeds vp_lunbo and "6" feeds vp_lunbo1.
		for (String[] b : new String[][] { { "5", "vp_lunbo" }, { "6", "vp_lunbo1" } }) {
			List<JsonElement> ads = Backend.where("ads", "adType", b[0]).asList();
			// shown is used instead of findViewById because hidden tabs carry views with the same
			// ids.
			ViewPager vp = (ViewPager) shown(main, main.getResources().getIdentifier(b[1], "id", main.getPackageName()));
			// The banner counts as loaded once its page count equals the number of stored ads of
			// that adType.
			App.until("banner " + b[0], () -> vp.getAdapter() != null && vp.getAdapter().getCount() == ads.size());
			// instantiateItem builds page i directly, so its image can be tapped without swiping
			// the pager.
			for (int i = 0; i < ads.size(); i++) {
				((View) vp.getAdapter().instantiateItem(vp, i)).findViewById(R.id.image).performClick();
				int type = Integer.parseInt(ads.get(i).getAsJsonObject().get("type").getAsString());
				Intent in = App.started(main, byType[type]);
				// Shop-intro ads (types below 3) pass their typeId as "sid" and all others pass it
				// as "id". For example, an ad of type 1 with typeId "3" must start
				// ShopJieShaoActivity with sid "3".
				assertEquals(ads.get(i).getAsJsonObject().get("typeId").getAsString(), in.getStringExtra(type < 3 ? "sid" : "id"));
			}
		}
		// tiles and screens are parallel arrays: tapping tiles[i] must start screens[i], so both
		// arrays must keep the same order and length.
		int[] tiles = { R.id.lay_changjia, R.id.lay_pifa, R.id.lay_zhongduan, R.id.lay_huizhan, R.id.lay_dashijie, R.id.lay_dahui, R.id.lay_gongyuan, R.id.lay_tuangou };
		Class<?>[] screens = { QuanGuoTypeListActivity.class, PiFaTypeListActivity.class, ZhongDuanTypeListActivity.class, HuiZhanHomeActivity.class,
				DaShiJieDetailActivity.class, ZhouBianFuWuActivity.class, NewsHomeActivity.class, QiuGouActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			App.touch(shown(main, tiles[i]));
			App.started(main, screens[i]);
		}
		App.touch(shown(main, R.id.lay_ziyingshop));
		// The self-run shop tile opens ShopActivity with id "1", and that visit is then logged
		// with site "5".
		assertEquals("1", App.started(main, ShopActivity.class).getStringExtra("id"));
		App.until("the shop visit", () -> App.calls("add_VisitData").stream().anyMatch(c -> "5".equals(c.get("site"))));
	}

	@Test
	public void anUnopenedPlatformShopIsToldOnBothTabs() throws Exception {
		// Changing the first platform record's id to "0" makes both shop entries show "尚未开通"
		// instead of opening a screen.
		Backend.store.getAsJsonArray("platform").get(0).getAsJsonObject().addProperty("id", "0");
		MainActivity main = MainActivityTest.start();
		App.touch(shown(main, R.id.lay_ziyingshop));
		App.until("the toast", () -> "尚未开通".equals(ShadowToast.getTextOfLatestToast()));
		// Clears the recorded toast, so the second wait cannot be satisfied by the toast from the
		// home tab.
		ShadowToast.reset();
		main.findViewById(R.id.lay_bj).performClick();
		// lay_dianpu only counts as shown once the 保驾护航 tab is visible, so this wait marks the tab
		// switch.
		App.until("the 保驾护航 tab", () -> shown(main, R.id.lay_dianpu) != null);
		shown(main, R.id.lay_dianpu).performClick();
		App.until("the toast", () -> "尚未开通".equals(ShadowToast.getTextOfLatestToast()));
		// Neither tap may have started an activity.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void bjTabBannerAndItsSixTiles() throws Exception {
		MainActivity main = MainActivityTest.start();
		main.findViewById(R.id.lay_bj).performClick();
		// The 保驾护航 tab's banner shows ads with adType "1".
		List<JsonElement> ads = Backend.where("ads", "adType", "1").asList();
		App.until("the banner", () -> {
			ViewPager vp = (ViewPager) shown(main, R.id.vp_lunbo);
			return vp != null && vp.getAdapter() != null && vp.getAdapter().getCount() == ads.size();
		});
		// Taps the second ad (index 1), which must open the shop intro with sid "2".
		ViewPager vp = (ViewPager) shown(main, R.id.vp_lunbo);
		((View) vp.getAdapter().instantiateItem(vp, 1)).findViewById(R.id.image).performClick();
		assertEquals("2", App.started(main, ShopJieShaoActivity.class).getStringExtra("sid"));
		int[] tiles = { R.id.lay_chanpin, R.id.lay_shiti, R.id.lay_jiameng, R.id.lay_lianxi, R.id.lay_gongsi, R.id.lay_dianpu };
		Class<?>[] screens = { ChanPinTypeActivity.class, ShiTiJiaMengShangTypeActivity.class, PingTaiJiaMengListActivity.class,
				Comp_InfoActivity.class, Comp_InfoActivity.class, ShopActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			shown(main, tiles[i]).performClick();
			Intent in = App.started(main, screens[i]);
			// Tiles 3 and 4 both open Comp_InfoActivity, and only the "type" extra tells them
			// apart: lay_lianxi sends "2" and lay_gongsi sends "1".
			if (i == 3 || i == 4) {
				assertEquals(i == 3 ? "2" : "1", in.getStringExtra("type"));
			}
		}
	}

	@Test
	public void searchTabListsMatchesPagedNarrowedByRegionAndOpensTheShop() throws Exception {
		MainActivity main = MainActivityTest.start();
		main.findViewById(R.id.lay_search).performClick();
		// The keyword is typed before the search button is tapped, so the first request already
		// carries it.
		App.until("the search tab", () -> shown(main, R.id.btn_changjia) != null);
		((EditText) shown(main, R.id.et_sccj)).setText("刹车");
		// Waits for the located city id, so the search request below is sent with cid "155".
		App.until("the located city", () -> "155".equals(com.selnolin.share.Params.CityId));
		App.touch(shown(main, R.id.btn_changjia));
		SearchActivity search = App.next(main, SearchActivity.class);
		PullToRefreshAdapterViewBase<?> list = (PullToRefreshAdapterViewBase<?>) search.findViewById(R.id.lv_shop);
		// The first page holds 10 rows, and scrolling to its end loads a second page that adds one
		// more, for 11.
		App.until("page 1", () -> rows(list) == 10);
		assertEquals("155", last("get_SearchManufacturers").get("cid"));
		pageDown(list);
		App.until("page 2", () -> rows(list) == 11);
		click(list, 0);
		assertEquals("1", App.started(search, ShopActivity.class).getStringExtra("id"));
		// Picking 河南 then 洛阳市 makes the next request carry cid "156", which narrows the list to a
		// single maker.
		region(search, R.id.tv_dingwei, ShengShiXianQuActivity.class, "河南", "洛阳市");
		App.until("洛阳's makers", () -> "156".equals(last("get_SearchManufacturers").get("cid")) && rows(list) == 1);
		assertTrue(App.texts(search).contains("洛阳一拖配件厂"));
		assertTrue(App.texts(search).contains("洛阳市"));
	}

	@Test
	public void serviceTabOpensRepairShopsAndNearbyServicesByKeyword() throws Exception {
		MainActivity main = MainActivityTest.start();
		((View) main.findViewById(R.id.img_fuwu).getParent()).performClick();
		// The tab is tapped through the parent of img_fuwu, and the tab counts as open once
		// lay_zhoubian is visible.
		App.until("the service tab", () -> shown(main, R.id.lay_zhoubian) != null);
		shown(main, R.id.lay_zhongduan).performClick();
		App.started(main, ZhongDuanTypeListActivity.class);
		shown(main, R.id.lay_zhoubian).performClick();
		ZhouBianFuWuActivity near = App.next(main, ZhouBianFuWuActivity.class);
		PullToRefreshAdapterViewBase<?> list = (PullToRefreshAdapterViewBase<?>) near.findViewById(R.id.lv_shop);
		App.until("the nearby repair shops", () -> rows(list) > 0);
		click(list, 0);
		App.started(near, ShopJieShaoActivity.class);
		shown(main, R.id.lay_sousuo).performClick();
		MapSearchActivity map = App.next(main, MapSearchActivity.class);
		((EditText) map.findViewById(R.id.et_key)).setText("美容");
		// The search finishes MapSearchActivity. back checks that it has finished and passes its
		// result to the main activity, which then starts the nearby list for the keyword.
		map.findViewById(R.id.btn_search).performClick();
		back(map, main);
		ZhouBianFuWuActivity found = App.next(main, ZhouBianFuWuActivity.class);
		PullToRefreshAdapterViewBase<?> list2 = (PullToRefreshAdapterViewBase<?>) found.findViewById(R.id.lv_shop);
		App.until("the matches", () -> rows(list2) > 0);
		// The keyword reaches the retailer request as its "name" parameter.
		assertEquals("美容", last("get_RetailersList").get("name"));
		assertTrue(App.texts(found).contains("二七汽车美容店"));
	}

	@Test
	public void aCategoryNamedInLatinLettersIsListedByLetterToo() throws Exception {
		// Adds one Latin-named category to the store. The 专业 list then counts 11 entries, against
		// the 10 it shows in the next test without it.
		JsonObject abs = new JsonObject();
		abs.addProperty("id", "99");
		abs.addProperty("kind", "0");
		abs.addProperty("type", "0");
		abs.addProperty("name", "ABS");
		Backend.store.getAsJsonArray("proCates").add(abs);
		QuanGuoTypeListActivity types = open(QuanGuoTypeListActivity.class, null);
		types.findViewById(R.id.rb_zhuanye).performClick();
		ListView byLetter = (ListView) types.findViewById(R.id.lv_city);
		App.until("the 专业 list with ABS", () -> byLetter.getAdapter() != null && byLetter.getAdapter().getCount() == 11);
	}

	@Test
	public void manufacturersByCategoryKeywordAndLetterThenCityToTheIntro() throws Exception {
		App.info().edit().putString("uid", "2").commit();
		QuanGuoTypeListActivity types = open(QuanGuoTypeListActivity.class, null);
		View lvType = types.findViewById(R.id.lv_type);
		// The category list grows from 10 rows to 14 once the second page arrives.
		App.until("page 1", () -> rows(lvType) == 10);
		pageDown(lvType);
		App.until("page 2", () -> rows(lvType) == 14);
		click(lvType, 0);
		Intent byCategory = App.started(types, QuanGuoShopListActivity.class);
		// A category tapped in the main list opens the shop list tagged "ct". A tap in the 专业
		// letter list is tagged "zy" instead.
		assertEquals("ct", byCategory.getStringExtra("tag"));
		types.findViewById(R.id.rb_xiaochedanxiang).performClick();
		App.until("group 1", () -> rows(lvType) == 2 && App.texts(types).contains("火花塞"));
		((EditText) types.findViewById(R.id.et_keyword)).setText("润滑");
		// The search handler is called directly, with a null view, instead of through a button
		// tap.
		types.On_Search(null);
		App.until("the keyword's category", () -> rows(lvType) == 1 && App.texts(types).contains("润滑油"));
		types.findViewById(R.id.rb_zhuanye).performClick();
		ListView byLetter = (ListView) types.findViewById(R.id.lv_city);
		App.until("the 专业 list", () -> byLetter.getAdapter() != null && byLetter.getAdapter().getCount() == 10);
		View blade = types.findViewById(R.id.friends_myletterlistview);
		// Aims at the middle of slot 12 (counting from zero) of 27 equal slots on the letter bar.
		// For a bar 540 px high, each slot is 20 px, so y = 12.5 × 20 = 250.
		float y = (12 + 0.5f) * blade.getHeight() / 27;
		// The arguments are downTime, eventTime, action, x, y and metaState, and the single
		// ACTION_DOWN is enough to select the letter.
		blade.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
		// Selecting that letter scrolls the list so that the group's first entry, at position 4,
		// becomes the top row.
		App.until("the L group", () -> byLetter.getFirstVisiblePosition() == 4);
		click(byLetter, 4);
		Intent zy = App.started(types, QuanGuoShopListActivity.class);
		assertEquals("zy", zy.getStringExtra("tag"));
		assertEquals("离合器", zy.getStringExtra("typename"));

		// App.started only returned the intent, so the shop list is built here from the captured
		// category intent.
		QuanGuoShopListActivity shops = open(QuanGuoShopListActivity.class, byCategory);
		View lv = shops.findViewById(R.id.lv_shop);
		App.until("page 1", () -> rows(lv) == 10);
		pageDown(lv);
		// Page 2 adds two shops to the first 10, for 12.
		App.until("page 2", () -> rows(lv) == 12);
		region(shops, R.id.tv_dingwei, ShengShiActivity.class, "河南", "洛阳市");
		App.until("洛阳's makers", () -> rows(lv) == 1 && App.texts(shops).contains("洛阳一拖配件厂"));
		click(lv, 0);
		ShopJieShaoActivity intro = App.next(shops, ShopJieShaoActivity.class);
		// Tapping a shop stores its merchant id under "MER" in App.info before the intro opens.
		assertEquals("14", App.info().getString("MER", ""));
		App.until("the intro", () -> App.texts(intro).contains("洛阳一拖配件厂"));
		// Opening the intro must record exactly one view for merchant 14.
		App.until("the view counted", () -> Backend.where("views", "mid", "14").size() == 1);
	}

	@Test
	public void wholesalersOfAPickedCityToTheIntro() throws Exception {
		PiFaTypeListActivity types = open(PiFaTypeListActivity.class, null);
		View lvType = types.findViewById(R.id.lv_type);
		App.until("page 1", () -> rows(lvType) == 10);
		region(types, R.id.img_dingwei, ShengShiXianQuActivity.class, "河南", "洛阳市");
		// After the city pick, the category request must carry cid "156", and the list must again
		// show a full page of 10.
		App.until("the city", () -> "156".equals(last("get_WholesalerCategory").get("cid")) && rows(lvType) == 10);
		click(lvType, 0);
		PiFaShopListActivity shops = App.next(types, PiFaShopListActivity.class);
		View lv = shops.findViewById(R.id.lv_shop);
		App.until("洛阳's wholesalers", () -> rows(lv) == 1 && App.texts(shops).contains("顺通汽车用品批发"));
		click(lv, 0);
		ShopJieShaoActivity intro = App.next(shops, ShopJieShaoActivity.class);
		assertEquals("26", App.info().getString("MER", ""));
		App.until("the intro", () -> App.texts(intro).contains("顺通汽车用品批发"));
	}

	@Test
	public void repairShopsOfAPickedStreetToTheIntro() throws Exception {
		ZhongDuanTypeListActivity types = open(ZhongDuanTypeListActivity.class, null);
		View lvType = types.findViewById(R.id.lv_type);
		App.until("page 1", () -> rows(lvType) == 10);
		// This picker goes down four levels to a street, and its result starts the repair-shop
		// list directly from the type list.
		region(types, R.id.img_dingwei, FWSShengShiXianQuActivity.class, "河南", "郑州市", "金水区", "花园路街道");
		ZhongDuanShopListActivity shops = App.next(types, ZhongDuanShopListActivity.class);
		View lv = shops.findViewById(R.id.lv_shop);
		App.until("the street's repair shops", () -> rows(lv) == 2 && App.texts(shops).contains("二七汽车美容店"));
		click(lv, 0);
		ShopJieShaoActivity intro = App.next(shops, ShopJieShaoActivity.class);
		assertEquals("29", App.info().getString("MER", ""));
		App.until("the intro", () -> App.texts(intro).contains("二七汽车美容店"));
	}

	@Test
	public void marketCategoriesFloorsAndTheirShops() throws Exception {
		// Tapping tv_init moves on from the market's intro screen. QiDaiActivity is then opened on
		// its own and must log a visit with site "8".
		open(QiPeiDaShiJieActivity.class, null).findViewById(R.id.tv_init).performClick();
		open(QiDaiActivity.class, null);
		App.until("the 期待 visit", () -> App.calls("add_VisitData").stream().anyMatch(c -> "8".equals(c.get("site"))));
		DaShiJieDetailActivity market = open(DaShiJieDetailActivity.class, null);
		// Ad 0 of adType "7" must open HuiZhanDetailActivity with the ad's typeId as "id".
		banner(market, R.id.vp_lunbo, "7", 0, HuiZhanDetailActivity.class);
		View grid = market.findViewById(R.id.gv_type);
		// The first page holds 11 grid entries, one of them 平面图. Entry 0 opens the floor plan, and
		// entry 1 opens a shop list.
		App.until("page 1", () -> rows(grid) == 11 && App.texts(market).contains("平面图"));
		pageDown(grid);
		App.until("page 2", () -> rows(grid) == 13);
		click(grid, 0);
		App.started(market, DaShiJiePingMianActivity.class);
		click(grid, 1);
		PingMianShopListActivity shops = App.next(market, PingMianShopListActivity.class);
		View lv = shops.findViewById(R.id.lv_shop);
		App.until("page 1", () -> rows(lv) == 10);
		pageDown(lv);
		App.until("page 2", () -> rows(lv) == 20);
		// searched while page 3 is on its way: only the search's shops show
		whileThePageLoads(lv, "get_MerByST", () -> {
			((EditText) shops.findViewById(R.id.et_keyword)).setText("宏达");
			shops.On_Search(null);
		});
		// The search result holds two shops, and after App.settle the count must still be 2. This
		// shows that the page-3 answer arriving late added no rows.
		App.until("the keyword's shops", () -> rows(lv) == 2);
		App.settle();
		assertEquals(2, rows(lv));
		((EditText) shops.findViewById(R.id.et_keyword)).setText("");
		// The keyword is cleared first, so that only the region pick narrows the list.
		region(shops, R.id.tv_dingwei, ShengShiActivity.class, "河南", "洛阳市");
		App.until("洛阳's shops", () -> rows(lv) == 1 && App.texts(shops).contains("洛阳一拖配件厂"));
		click(lv, 0);
		assertEquals("14", App.started(shops, ShopJieShaoActivity.class).getStringExtra("sid"));

		DaShiJiePingMianActivity floors = open(DaShiJiePingMianActivity.class, null);
		banner(floors, R.id.vp_lunbo, "8", 0, FaBuDetailActivity.class);
		// The second banner shows adType "9", and its ad at index 1 must open ShopActivity.
		banner(floors, R.id.vp_lunbo1, "9", 1, ShopActivity.class);
		android.widget.GridView gv = (android.widget.GridView) floors.findViewById(R.id.gv_ceng);
		App.until("the floors", () -> gv.getAdapter() != null && gv.getAdapter().getCount() == 5);
		click(gv, 1);
		PingMianShopListActivity floor = App.next(floors, PingMianShopListActivity.class);
		// The floor at grid index 1 opens a shop list titled "一层", and its shop request is sent
		// with site "2".
		assertEquals("一层", App.text(floor, R.id.tv_title));
		App.until("the floor's shops", () -> rows(floor.findViewById(R.id.lv_shop)) > 0);
		assertEquals("2", last("get_MerByST").get("site"));
	}

	@Test
	public void exhibitionsByTabToTheirMerchantsAndClosedOnesToTheNotice() throws Exception {
		HuiZhanHomeActivity home = open(HuiZhanHomeActivity.class, null);
		View lv = home.findViewById(R.id.lv_zh);
		App.until("page 1", () -> rows(lv) == 10);
		// the tab switched while page 2 is on its way: only the new tab's exhibitions show
		whileThePageLoads(lv, "get_PavilionList", () -> home.findViewById(R.id.rb_yuding).performClick());
		// After switching to the rb_yuding tab, only its two exhibitions may show. The later
		// App.settle proves that the pending page 2 of the first tab was dropped.
		App.until("the upcoming ones", () -> rows(lv) == 2 && App.texts(home).contains("2025全国汽配采购节"));
		App.settle();
		assertEquals(2, rows(lv));
		home.findViewById(R.id.rb_jinxing).performClick();
		App.until("the ongoing ones", () -> rows(lv) == 10);
		pageDown(lv);
		App.until("page 2", () -> rows(lv) == 11);
		click(lv, 0);
		HuiZhanDetailActivity detail = App.next(home, HuiZhanDetailActivity.class);
		View shops = detail.findViewById(R.id.lv_shop);
		App.until("page 1", () -> rows(shops) == 10);
		// searched while page 2 is on its way: only the search's merchants show
		whileThePageLoads(shops, "get_PavilionMerchantList", () -> {
			((EditText) detail.findViewById(R.id.et_keyword)).setText("无此商家");
			// A keyword that matches no merchant must leave zero rows, even after the late page 2
			// has been answered.
			detail.On_Search(null);
		});
		App.settle();
		assertEquals(0, rows(shops));
		((EditText) detail.findViewById(R.id.et_keyword)).setText("");
		// An empty keyword search restores the full, paged merchant list: 10 rows, then 12.
		detail.On_Search(null);
		App.until("page 1", () -> rows(shops) == 10);
		pageDown(shops);
		App.until("page 2", () -> rows(shops) == 12);
		click(shops, 0);
		com.example.bjhh.qgxshz.HuiZhanJieShaoActivity about = App.next(detail, com.example.bjhh.qgxshz.HuiZhanJieShaoActivity.class);
		App.until("the booth's page", () -> shadowOf((android.webkit.WebView) about.findViewById(R.id.web)).getLastLoadDataWithBaseURL() != null);
		// The handler is called directly. It must open the intro of the merchant that owns booth
		// 1, passing that merchant's id as "sid".
		about.On_In(null);
		Intent in = App.started(about, ShopJieShaoActivity.class);
		String mid = Backend.where("booths", "id", "1").get(0).getAsJsonObject().get("mid").getAsString();
		assertEquals(mid, in.getStringExtra("sid"));
		// Each pair is a pavilion id and the notice type it must produce. Pavilion "10" gives type
		// "2" and "14" gives type "3", and only type "2" shows btn_wenzi.
		for (String[] c : new String[][] { { "10", "2" }, { "14", "3" } }) {
			Intent byId = new Intent(RuntimeEnvironment.getApplication(), HuiZhanDetailActivity.class).putExtra("id", c[0]);
			HuiZhanDetailActivity closed = open(HuiZhanDetailActivity.class, byId);
			com.example.bjhh.qgxshz.HuiZhanNoLoadActivity notice = App.next(closed, com.example.bjhh.qgxshz.HuiZhanNoLoadActivity.class);
			// The detail screen hands such pavilions to the notice screen and finishes itself,
			// passing along the pavilion's stored desc.
			assertTrue(closed.isFinishing());
			assertEquals(c[1], notice.getIntent().getStringExtra("type"));
			assertEquals(Backend.where("pavilions", "id", c[0]).get(0).getAsJsonObject().get("desc").getAsString(), notice.getIntent().getStringExtra("desc"));
			assertEquals(c[1].equals("2"), shown(notice, R.id.btn_wenzi) != null);
		}
	}

	@Test
	public void newsByCategoryPagedToTheArticle() throws Exception {
		NewsHomeActivity news = open(NewsHomeActivity.class, null);
		banner(news, R.id.vp_lunbo, "10", 0, NewsDetailActivity.class);
		// The list is looked up with shown because the news pager keeps a list with the same id on
		// each category page.
		App.until("category 1's first page", () -> shown(news, R.id.lv_news) != null && rows(shown(news, R.id.lv_news)) == 10);
		com.handmark.pulltorefresh.library.PullToRefreshListView lv = (com.handmark.pulltorefresh.library.PullToRefreshListView) shown(news, R.id.lv_news);
		// The news lists load more when pulled up, so pullUp is used here instead of pageDown.
		pullUp(lv);
		App.until("page 2", () -> rows(lv) == 12);
		// Index 11 is the last of the 12 rows after page 2. Its "name" extra is the title used to
		// find the article's html in the store.
		click(lv, 11);
		Intent in = App.started(news, NewsDetailActivity.class);
		NewsDetailActivity article = open(NewsDetailActivity.class, in);
		String html = Backend.where("news", "title", in.getStringExtra("name")).get(0).getAsJsonObject().get("html").getAsString();
		App.until("the article", () -> shadowOf((android.webkit.WebView) article.findViewById(R.id.web)).getLastLoadDataWithBaseURL() != null);
		assertEquals(html, shadowOf((android.webkit.WebView) article.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data);
		App.find(news.findViewById(R.id.expanded_menu), "政策法规").performClick();
		ViewPager pages = (ViewPager) news.findViewById(R.id.viewpager_news);
		// The row counts of the pager's first two pages together must reach 14 once the second
		// category is selected.
		App.until("category 2", () -> pages.getCurrentItem() == 1 && rows(pages.getChildAt(1).findViewById(R.id.lv_news)) + rows(pages.getChildAt(0).findViewById(R.id.lv_news)) == 14);
		NewsListActivity all = open(NewsListActivity.class, null);
		com.handmark.pulltorefresh.library.PullToRefreshListView allLv = (com.handmark.pulltorefresh.library.PullToRefreshListView) all.findViewById(R.id.lv_news);
		App.until("page 1", () -> rows(allLv) == 10);
		pullUp(allLv);
		// The second page completes the list, so the row count equals every stored news item.
		App.until("page 2", () -> rows(allLv) == Backend.store.getAsJsonArray("news").size());
		click(allLv, 0);
		assertEquals("1", App.started(all, NewsDetailActivity.class).getStringExtra("id"));
	}

	@Test
	public void companyPushAndMessagePagesShowTheirHtml() throws Exception {
		// Each type's page must load exactly the content of the companyInfo record with that type.
		for (String t : new String[] { "1", "2", "3", "7", "9" }) {
			Comp_InfoActivity page = open(Comp_InfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), Comp_InfoActivity.class).putExtra("type", t));
			String html = Backend.where("companyInfo", "type", t).get(0).getAsJsonObject().get("content").getAsString();
			App.until("page " + t, () -> html.equals(web(page)));
		}
		PushXiaoXiActivity push = open(PushXiaoXiActivity.class, new Intent(RuntimeEnvironment.getApplication(), PushXiaoXiActivity.class).putExtra("id", "2"));
		App.until("the push", () -> web(push) != null && web(push).contains("新店入驻优惠"));
		// The message html arrives as an intent extra, so it is shown at once without any wait.
		MsgDetailActivity msg = open(MsgDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), MsgDetailActivity.class).putExtra("content", "<p>你好</p>"));
		assertEquals("<p>你好</p>", web(msg));
		assertEquals("消息详细", App.text(msg, R.id.tv_title));
	}

	@Test
	public void platformCategoriesListTheirShops() throws Exception {
		for (Class<? extends Activity> c : new Class[] { ChanPinTypeActivity.class, ShiTiJiaMengShangTypeActivity.class }) {
			Activity types = open(c, null);
			ListView lv = (ListView) types.findViewById(R.id.lv_type);
			// ChanPinTypeActivity lists join categories of type "1", and
			// ShiTiJiaMengShangTypeActivity lists those of type "2". Their first category holds 2
			// and 3 shops respectively.
			String type = c == ChanPinTypeActivity.class ? "1" : "2";
			App.until("the categories", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == Backend.where("joinCates", "type", type).size());
			click(lv, 0);
			PingTaiJiaMengListActivity shops = App.next(types, PingTaiJiaMengListActivity.class);
			View list = shops.findViewById(R.id.lv_shop);
			App.until("the shops", () -> rows(list) == (type.equals("1") ? 2 : 3));
			click(list, 0);
			assertEquals("1", App.started(shops, ShopActivity.class).getStringExtra("id"));
		}
	}

	@Test
	public void pickersAskForTheLevelAboveAndTheSearchForAKeyword() throws Exception {
		Intent mss = new Intent(RuntimeEnvironment.getApplication(), ShengShiActivity.class).putExtra("type", "mss");
		ShengShiActivity city = open(ShengShiActivity.class, mss);
		// Confirming before any city is picked shows a toast and leaves the picker open.
		city.findViewById(R.id.tv_ok).performClick();
		assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
		assertTrue(!city.isFinishing());
		App.touch(city.findViewById(R.id.lay_shi));
		assertEquals("请先选择省份", ShadowToast.getTextOfLatestToast());
		FWSShengShiXianQuActivity area = open(FWSShengShiXianQuActivity.class, null);
		// Each lower row refuses to open before the row above it has a value, and none of these
		// taps starts an activity.
		App.touch(area.findViewById(R.id.lay_xian));
		assertEquals("请先选择城市", ShadowToast.getTextOfLatestToast());
		App.touch(area.findViewById(R.id.lay_qu));
		assertEquals("请先选择区县", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(area).getNextStartedActivity());
		// a province picked anew drops the city picked under the one before
		ShengShiXianQuActivity region = open(ShengShiXianQuActivity.class, null);
		// 河南 and 洛阳市 are picked, and then the province is changed to 山东.
		pick(region, R.id.lay_sheng, SelectSingleShengActivity.class, "河南");
		pick(region, R.id.lay_shi, SelectSingleShiActivity.class, "洛阳市");
		pick(region, R.id.lay_sheng, SelectSingleShengActivity.class, "山东");
		region.findViewById(R.id.tv_ok).performClick();
		// The joined string equals "15/" only if shiId is an empty string, because a null extra
		// would print "null". Changing the province therefore cleared the city.
		assertEquals("15/", shadowOf(region).getResultIntent().getStringExtra("shengId") + "/" + shadowOf(region).getResultIntent().getStringExtra("shiId"));
		MapSearchActivity map = open(MapSearchActivity.class, null);
		// A search with an empty keyword shows a toast and keeps the screen open.
		map.findViewById(R.id.btn_search).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		assertTrue(!map.isFinishing());
	}

	// ---- helpers ----

	/** Waits for the banner of this ad type, taps ad i and checks the screen it opens. */
	static void banner(Activity a, int pager, String adType, int i, Class<?> expected) {
		// The banner counts as loaded once its page count matches the stored ads of that adType.
		ViewPager vp = (ViewPager) a.findViewById(pager);
		App.until("banner " + adType, () -> vp.getAdapter() != null && vp.getAdapter().getCount() == Backend.where("ads", "adType", adType).size());
		((View) vp.getAdapter().instantiateItem(vp, i)).findViewById(R.id.image).performClick();
		// Only ShopJieShaoActivity receives the ad's typeId as "sid"; every other expected screen
		// receives it as "id".
		assertEquals(Backend.where("ads", "adType", adType).get(i).getAsJsonObject().get("typeId").getAsString(), App.started(a, expected).getStringExtra(ShopJieShaoActivity.class == expected ? "sid" : "id"));
	}

	static String web(Activity a) {
		// Returns the data of the last loadDataWithBaseURL call on the activity's web view, or
		// null if nothing has been loaded yet.
		org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL l = shadowOf((android.webkit.WebView) a.findViewById(R.id.web)).getLastLoadDataWithBaseURL();
		return l == null ? null : l.data;
	}

	static <T extends Activity> T open(Class<T> c, Intent in) {
		// setup() takes the activity through create, start and resume, so its first requests are
		// already under way on return. A null intent is replaced by a plain one for the class.
		return Robolectric.buildActivity(c, in == null ? new Intent(RuntimeEnvironment.getApplication(), c) : in).setup().get();
	}

	/** The first view with this id whose ancestors are all shown (the tabs share ids). */
	static View shown(Activity a, int id) {
		// The search starts at the window's decor view, so dialogs or other windows are not
		// searched.
		return shown(a.getWindow().getDecorView(), id);
	}

	static View shown(View v, int id) {
		// A view that is GONE or INVISIBLE cuts off its whole subtree, so copies of an id under a
		// hidden tab are skipped even when those copies are marked visible.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v.getId() == id) {
			return v;
		}
		// The search is depth-first in child order, so the first visible match wins.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = shown(((ViewGroup) v).getChildAt(i), id);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	static Map<String, String> last(String action) {
		List<Map<String, String>> c = App.calls(action);
		// When no call has been recorded, an empty map is returned, so get on it yields null
		// instead of throwing.
		return c.isEmpty() ? new HashMap<>() : c.get(c.size() - 1);
	}

	static AbsListView lv(View list) {
		// Pull-to-refresh widgets wrap the real list, and the counting and tapping helpers must
		// work on that inner AbsListView.
		return list instanceof PullToRefreshAdapterViewBase ? (AbsListView) ((PullToRefreshAdapterViewBase<?>) list).getRefreshableView() : (AbsListView) list;
	}

	/** The data rows of a list (without the pull-to-refresh header and footers). */
	static int rows(View list) {
		// The adapter count includes header and footer rows. For example, a count of 12 with one
		// header and one footer gives 10 data rows, and a view without an adapter gives 0.
		AbsListView l = lv(list);
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - (l instanceof ListView ? ((ListView) l).getHeaderViewsCount() + ((ListView) l).getFooterViewsCount() : 0);
	}

	/** Taps data row i (the list's header rows come first). */
	static void click(View list, int i) {
		// Header rows come before the data, so data row 0 sits at adapter position
		// getHeaderViewsCount(). The row view is built by the adapter so the item listener
		// receives a real view.
		AbsListView l = lv(list);
		int p = i + (l instanceof ListView ? ((ListView) l).getHeaderViewsCount() : 0);
		l.performItemClick(l.getAdapter().getView(p, null, l), p, p);
	}

	/** Scrolls to the last row and lets the list come to rest, as a finger would. */
	static void pageDown(View list) {
		// Scrolls by one list height until the last row is visible. The idle scroll state is then
		// reported to the pull-to-refresh wrapper when there is one, otherwise to the list itself,
		// and that object is cast to OnScrollListener.
		AbsListView l = lv(list);
		App.until("the end of the list", () -> {
			l.scrollListBy(l.getHeight());
			return l.getLastVisiblePosition() == l.getCount() - 1;
		});
		((AbsListView.OnScrollListener) (list instanceof PullToRefreshAdapterViewBase ? list : l)).onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Scrolls to the next page and, while the stand-in holds its request, does what is given (a new search). */
	static void whileThePageLoads(View list, String action, Runnable then) {
		// The Backend.class lock is held from the scroll until the given action has run. The
		// next-page request must be recorded in App.calls before the action runs.
		synchronized (Backend.class) {
			int asked = App.calls(action).size();
			pageDown(list);
			// Waits until App.calls for this action has grown past the count taken before the
			// scroll, which shows the next page was requested.
			App.until("the next page asked for", () -> App.calls(action).size() > asked);
			then.run();
		}
	}

	/** Scrolls to the last row and pulls the list up, as a finger would. */
	static void pullUp(PullToRefreshAdapterViewBase<?> p) {
		// The list is first scrolled to its end, because the pull-up gesture is only recognised
		// from the bottom.
		AbsListView l = lv(p);
		App.until("the end of the list", () -> {
			l.scrollListBy(l.getHeight());
			return l.getLastVisiblePosition() == l.getCount() - 1;
		});
		// The gesture starts 10 px above the bottom centre, moves up by 40, 60 and then 600 px,
		// and lifts at the last point. This travels far enough to start a load.
		float x = p.getWidth() / 2f, y = p.getHeight() - 10;
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, y }, { MotionEvent.ACTION_MOVE, y - 40 }, { MotionEvent.ACTION_MOVE, y - 60 }, { MotionEvent.ACTION_MOVE, y - 600 }, { MotionEvent.ACTION_UP, y - 600 } }) {
			p.dispatchTouchEvent(MotionEvent.obtain(0, 0, (int) e[0], x, e[1], 0));
		}
	}

	/** Sends the finished activity's result back to the one that started it. */
	static void back(Activity from, Activity to) {
		// The result is only complete once the activity has finished, so an unfinished activity
		// fails here before its result is handed back.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Opens the region picker by tapping view, picks the names (province, city, county, town) and hands the choice back. */
	static void region(Activity a, int view, Class<? extends Activity> picker, String... names) throws Exception {
		// lists and rows are matched by index with names, so two names (province, city) walk only
		// the first two rows, and four names walk all of them.
		Class<?>[] lists = { SelectSingleShengActivity.class, SelectSingleShiActivity.class, SelectSingleQuActivity.class, SelectSingleXianActivity.class };
		int[] rows = { R.id.lay_sheng, R.id.lay_shi, R.id.lay_xian, R.id.lay_qu };
		a.findViewById(view).performClick();
		Activity p = App.next(a, picker);
		for (int i = 0; i < names.length; i++) {
			pick(p, rows[i], lists[i].asSubclass(Activity.class), names[i]);
		}
		p.findViewById(R.id.tv_ok).performClick();
		back(p, a);
	}

	/** Taps a picker row and picks the named entry in the list it opens. */
	static void pick(Activity picker, int row, Class<? extends Activity> list, String name) throws Exception {
		// The row opens a list activity. After a pick, that activity is finished and its result is
		// passed back to the picker.
		App.touch(picker.findViewById(row));
		Activity select = App.next(picker, list);
		ListView lv = (ListView) select.findViewById(R.id.lv_list);
		// The list is filled asynchronously, so it is searched only once it has items.
		App.until("the " + name + " row", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Items are compared as the adapter's item objects. Every item equal to the name is
			// tapped, with a null view and the index used as the id.
			if (name.equals(lv.getAdapter().getItem(i))) {
				lv.performItemClick(null, i, i);
			}
		}
		back(select, picker);
	}
}
