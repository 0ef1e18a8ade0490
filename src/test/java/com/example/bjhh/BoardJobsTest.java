package com.example.bjhh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.bjhh.person.LoginActivity;
import com.example.bjhh.person.MyPersonBaoGuangActivity;
import com.example.bjhh.person.MyPersonFaBuActivity;
import com.example.bjhh.person.MyPersonQiuGouActivity;
import com.example.bjhh.person.MyQiuGouActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import backend.Backend;
import me.nereo.multiimageselector.library.MultiImageSelectorActivity;

@RunWith(RobolectricTestRunner.class)
public class BoardJobsTest {

	@Before
	public void setUp() throws Exception {
		// Reseeds before every test so the row counts asserted below hold.
		App.backendAddress();
	}

	@After
	public void tearDown() {
		// Waits out late replies so they cannot land in the next test.
		App.settle();
	}

	static void login(String uid) {
		// The phone is built from the uid: uid "1" gives "13800000001", the phone a quote is
		// stored with.
		App.info().edit().putString("uid", uid).putString("tel", "1380000000" + uid).commit();
	}

	static int rows(Activity a, int list) {
		ListView lv = (ListView) a.findViewById(list);
		// -1 while no adapter is set, so a wait for a count cannot pass before the list is bound.
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount();
	}

	static Bitmap shot(int size) {
		int[] px = new int[size * size];
		// Seeded by size, so a size gives the same pixels on every run; random colours keep the
		// encoded photo large.
		Random r = new Random(size);
		for (int i = 0; i < px.length; i++) {
			// Alpha forced to 0xFF so every pixel is opaque.
			px[i] = 0xFF000000 | r.nextInt();
		}
		return Bitmap.createBitmap(px, size, size, Bitmap.Config.ARGB_8888);
	}

	/** The add tile, 拍照, the picker's camera button and a photo taken. */
	static void photo(QiuGouFaBuEditActivity edit, Bitmap taken) {
		GridView grid = (GridView) edit.findViewById(R.id.gridview_photos);
		// The add tile is the grid's last cell.
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_takephoto).performClick();
		Intent toPicker = shadowOf(edit).getNextStartedActivityForResult().intent;
		// The form lets the picker choose at most 3 photos.
		assertEquals(3, toPicker.getIntExtra("max_select_count", 0));
		MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, toPicker).setup().get();
		((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
		Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// The camera result carries the bitmap in the "data" extra, as IMAGE_CAPTURE returns it
		// when no output file is given.
		shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", taken));
		// The picker's result is handed to the form by hand, as it would come back from the
		// system.
		shadowOf(edit).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/**
	 * Returns right after submitting; callers wait for the form to finish.
	 */
	static QiuGouFaBuEditActivity fill(Activity from, String content, String price, int photos, int size) throws Exception {
		QiuGouFaBuEditActivity edit = App.next(from, QiuGouFaBuEditActivity.class);
		((EditText) edit.findViewById(R.id.et_content)).setText(content);
		((EditText) edit.findViewById(R.id.et_price)).setText(price);
		for (int i = 0; i < photos; i++) {
			photo(edit, shot(size));
		}
		edit.findViewById(R.id.btn_submit).performClick();
		return edit;
	}

	static JsonObject last(String table) {
		JsonArray a = Backend.store.getAsJsonArray(table);
		// The newest row is last; an empty table makes get fail.
		return a.get(a.size() - 1).getAsJsonObject();
	}

	static <T extends Activity> ActivityController<T> open(Class<T> screen, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
		// Extras come as name, value pairs; an odd count makes extras[k + 1] out of bounds.
		for (int k = 0; k < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		return Robolectric.buildActivity(screen, i).setup();
	}

	/** User 1 on the detail of user 2's item 14: its 12 replies, 10 on the first page, the rest scrolled in. */
	static <T extends Activity> ActivityController<T> replies(Class<T> screen, String status) {
		login("1");
		// User 1 views user 2's item, so the viewer is not its owner and may reply.
		ActivityController<T> c = open(screen, "id", "14", "uid", "2");
		T d = c.get();
		// Waits for both the rows and the status before going on.
		App.until("the first page of replies and the detail", () -> rows(d, R.id.lv_baojia) == 10 && status.equals(App.text(d, R.id.tv_status)));
		assertEquals("共有12家供应商报价", App.text(d, R.id.tv_tag));
		// Scrolling past the end loads the next page; 100000 is beyond any content height.
		d.findViewById(R.id.scroll).scrollTo(0, 100000);
		App.until("the second page of replies", () -> rows(d, R.id.lv_baojia) == 12);
		return c;
	}

	/** A reply sent through the form that the button opens: counted at once, and the button says so once shown again. */
	static void reply(ActivityController<? extends Activity> c, int button, String content, String price, int photos) throws Exception {
		Activity d = c.get();
		d.findViewById(button).performClick();
		// 40 px photos keep the reply small.
		QiuGouFaBuEditActivity edit = fill(d, content, price, photos, 40);
		App.until("the reply sent", edit::isFinishing);
		// The form's result is handed back by hand; the count goes from 12 to 13 at once, with no
		// reload.
		shadowOf(d).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("共有13家供应商报价", App.text(d, R.id.tv_tag));
		// Pause and resume make the screen reload and find the user's own reply.
		c.pause().resume();
		App.until("the own reply found", () -> App.text(d, button).equals("已报价"));
	}

	static void openRow(Activity list, int id) {
		ListView lv = ((PullToRefreshListView) list.findViewById(id)).getRefreshableView();
		// Position 0 is the list's header, so position 1 is the first data row.
		App.until("the rows", () -> lv.getCount() > 2);
		lv.performItemClick(null, 1, 0);
	}

	@Test
	public void theBoardShowsRequestsPostsAndExposuresWithTheirBannersPagesAndDetails() throws Exception {
		MainActivity main = MainActivityTest.start();
		// The tile acts on touch, not on click.
		App.touch(main.findViewById(R.id.lay_tuangou));
		QiuGouActivity board = App.next(main, QiuGouActivity.class);
		App.until("the first page of requests", () -> rows(board, R.id.lv_qiugou) == 10);
		App.shows(board, "求购宝马X5刹车片，急用，价格合适直接购买");
		assertTrue(App.texts(board).contains("已解决"));
		ViewPager banner = (ViewPager) board.findViewById(R.id.vp_lunbo1);
		App.until("banner 11", () -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3);
		View scroll = board.findViewById(R.id.scroll1);
		scroll.scrollTo(0, 100000);
		// The move after the scroll lets the scroll view see it is at the bottom and load page
		// two: 10 rows become 14.
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
		App.until("the second page", () -> rows(board, R.id.lv_qiugou) == 14);
		ListView lv = (ListView) board.findViewById(R.id.lv_qiugou);
		// Row 0 is item 14.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		QiuGouDetailActivity detail = App.next(board, QiuGouDetailActivity.class);
		assertEquals("14", detail.getIntent().getStringExtra("id"));

		((RadioButton) board.findViewById(R.id.rb_dache)).setChecked(true);
		App.shows(board, "¥290");
		ViewPager banner2 = (ViewPager) board.findViewById(R.id.vp_lunbo2);
		App.until("banner 12", () -> banner2.getAdapter() != null && banner2.getAdapter().getCount() == 3);
		assertTrue(banner2.isShown());
		assertFalse(banner.isShown());
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		assertEquals("13", App.next(board, FaBuDetailActivity.class).getIntent().getStringExtra("id"));

		((RadioButton) board.findViewById(R.id.rb_xiaoche)).setChecked(true);
		App.shows(board, "未通过");
		assertTrue(App.texts(board).containsAll(Arrays.asList("审核中", "已通过")));
		assertTrue(board.findViewById(R.id.vp_lunbo3).isShown());
	}

	@Test
	public void aRequestAPostAndAnExposureArePostedWithPhotosAndShowOnTheBoardAndInMine() throws Exception {
		login("1");
		ActivityController<QiuGouActivity> c = open(QiuGouActivity.class);
		QiuGouActivity board = c.get();
		int[] tabs = { R.id.rb_all, R.id.rb_dache, R.id.rb_xiaoche };
		int[] buttons = { R.id.btn_qg, R.id.btn_fb, R.id.btn_ts };
		String[] tables = { "askBuys", "publishGoods", "exposures" };
		List<Class<? extends Activity>> mine = Arrays.asList(MyPersonQiuGouActivity.class, MyPersonFaBuActivity.class, MyPersonBaoGuangActivity.class);
		// Index i picks the tab, button, table and own list that belong together.
		for (int i = 0; i < 3; i++) {
			((RadioButton) board.findViewById(tabs[i])).setChecked(true);
			board.findViewById(buttons[i]).performClick();
			// three photos of a size a GET query cannot carry, two, one
			QiuGouFaBuEditActivity edit = fill(board, "新发的第" + i + "条", "99", 3 - i, i == 0 ? 500 : 40);
			App.until("the form sent", edit::isFinishing);
			JsonObject row = last(tables[i]);
			assertEquals("新发的第" + i + "条", row.get("content").getAsString());
			assertEquals("1", row.get("uid").getAsString());
			assertEquals(3 - i, row.getAsJsonArray("imgList").size());
			// Pause and resume reload the board so the new row shows.
			c.pause().resume();
			App.shows(board, "新发的第" + i + "条");
			App.shows(open(mine.get(i)).get(), "新发的第" + i + "条");
		}
		assertEquals("99", last("publishGoods").get("money").getAsString());
		// The exposure is stored with checkStatus "1", and the last toast is the one its form
		// showed.
		assertEquals("1", last("exposures").get("checkStatus").getAsString());
		assertEquals("您的信息已提交，请耐心等待平台审核！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRequestShowsItsQuotesPageByPageCallsASupplierAndTakesAQuote() throws Exception {
		ActivityController<QiuGouDetailActivity> c = replies(QiuGouDetailActivity.class, "未解决");
		QiuGouDetailActivity d = c.get();
		ListView lv = (ListView) d.findViewById(R.id.lv_baojia);
		// The phone icon of the first reply asks first; the positive button starts the call.
		lv.getChildAt(0).findViewById(R.id.img_tel).performClick();
		App.button(AlertDialog.BUTTON_POSITIVE);
		Intent call = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertTrue(call.getData().toString().startsWith("tel:139"));

		// One photo; the stored quote then has rid "14", money "350" and the phone from
		// login("1").
		reply(c, R.id.btn_baojia, "原厂件，三天到货", "350", 1);
		JsonObject q = last("askBuyReplies");
		assertEquals("14", q.get("rid").getAsString());
		assertEquals("350", q.get("money").getAsString());
		assertEquals("13800000001", q.get("phone").getAsString());
		assertFalse(d.findViewById(R.id.btn_baojia).isEnabled());
	}

	@Test
	public void aPostShowsItsBuyersAndPhotosAndTakesABuyer() throws Exception {
		ActivityController<FaBuDetailActivity> c = replies(FaBuDetailActivity.class, "未结束");
		FaBuDetailActivity d = c.get();
		// The second image opens the viewer on page 1 of 2.
		d.findViewById(R.id.img_2).performClick();
		ImageDetailActivity pics = App.next(d, ImageDetailActivity.class);
		ViewPager pager = (ViewPager) pics.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());

		// An empty price and no photos are accepted for a reply to a post.
		reply(c, R.id.btn_goumai, "我要两套，请联系", "", 0);
		assertEquals("我要两套，请联系", last("publishGoodsReplies").get("content").getAsString());
	}

	@Test
	public void mineListsTheUsersOwnRequestsPostsAndExposuresAndMarksThemDone() throws Exception {
		login("1");
		MainActivity main = App.accountTab();
		// The tab's views exist only once it has loaded.
		App.until("the account tab", () -> main.findViewById(R.id.lay_qiugou) != null);
		App.touch(main.findViewById(R.id.lay_qiugou));
		Activity menu = App.next(main, MyQiuGouActivity.class);

		App.touch(menu.findViewById(R.id.lay_qiugou));
		MyPersonQiuGouActivity requests = App.next(menu, MyPersonQiuGouActivity.class);
		App.shows(requests, "求购日产天籁节气门，急用，价格合适直接购买");
		// The list row does not show who replied; the detail does.
		assertFalse(App.texts(requests).contains("买家二号"));
		openRow(requests, R.id.lv_qiugou);
		QiuGouPersonDetailActivity request = App.next(requests, QiuGouPersonDetailActivity.class);
		App.shows(request, "买家二号");
		request.findViewById(R.id.tv_status).performClick();
		App.until("solved", request::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Marking it solved stores status "1" on request 13.
		assertEquals("1", Backend.where("askBuys", "id", "13").get(0).getAsJsonObject().get("status").getAsString());

		App.touch(menu.findViewById(R.id.lay_fabu));
		MyPersonFaBuActivity posts = App.next(menu, MyPersonFaBuActivity.class);
		openRow(posts, R.id.lv_fabu);
		FaBuPersonDetailActivity post = App.next(posts, FaBuPersonDetailActivity.class);
		assertEquals("出售日产天籁原厂大灯总成，全新未拆封", App.text(post, R.id.tv_content));
		App.shows(post, "我要了，请联系我");
		post.findViewById(R.id.tv_status).performClick();
		App.until("ended", post::isFinishing);
		assertEquals("1", Backend.where("publishGoods", "id", "13").get(0).getAsJsonObject().get("status").getAsString());

		App.touch(menu.findViewById(R.id.lay_baoguang));
		Activity exposures = App.next(menu, MyPersonBaoGuangActivity.class);
		App.shows(exposures, "审核中");
		App.shows(exposures, "已通过");
	}

	@Test
	public void theFormChecksItsInputAndShowsTheServersRefusal() throws Exception {
		login("1");
		QiuGouFaBuEditActivity edit = open(QiuGouFaBuEditActivity.class, "type", "2").get();
		// Each step is content, price and the toast expected; content is checked before price,
		// price before photos.
		String[][] steps = { { "", "", "请输入内容" }, { "机油", "", "请输入价格" }, { "机油", "80", "请选择至少一张图片" } };
		for (String[] step : steps) {
			((EditText) edit.findViewById(R.id.et_content)).setText(step[0]);
			((EditText) edit.findViewById(R.id.et_price)).setText(step[1]);
			edit.findViewById(R.id.btn_submit).performClick();
			assertEquals(step[2], ShadowToast.getTextOfLatestToast());
		}
		// Counted first, to show the refused quote stores nothing.
		int quotes = Backend.store.getAsJsonArray("askBuyReplies").size();
		// Type "4" with id "11" quotes on request 11, which is solved in the seed.
		QiuGouFaBuEditActivity quote = open(QiuGouFaBuEditActivity.class, "type", "4", "id", "11").get();
		((EditText) quote.findViewById(R.id.et_content)).setText("有货");
		((EditText) quote.findViewById(R.id.et_price)).setText("120");
		photo(quote, shot(40));
		quote.findViewById(R.id.btn_submit).performClick();
		App.until("the refusal", () -> "该求购已解决".equals(ShadowToast.getTextOfLatestToast()));
		// The form stays open after the refusal.
		assertFalse(quote.isFinishing());
		assertEquals(quotes, Backend.store.getAsJsonArray("askBuyReplies").size());
	}

	@Test
	public void postingAndQuotingAskToLogInFirst() throws Exception {
		QiuGouActivity board = open(QiuGouActivity.class).get();
		board.findViewById(R.id.btn_qg).performClick();
		// With nobody logged in, the positive button leads to the login screen.
		assertEquals("请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		App.button(AlertDialog.BUTTON_POSITIVE);
		App.next(board, LoginActivity.class);
		QiuGouDetailActivity d = open(QiuGouDetailActivity.class, "id", "14", "uid", "2").get();
		d.findViewById(R.id.btn_baojia).performClick();
		App.button(AlertDialog.BUTTON_POSITIVE);
		App.next(d, LoginActivity.class);
	}

	@Test
	public void solvedRequestsEndedPostsAndRequestsQuotedBeforeTakeNoQuote() throws Exception {
		login("2");
		// User 2 on request 11, solved in the seed.
		QiuGouDetailActivity solved = open(QiuGouDetailActivity.class, "id", "11", "uid", "2").get();
		App.until("the solved request", () -> App.text(solved, R.id.tv_status).equals("已解决"));
		assertEquals("问题已解决", App.text(solved, R.id.btn_baojia));
		assertFalse(solved.findViewById(R.id.btn_baojia).isEnabled());
		// Request 13 of user 1, which user 2 has quoted already.
		QiuGouDetailActivity quoted = open(QiuGouDetailActivity.class, "id", "13", "uid", "1").get();
		App.until("the own quote", () -> App.text(quoted, R.id.btn_baojia).equals("已报价"));
		assertFalse(quoted.findViewById(R.id.btn_baojia).isEnabled());
		FaBuDetailActivity ended = open(FaBuDetailActivity.class, "id", "9", "uid", "1").get();
		App.until("the ended post", () -> App.text(ended, R.id.tv_status).equals("已结束"));
	}

	@Test
	public void aRecycledRowShowsOnlyItsOwnPhotos() throws Exception {
		login("1");
		MyPersonQiuGouActivity mine = open(MyPersonQiuGouActivity.class).get();
		ListView lv = ((PullToRefreshListView) mine.findViewById(R.id.lv_qiugou)).getRefreshableView();
		App.until("the rows", () -> lv.getCount() > 5);
		// A null convertView gives a fresh row; row 1 has three photos.
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.img_3).getVisibility());
		// the list hands the row of a request with three photos to one with none
		row = lv.getAdapter().getView(5, row, lv);
		assertEquals("求购宝马X5空调滤芯，急用，价格合适直接购买", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		// The reused row must hide the photo left visible by the earlier request.
		assertEquals(View.GONE, row.findViewById(R.id.img_1).getVisibility());
	}
}
