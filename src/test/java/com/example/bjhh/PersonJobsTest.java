/*
 * Drives the account screens of the app on Robolectric and checks what they show, which screens
 * they start and what they write to Backend tables and to the preferences from App.info(). The
 * helpers at the top do the shared work: login writes a user's fields straight into the
 * preferences, find and tap walk the view tree by visible text, open builds the screen that
 * another screen started, list, rows and row read list adapters, and region walks the four place
 * pickers. Every test starts after App.backendAddress() and ends with App.settle(). Static state
 * is shared between steps and tests: the RongIM fields, Params.Temp_Type and
 * XGPushManager.registered.
 */
package com.example.bjhh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bjhh.person.AddCarActivity;
import com.example.bjhh.person.AddressEditActivity;
import com.example.bjhh.person.AddressListActivity;
import com.example.bjhh.person.BoDaListActivity;
import com.example.bjhh.person.CalllistActivity;
import com.example.bjhh.person.ChangeNiChengActivity;
import com.example.bjhh.person.ChangePwdActivity;
import com.example.bjhh.person.ChoiceActivity;
import com.example.bjhh.person.HeZuoQiXianActivity;
import com.example.bjhh.person.LoginActivity;
import com.example.bjhh.person.MyCollectActivity;
import com.example.bjhh.person.MyDianPuAddressActivity;
import com.example.bjhh.person.MyMessageActivity;
import com.example.bjhh.person.MyShouCang_ProductActivity;
import com.example.bjhh.person.MyShouCang_ShopActivity;
import com.example.bjhh.person.PersonInfoActivity;
import com.example.bjhh.person.RegActivity;
import com.example.bjhh.person.TuiSongMessageActivity;
import com.example.bjhh.person.VisitActivity;
import com.example.bjhh.person.WoDeZhanHuiActivity;
import com.example.bjhh.person.WoShiCheZhuActivity;
import com.example.bjhh.qgxshz.WoDeHuiZhanJieShaoActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.share.Params;
import com.tencent.android.tpush.XGPushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class PersonJobsTest {

	@Before
	public void setUp() throws Exception {
		App.backendAddress();
	}

	@After
	public void tearDown() {
		// JUnit runs this after every test, including one that failed, so App.settle() always runs
		// before the next test's setUp.
		App.settle();
	}

	static JsonObject user(String field, String value) {
		// Takes only the first matching row. The tests look users up by unique fields such as id
		// and tel.
		return Backend.where("users", field, value).get(0).getAsJsonObject();
	}

	/** Logs in as the user with this id, as LoginActivity stores him. */
	static void login(String uid) {
		JsonObject u = user("id", uid);
		// Sets uid and the eight fields below from the stored user row. Preference keys that are
		// not in this list keep whatever value they already had.
		android.content.SharedPreferences.Editor e = App.info().edit().putString("uid", uid);
		for (String f : new String[] { "tel", "nicheng", "logo", "token", "Manufacturers", "Wholesaler", "Retailers", "Store" }) {
			// getAsString fails if the user row lacks one of these fields, so every row used here
			// must carry all eight.
			e.putString(f, u.get(f).getAsString());
		}
		// commit writes synchronously, so a screen built on the very next line already sees the
		// new login.
		e.commit();
	}

	/** The last view showing this text (titles come first). */
	static View find(View v, String text) {
		// Pre-order, depth-first walk. A match found later in the walk replaces an earlier one, so
		// the deepest and last match wins. For example, if a title TextView and a button further
		// down both read "保存", the title is visited first and the button is returned. Gives null
		// when nothing matches.
		View found = v instanceof TextView && text.equals(((TextView) v).getText().toString()) ? v : null;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			found = f == null ? found : f;
		}
		return found;
	}

	/** Taps the view showing this text (or its clickable row). */
	static void tap(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		// Climbs from the matched text to its nearest clickable ancestor, so tapping a label
		// inside a row clicks the row. The text must be on screen and some ancestor must be
		// clickable.
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** Waits for the screen that the given one starts and creates it, keeping its controller. */
	static <T extends Activity> ActivityController<T> open(Activity from, Class<T> c) {
		// setup() runs create, start and resume on the started screen. The controller is returned
		// so that callers can later pause().resume() it to run its resume step again after a child
		// screen returns.
		return Robolectric.buildActivity(c, App.started(from, c)).setup();
	}

	static ListView list(Activity a, int id) {
		View v = a.findViewById(id);
		// For a pull-to-refresh list the adapter sits on the inner ListView, so the wrapper is
		// unwrapped. Any other id must point at a plain ListView.
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	static int rows(ListView lv) {
		// Gives -1 while no adapter is set, so a wait for 0 rows cannot pass before loading.
		// Header and footer views are subtracted: an adapter with 1 header, 10 items and 1 footer
		// gives 12 - 1 - 1 = 10.
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static View row(ListView lv, int i) {
		// Index i counts data rows only. The header offset is added back for the adapter, and the
		// null convertView asks the adapter for a newly built view rather than one on screen.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	/** The account page of the shell (its row ids repeat on other tabs). */
	static View page(MainActivity main) {
		View v = main.findViewById(R.id.tv_qiaobaoM);
		// Climbs to the direct child of R.id.container that holds tv_qiaobaoM. findViewById on
		// that child then searches only the account page, since the same row ids occur on other
		// tabs.
		while (((View) v.getParent()).getId() != R.id.container) {
			v = (View) v.getParent();
		}
		return v;
	}

	static String started(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// getNextStartedActivity removes the intent it returns, so each call sees a different
		// start, and null means nothing was started. Dropping the package prefix turns
		// com.example.bjhh.person.X into person.X, the form the expected names use.
		return i == null ? null : i.getComponent().getClassName().replace("com.example.bjhh.", "");
	}

	/** Picks the names in the province, city, county and town lists that the given screen starts. */
	@SuppressWarnings("unchecked")
	static void region(Activity from, String... names) throws Exception {
		Activity a = from;
		// County and town both use SelectQuActivity, so the four steps need at least four names,
		// in the order province, city, county, town.
		Class<?>[] steps = { SelectShengActivity.class, SelectShiActivity.class, SelectQuActivity.class, SelectQuActivity.class };
		for (int i = 0; i < steps.length; i++) {
			// Each picker is the one started by the previous screen, so a list click must start
			// the next step.
			a = App.next(a, (Class<Activity>) steps[i]);
			ListView lv = (ListView) a.findViewById(R.id.lv_list);
			// Loading finishes asynchronously, so the search below must wait for a non-empty
			// adapter.
			App.until("the regions", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
			int k = 0;
			// Exact match on the adapter item. A name that is missing runs k past the end and
			// fails the test.
			while (!names[i].equals(lv.getAdapter().getItem(k))) {
				k++;
			}
			lv.performItemClick(null, k, 0);
		}
	}

	/** Saving asks for the region first: picks it and saves again. */
	static void saveWithRegion(ActivityController<? extends Activity> c, String... names) throws Exception {
		// The first save, before any region is chosen, must be refused with the region prompt.
		tap(c.get(), "保存");
		App.toast("请选择所在地区");
		c.get().findViewById(R.id.tv_diqu).performClick();
		region(c.get(), names);
		// Pauses and resumes the form so it runs its resume step after the pickers finish, before
		// the second save.
		c.pause().resume();
		tap(c.get(), "保存");
		App.toast("保存成功");
	}

	static void logIn(LoginActivity login, String tel, String pwd) {
		App.type(login, R.id.et_phone, tel);
		App.type(login, R.id.et_pwd, pwd);
		tap(login, "登录");
	}

	@Test
	public void registerWithTheSmsCodeThenLogIn() throws Exception {
		// Walks registration: the agreement link, refusal of a phone that is already used, the SMS
		// code, the password rules, the code check and the agreement check, then logs in with the
		// new account.
		MainActivity main = App.accountTab();
		LoginActivity login = App.next(main, LoginActivity.class);
		login.findViewById(R.id.btn_wenzi).performClick();
		RegActivity reg = App.next(login, RegActivity.class);
		tap(reg, "《保驾护航协议》");
		// The same info screen serves several texts, chosen by the "type" extra: "7" here, "3" for
		// the help row in settings.
		assertEquals("7", App.next(reg, Comp_InfoActivity.class).getIntent().getStringExtra("type"));
		App.type(reg, R.id.et_phone, "13800000001");
		// 13800000001 belongs to user 1, so the code request is refused.
		reg.findViewById(R.id.btn_getV).performClick();
		App.toast("该手机号已注册");
		App.type(reg, R.id.et_phone, "13900000009");
		reg.findViewById(R.id.btn_getV).performClick();
		App.toast("验证码发送成功，请查看手机短信");
		// Reads back the code that the request produced for this number.
		String code = App.code("13900000009");
		// Five characters are rejected; the rule is 6 to 12 letters or digits.
		App.type(reg, R.id.et_pwd, "abc12");
		tap(reg, "注册");
		App.toast("输入6-12位，字母或数字组合");
		App.type(reg, R.id.et_pwd, "abc123");
		// Appending "0" makes a code that is surely wrong.
		App.type(reg, R.id.et_v, code + "0");
		tap(reg, "注册");
		App.toast("验证码错误");
		App.type(reg, R.id.et_v, code);
		tap(reg, "注册");
		App.toast("尚未同意《保驾护航协议》");
		((android.widget.CheckBox) reg.findViewById(R.id.ck_isok)).setChecked(true);
		tap(reg, "注册");
		App.toast("注册成功");
		assertTrue(reg.isFinishing());
		// The id is taken from the table because the backend assigns it at registration.
		String id = user("tel", "13900000009").get("id").getAsString();
		// The registration screen has finished, so the earlier login screen is used again.
		logIn(login, "13900000009", "abc123");
		App.until("the login", () -> id.equals(App.info().getString("uid", "")));
		// The new account's nickname equals its phone number.
		assertEquals("13900000009", App.info().getString("nicheng", ""));
		App.noPasswordInAddresses();
	}

	@Test
	public void logInFillsTheAccountCentreWhoseRowsOpenTheirScreensAndSettingsLogsOut() throws Exception {
		// Each check is "key=expected" against "key=" plus the stored value, so a failure names
		// the key. integral comes from the login reply and is not among the fields that login()
		// copies.
		logIn(App.next(App.accountTab(), LoginActivity.class), "13800000001", "123456");
		App.until("the login", () -> "1".equals(App.info().getString("uid", "")));
		for (String k : new String[] { "tel=13800000001", "nicheng=宏达老王", "token=token_u1", "Manufacturers=1", "Wholesaler=2", "Retailers=3", "Store=1", "integral=120" }) {
			assertEquals(k, k.split("=")[0] + "=" + App.info().getString(k.split("=")[0], ""));
		}
		App.toast("连接成功");
		// App.calls lists the recorded requests by name. The wait ends once an add_LoginData call
		// carries uid 1.
		App.until("the login counted", () -> App.calls("add_LoginData").stream().anyMatch(c -> "1".equals(c.get("uid"))));
		MainActivity main = App.accountTab();
		View page = page(main);
		App.until("the user centre", () -> App.texts(page).containsAll(java.util.Arrays.asList("宏达老王", "可用余额：120", "获得积分：35", "活  跃  度：30", "¥1580.00", "¥236.50", "已开通", "申请开通五折返利")));
		assertEquals("1", App.info().getString("isSetPayPwd", ""));
		// Each pair is a row id on the account page and the screen it must start, named relative
		// to the app package.
		Object[][] rows = { { R.id.lay_person, "person.PersonInfoActivity" }, { R.id.lay_changjia, "ShopJieShaoActivity" }, { R.id.lay_dianpu, "ShopActivity" },
				{ R.id.lay_fangke, "person.ChoiceActivity" }, { R.id.lay_wuzhe, "ShenQingWuZheActivity" }, { R.id.lay_jifen, "JiFenJiLuActivity" },
				{ R.id.lay_qiugou, "person.MyQiuGouActivity" }, { R.id.lay_shoucang, "person.MyCollectActivity" }, { R.id.lay_car, "person.MyShopCarActivity" },
				{ R.id.lay_qianbao, "person.MyQianBaoActivity" }, { R.id.lay_fanxian, "person.FanXianQianBaoActivity" }, { R.id.lay_chezhu, "person.WoShiCheZhuActivity" },
				{ R.id.lay_order1, "person.Order_In2Activity" }, { R.id.lay_order2, "person.Order_Out2Activity" }, { R.id.lay_huizhan, "person.WoDeZhanHuiActivity" },
				{ R.id.lay_laidian, "person.CalllistActivity" }, { R.id.lay_boda, "person.BoDaListActivity" }, { R.id.lay_tuisong, "person.TuiSongMessageActivity" },
				{ R.id.lay_msg, "person.MyMessageActivity" }, { R.id.lay_qixian, "person.HeZuoQiXianActivity" }, { R.id.lay_dianpuweizhi, "person.MyDianPuAddressActivity" },
				{ R.id.lay_anquan, "AnQuanSheZhiActivity" }, { R.id.lay_shezhi, "SettingsActivity" } };
		for (Object[] r : rows) {
			// started(main) removes the start it checks, so each row is judged by its own start
			// only.
			App.touch(page.findViewById((Integer) r[0]));
			assertEquals(r[1], started(main));
		}
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		tap(settings, "退出登录");
		assertTrue(settings.isFinishing());
		// The joined string "|1" means uid is now empty and isfirstlogin is "1".
		assertEquals("|1", App.info().getString("uid", "") + "|" + App.info().getString("isfirstlogin", ""));
		App.next(App.accountTab(), LoginActivity.class);
	}

	@Test
	public void profileChangesTheAvatarNicknamePasswordAndAddresses() throws Exception {
		login("1");
		ActivityController<PersonInfoActivity> c = Robolectric.buildActivity(PersonInfoActivity.class).setup();
		PersonInfoActivity info = c.get();
		tap(info, "头像");
		// The negative button of the avatar dialog chooses the gallery; the positive one, below,
		// chooses the camera.
		App.button(DialogInterface.BUTTON_NEGATIVE);
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Delivers the picked image, whose uri must then be handed to the crop request.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("content://media/external/images/media/7", crop.getDataString());
		// The cropped result arrives as a 150 by 150 bitmap in the "data" extra. Its upload must
		// produce the success toast.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		App.toast("修改成功");
		// The stored logo path starts with the user id, 1_, under /Upload/logo/.
		assertTrue(user("id", "1").get("logo").getAsString().startsWith("/Upload/logo/1_"));
		assertEquals(user("id", "1").get("logo").getAsString(), App.info().getString("logo", ""));
		tap(info, "头像");
		App.button(DialogInterface.BUTTON_POSITIVE);
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A camera result carries no data. The crop request then uses the file head_bjhh.jpg.
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals("head_bjhh.jpg", shadowOf(info).getNextStartedActivityForResult().intent.getData().getLastPathSegment());

		App.touch(info.findViewById(R.id.lay_nicheng));
		ChangeNiChengActivity name = App.next(info, ChangeNiChengActivity.class);
		App.type(name, R.id.et_nicheng, "王老板");
		name.findViewById(R.id.btn_wenzi).performClick();
		// Waits both for the name screen to finish and for the backend row to change, since the
		// save is asynchronous.
		App.until("the new name", () -> name.isFinishing() && "王老板".equals(user("id", "1").get("nicheng").getAsString()));
		// The info screen only shows the new name after its resume step runs again.
		c.pause().resume();
		assertTrue(App.texts(info).contains("王老板"));

		App.touch(info.findViewById(R.id.lay_changpwd));
		ChangePwdActivity pwd = App.next(info, ChangePwdActivity.class);
		// Columns are old, new, repeated password and the expected toast. Rows run from the first
		// check to the last, and only the final row changes the password, from 123456 to 654321.
		String[][] tries = { { "", "", "", "请输入新密码" }, { "", "12345", "12345", "输入6-12位，字母或数字组合" }, { "", "654321", "654320", "新密码不一致" },
				{ "111111", "654321", "654321", "原密码错误" }, { "123456", "654321", "654321", "修改成功" } };
		for (String[] t : tries) {
			App.type(pwd, R.id.et_opwd, t[0]);
			App.type(pwd, R.id.et_npwd, t[1]);
			App.type(pwd, R.id.et_rpwd, t[2]);
			pwd.findViewById(R.id.btn_wenzi).performClick();
			App.toast(t[3]);
		}
		assertEquals("654321", user("id", "1").get("pwd").getAsString());

		App.touch(info.findViewById(R.id.lay_address));
		ActivityController<AddressListActivity> lc = open(info, AddressListActivity.class);
		ListView lv = (ListView) lc.get().findViewById(R.id.lv_address);
		// User 1 starts with three addresses.
		App.until("the addresses", () -> rows(lv) == 3);
		lc.get().findViewById(R.id.btn_wenzi).performClick();
		ActivityController<AddressEditActivity> ec = open(lc.get(), AddressEditActivity.class);
		AddressEditActivity edit = ec.get();
		App.type(edit, R.id.et_name, "周师傅");
		App.type(edit, R.id.et_phone, "13900000013");
		App.type(edit, R.id.et_address, "文化路8号");
		saveWithRegion(ec, "河南", "郑州市", "金水区", "花园路街道");
		JsonObject a = Backend.where("addresses", "uid", "1", "name", "周师傅").get(0).getAsJsonObject();
		// The stored address joins province, city, county, town and the detail line with no
		// separators.
		assertEquals("河南郑州市金水区花园路街道文化路8号", a.get("address").getAsString());
		// Resuming the list reloads it with the fourth address.
		lc.pause().resume();
		App.until("the new address", () -> rows(lv) == 4);
		// Data row 3 is the address added above.
		row(lv, 3).findViewById(R.id.tv_edit).performClick();
		ActivityController<AddressEditActivity> moved = open(lc.get(), AddressEditActivity.class);
		moved.get().findViewById(R.id.tv_diqu).performClick();
		region(moved.get(), "河南", "郑州市", "二七区", "淮河路街道");
		moved.pause().resume();
		tap(moved.get(), "保存");
		// After the region change, the first save asks for the detail address, so a new one is
		// typed.
		App.toast("请输入详细地址");
		App.type(moved.get(), R.id.et_address, "淮河路9号");
		tap(moved.get(), "保存");
		App.toast("保存成功");
		assertEquals("河南郑州市二七区淮河路街道淮河路9号", a.get("address").getAsString());
		row(lv, 3).findViewById(R.id.tv_statu).performClick();
		// Making an address the default must update both the backend flag and the row's label.
		App.until("the new default", () -> "1".equals(a.get("isdefault").getAsString()) && "【默认】".equals(((TextView) row(lv, 3).findViewById(R.id.tv_statu)).getText().toString()));
		row(lv, 3).findViewById(R.id.tv_del).performClick();
		App.toast("删除成功");
		App.until("the deletion", () -> rows(lv) == 3);
		// After the deletion, user 1 still has exactly one default address.
		assertEquals(1, Backend.where("addresses", "uid", "1", "isdefault", "1").size());
		App.touch(info.findViewById(R.id.lay_exit));
		assertTrue(info.isFinishing());
		// The exit row clears uid, leaving no logged-in user.
		assertEquals("", App.info().getString("uid", ""));
	}

	@Test
	public void settingsSwitchPushClearTheCacheAndListFeedbackAndComplaints() throws Exception {
		login("1");
		// Push starts as off, so the checkbox must start unchecked.
		App.info().edit().putString("ispush", "false").commit();
		// 1048576 bytes is 1048576 / 1024 / 1024 = 1.00 MB, the size the cache row must show.
		java.nio.file.Files.write(new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "img.png").toPath(), new byte[1048576]);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		android.widget.CheckBox push = (android.widget.CheckBox) settings.findViewById(R.id.ck_ts);
		assertFalse(push.isChecked());
		push.performClick();
		// Checking the box registers with the push service and stores "true"; unchecking it
		// unregisters again.
		assertTrue(XGPushManager.registered);
		assertEquals("true", App.info().getString("ispush", ""));
		push.performClick();
		assertFalse(XGPushManager.registered);
		assertTrue(App.texts(settings).containsAll(java.util.Arrays.asList("1.00MB", "1.0")));
		App.touch(settings.findViewById(R.id.lay_huancun));
		assertTrue(App.texts(settings).contains("0.00MB"));
		App.touch(settings.findViewById(R.id.lay_help));
		assertEquals("3", App.next(settings, Comp_InfoActivity.class).getIntent().getStringExtra("type"));

		App.touch(settings.findViewById(R.id.lay_yijian));
		FanKuiListActivity feedback = App.next(settings, FanKuiListActivity.class);
		ListView lv = (ListView) feedback.findViewById(R.id.lv_fankui);
		// The first page holds ten rows.
		App.until("the feedback", () -> rows(lv) == 10);
		assertEquals("返现到账能否提醒", App.texts(row(lv, 0)).get(0));
		// The last adapter view, past the data rows, is tapped to load the next page, which brings
		// the list to 12 rows.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		App.until("the second page", () -> rows(lv) == 12);
		((ViewGroup) ((ViewGroup) row(lv, 0)).getChildAt(1)).getChildAt(0).performClick();
		// After the deletion the list is back to ten rows, one page.
		App.until("the deletion", () -> Backend.where("suggests", "id", "12").size() == 0 && rows(lv) == 10);
		feedback.findViewById(R.id.btn_wenzi).performClick();
		EditFanKuiActivity write = App.next(feedback, EditFanKuiActivity.class);
		App.type(write, R.id.et_context, "希望增加发票功能");
		tap(write, "提交");
		App.toast("反馈成功");
		assertEquals(1, Backend.where("suggests", "uid", "1", "content", "希望增加发票功能").size());

		App.touch(settings.findViewById(R.id.lay_tousu));
		TouSuListActivity complaints = App.next(settings, TouSuListActivity.class);
		ListView tl = (ListView) complaints.findViewById(R.id.lv_tousu);
		App.until("the complaints", () -> rows(tl) == 10);
		assertTrue(App.texts(row(tl, 0)).contains("卖家拒绝送货上门"));
	}

	@Test
	public void messagesPushesCallsVisitorsPeriodsAndShopLocations() throws Exception {
		login("1");
		MyMessageActivity msgs = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		ListView lv = list(msgs, R.id.lv_msg);
		App.until("the messages", () -> rows(lv) == 10);
		// Data row 2 is a read message, so its unread mark is hidden.
		View read = row(lv, 2);
		assertEquals(View.GONE, read.findViewById(R.id.img_isread).getVisibility());
		// Passes the read row back as convertView for row 0. The adapter must show the unread mark
		// again on the reused view, not keep the hidden one.
		View unread = lv.getAdapter().getView(lv.getHeaderViewsCount(), read, lv);
		assertEquals("平台服务协议更新", ((TextView) unread.findViewById(R.id.tv_name)).getText().toString());
		assertEquals(View.VISIBLE, unread.findViewById(R.id.img_isread).getVisibility());
		// Opening the first message, id 12, must mark it read in the backend.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		App.next(msgs, XiTongXiaoXiActivity.class);
		App.until("the message read", () -> "1".equals(Backend.where("messages", "id", "12").get(0).getAsJsonObject().get("isread").getAsString()));

		TuiSongMessageActivity pushes = Robolectric.buildActivity(TuiSongMessageActivity.class).setup().get();
		ListView pl = list(pushes, R.id.lv_msg);
		App.until("the pushes", () -> rows(pl) == 10);
		pl.performItemClick(null, pl.getHeaderViewsCount(), 0);
		assertEquals("12", App.next(pushes, PushXiaoXiActivity.class).getIntent().getStringExtra("id"));

		// Each entry holds the call log screen, a name expected in its first row, and the number
		// its first row dials.
		Object[][] calls = { { CalllistActivity.class, "买家二号", "tel:13800000002" }, { BoDaListActivity.class, "老王汽修", "tel:0371-60000038" } };
		for (Object[] c : calls) {
			@SuppressWarnings("unchecked")
			Activity a = Robolectric.buildActivity((Class<Activity>) c[0]).setup().get();
			ListView cl = list(a, R.id.lv_call);
			App.until("the calls", () -> rows(cl) == 10);
			assertTrue(App.texts(row(cl, 0)).contains(c[1]));
			cl.performItemClick(null, cl.getHeaderViewsCount(), 0);
			Intent dial = shadowOf(a).getNextStartedActivity();
			// Action and number are joined into one string so that one assertion checks both.
			assertEquals(Intent.ACTION_CALL + " " + c[2], dial.getAction() + " " + dial.getDataString());
		}

		ChoiceActivity choice = Robolectric.buildActivity(ChoiceActivity.class, new Intent().putExtra("tag", "123")).setup().get();
		App.touch(choice.findViewById(R.id.lay_shengchan));
		VisitActivity visits = App.next(choice, VisitActivity.class);
		// Counts the visits stored for mid 1 with role 0. The count label shows that number
		// followed by "次".
		int seen = Backend.where("views", "mid", "1", "role", "0").size();
		App.until("the visitors", () -> (seen + "次").equals(App.text(visits, R.id.tv_count)));
		// The list shows at most ten of these visits, one page.
		assertEquals(Math.min(seen, 10), rows(list(visits, R.id.lv_call)));

		HeZuoQiXianActivity periods = Robolectric.buildActivity(HeZuoQiXianActivity.class).setup().get();
		App.until("the periods", () -> App.texts(periods).containsAll(java.util.Arrays.asList("2024-01-01~2025-12-31", "2024-03-01~2025-02-28", "2024-06-01~2025-05-31")));
		MyDianPuAddressActivity places = Robolectric.buildActivity(MyDianPuAddressActivity.class).setup().get();
		App.until("the shop places", () -> "刹车系统".equals(App.text(places, R.id.tv_pffenlei)));
		assertEquals("郑州市", App.text(places, R.id.tv_sccjchengshi));
	}

	@Test
	public void chatsStartWithTheRightUserAndAreListedWithTheirNamesAndBeingKickedLogsOut() throws Exception {
		// The RongIM fields are static and outlive earlier tests, so they are reset first.
		RongIM.getInstance().getRongIMClient().conversations.clear();
		RongIM.lastChatTargetId = null;
		login("2");
		ProductDetailActivity product = Robolectric.buildActivity(ProductDetailActivity.class, new Intent().putExtra("id", "1")).setup().get();
		App.until("the product", () -> App.texts(product).contains("刹车片（前）"));
		App.touch(product.findViewById(R.id.lay_kefu));
		// A product's chat goes to its seller, user 1, titled with the seller's nickname.
		App.until("the chat with the seller", () -> "1".equals(RongIM.lastChatTargetId) && "宏达老王".equals(RongIM.lastChatTitle));
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, new Intent().putExtra("id", "2")).setup().get();
		App.until("the shop", () -> App.texts(shop).contains("恒通刹车片专营店"));
		App.touch(shop.findViewById(R.id.lay_talk));
		// The shop's chat target is 104, which differs from the shop id 2 passed in the intent.
		assertEquals("104 恒通刹车片专营店", RongIM.lastChatTargetId + " " + RongIM.lastChatTitle);
		// Set to 1 before the merchant intro screen is built. The favourites test asserts that it
		// is still 1 at its end.
		Params.Temp_Type = 1;
		ShopJieShaoActivity intro = Robolectric.buildActivity(ShopJieShaoActivity.class, new Intent().putExtra("sid", "2")).setup().get();
		App.until("the merchant", () -> App.texts(intro).contains("宏达汽配批发部"));
		tap(intro, "在线咨询");
		assertEquals("1 宏达汽配批发部", RongIM.lastChatTargetId + " " + RongIM.lastChatTitle);

		RongIM.getInstance().userInfoCache.clear();
		// The badge count is read while the main screen is built. It is reset afterwards so later
		// steps start from 0.
		RongIM.unreadCount = 2;
		MainActivity main = MainActivityTest.start();
		RongIM.unreadCount = 0;
		assertTrue(App.texts(main.findViewById(R.id.tv_uread)).contains("2"));
		main.findViewById(R.id.frame_HuiHua).performClick();
		App.next(main, HuiHuaLieBiaoActivity.class);
		java.util.Map<String, UserInfo> cache = RongIM.getInstance().userInfoCache;
		// The chat list must send the partner ids joined as "1,104" in one get_ChatList call and
		// fill the user cache from the reply.
		App.until("the chat partners", () -> App.calls("get_ChatList").stream().anyMatch(c -> "1,104".equals(c.get("ls"))) && cache.get("104") != null && "恒通刹车片专营店".equals(cache.get("104").name));
		assertEquals("宏达老王 买家二号", cache.get("1").name + " " + cache.get("2").name);

		// Switches to user 1, the seller, to chat from an order with its buyer.
		login("1");
		Order_Out_DetailActivity order = Robolectric.buildActivity(Order_Out_DetailActivity.class, new Intent().putExtra("id", "13")).setup().get();
		App.until("the order", () -> App.calls("get_OrderInfo").size() == 1 && App.texts(order).contains("13800000002"));
		tap(order, "消息");
		App.until("the chat with the buyer", () -> "2".equals(RongIM.lastChatTargetId) && "买家二号".equals(RongIM.lastChatTitle));

		// Fires the listener the chat library would call when the account logs in elsewhere. The
		// app must clear uid and bring up the login screen.
		RongIMClientWrapper.connectionStatusListener.onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
		App.toast("帐号在另一终端登录");
		assertEquals("", App.info().getString("uid", ""));
		App.next(BaseActivity.getForegroundActivity(), LoginActivity.class);
	}

	@Test
	public void favouritesAddedFromProductShopAndIntroAreListedSearchedAndCancelled() throws Exception {
		login("2");
		ProductDetailActivity product = Robolectric.buildActivity(ProductDetailActivity.class, new Intent().putExtra("id", "1")).setup().get();
		App.until("the product", () -> App.texts(product).contains("刹车片（前）"));
		App.touch(product.findViewById(R.id.lay_shoucang));
		App.toast("收藏成功");
		App.touch(product.findViewById(R.id.lay_shoucang));
		// Favouriting the same product twice is refused.
		App.toast("您已经收藏过了");
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, new Intent().putExtra("id", "2")).setup().get();
		App.until("the shop", () -> App.texts(shop).contains("恒通刹车片专营店"));
		App.touch(shop.findViewById(R.id.lay_shoucang));
		App.toast("收藏成功");
		Params.Temp_Type = 1;
		ShopJieShaoActivity intro = Robolectric.buildActivity(ShopJieShaoActivity.class, new Intent().putExtra("sid", "2")).setup().get();
		App.until("the merchant", () -> App.texts(intro).contains("宏达汽配批发部"));
		tap(intro, "收藏");
		// A merchant favourite is stored with type 1 and pid 2.
		App.until("the merchant collected", () -> Backend.where("collects", "uid", "2", "type", "1", "pid", "2").size() == 1);

		MyCollectActivity menu = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		App.touch(menu.findViewById(R.id.lay_baobei));
		MyShouCang_ProductActivity goods = App.next(menu, MyShouCang_ProductActivity.class);
		ListView gl = list(goods, R.id.lv_shop);
		App.until("the goods", () -> rows(gl) == 1 && App.texts(row(gl, 0)).contains("刹车片（前）"));
		gl.performItemClick(null, gl.getHeaderViewsCount(), 0);
		assertEquals("1", App.next(goods, ProductDetailActivity.class).getIntent().getStringExtra("id"));
		App.type(goods, R.id.et_key, "机油");
		tap(goods, "搜索");
		// A key with no match leaves the list empty and shows the empty text.
		App.until("no match", () -> rows(gl) == 0 && App.texts(goods).contains("您暂无收藏的宝贝"));
		// An empty key lists all favourites again.
		App.type(goods, R.id.et_key, "");
		tap(goods, "搜索");
		App.until("the goods again", () -> rows(gl) == 1);
		row(gl, 0).findViewById(R.id.btn_cancel).performClick();
		// The product favourite is stored with type 4, so none of that type remains.
		App.until("the cancelled favourite", () -> rows(gl) == 0 && Backend.where("collects", "uid", "2", "type", "4").size() == 0);

		// Each entry holds the menu row's id name, the expected first row and the screen its click
		// starts. The id names are resolved at runtime with getIdentifier.
		String[][] kinds = { { "lay_dianpu", "恒通刹车片专营店", "ShopActivity" }, { "lay_shangjia", "宏达汽配批发部", "ShopJieShaoActivity" } };
		for (String[] k : kinds) {
			App.touch(menu.findViewById(menu.getResources().getIdentifier(k[0], "id", menu.getPackageName())));
			MyShouCang_ShopActivity shops = App.next(menu, MyShouCang_ShopActivity.class);
			ListView sl = list(shops, R.id.lv_shop);
			App.until("the favourite " + k[1], () -> rows(sl) == 2 && App.texts(row(sl, 0)).contains(k[1]));
			sl.performItemClick(null, sl.getHeaderViewsCount(), 0);
			Intent open = shadowOf(shops).getNextStartedActivity();
			// getShortClassName starts with "." for classes in the app package, so substring(1)
			// drops it. A shop opens with an "id" extra and a merchant intro with "sid", both 2.
			assertEquals(k[2] + " 2", open.getComponent().getShortClassName().substring(1) + " " + open.getStringExtra(k[2].equals("ShopActivity") ? "id" : "sid"));
		}
		assertEquals(1, Params.Temp_Type);

	}

	@Test
	public void carsAreAddedEditedAndDeletedAndMyExhibitionsOpen() throws Exception {
		login("1");
		ActivityController<WoShiCheZhuActivity> cc = Robolectric.buildActivity(WoShiCheZhuActivity.class).setup();
		ListView lv = (ListView) cc.get().findViewById(R.id.lv_car);
		App.until("the cars", () -> rows(lv) == 2);
		cc.get().findViewById(R.id.img_add).performClick();
		ActivityController<AddCarActivity> ac = open(cc.get(), AddCarActivity.class);
		AddCarActivity add = ac.get();
		tap(add, "保存");
		// The first empty field reported is the owner's name.
		App.toast("请输入车主姓名");
		// ids and values are parallel arrays; index i fills field i.
		int[] ids = { R.id.et_name, R.id.et_carnum, R.id.et_phone, R.id.et_carbrand, R.id.et_carmodels, R.id.et_color, R.id.et_frame, R.id.et_address };
		String[] values = { "李四", "豫A55555", "13900000015", "丰田", "凯美瑞", "银色", "LVGBE40K5AG123456", "淮河路5号" };
		for (int i = 0; i < ids.length; i++) {
			App.type(add, ids[i], values[i]);
		}
		saveWithRegion(ac, "河南", "郑州市", "二七区", "淮河路街道");
		JsonObject car = Backend.where("cars", "uid", "1", "carnumber", "豫A55555").get(0).getAsJsonObject();
		// The nine stored fields are read by name and joined with spaces, so one assertion checks
		// them all.
		assertEquals("李四 丰田 凯美瑞 银色 LVGBE40K5AG123456 河南 郑州市 二七区 淮河路街道", String.join(" ", java.util.Arrays.stream(new String[] { "name", "carbrand", "carmodels", "carColor",
				"carFrame", "provincename", "cityname", "areaname", "townname" }).map(f -> car.get(f).getAsString()).toArray(String[]::new)));
		cc.pause().resume();
		App.until("the new car", () -> rows(lv) == 3);
		// Position 0 is car 1, whose details and joined region the edit form shows.
		lv.performItemClick(null, 0, 0);
		AddCarActivity edit = App.next(cc.get(), AddCarActivity.class);
		assertTrue(App.texts(edit).containsAll(java.util.Arrays.asList("豫A12345", "帕萨特", "LSVAA4182E2123456", "河南郑州市金水区花园路街道")));
		App.type(edit, R.id.et_color, "红色");
		tap(edit, "保存");
		App.until("the edited car", () -> "红色".equals(Backend.where("cars", "id", "1").get(0).getAsJsonObject().get("carColor").getAsString()));
		((ViewGroup) ((ViewGroup) row(lv, 2)).getChildAt(1)).getChildAt(0).performClick();
		App.toast("删除成功");
		App.until("the deletion", () -> Backend.where("cars", "uid", "1").size() == 2 && rows(lv) == 2);

		WoDeZhanHuiActivity fairs = Robolectric.buildActivity(WoDeZhanHuiActivity.class).setup().get();
		ListView fl = list(fairs, R.id.lv_zh);
		// The default tab lists four exhibitions; the booked tab lists one.
		App.until("the running exhibitions", () -> rows(fl) == 4);
		fairs.findViewById(R.id.rb_yuding).performClick();
		App.until("the booked exhibition", () -> rows(fl) == 1 && App.texts(row(fl, 0)).contains("2025中原汽车用品博览会"));
		row(fl, 0).findViewById(R.id.btn_in).performClick();
		WoDeHuiZhanJieShaoActivity fair = App.next(fairs, WoDeHuiZhanJieShaoActivity.class);
		// The booked exhibition opens its intro with id 16 and type 1.
		assertEquals("16 1", fair.getIntent().getStringExtra("id") + " " + fair.getIntent().getStringExtra("type"));
	}

	@Test
	public void aBuyerWithoutShopsIsToldToOpenThemAndChatNeedsALoginAndAToken() throws Exception {
		login("2");
		MainActivity main = App.accountTab();
		View page = page(main);
		App.until("the user centre", () -> App.texts(page).contains("买家二号"));
		assertEquals("未开通", ((TextView) page.findViewById(R.id.tv_changjia)).getText().toString());
		App.touch(page.findViewById(R.id.lay_changjia));
		App.toast("尚未开通,请用电脑登录进行开通\nhttp://www.shop.example");
		App.touch(page.findViewById(R.id.lay_wuzhe));
		App.toast("请您先开通店铺,请用电脑登录进行开通\nhttp://www.shop.example");
		App.touch(page.findViewById(R.id.lay_fangke));
		// The visitors row starts no screen for this user.
		assertEquals(null, started(main));
		App.settle(); // the tab's refresh writes the token again when its reply comes
		// Cleared only after the settle, because the tab's refresh would otherwise write the token
		// back.
		App.info().edit().putString("token", "").commit();
		main.findViewById(R.id.frame_HuiHua).performClick();
		App.toast("您的帐号不支持通讯功能");
		// With uid also empty, the chat button asks for a login instead.
		App.info().edit().putString("uid", "").commit();
		main.findViewById(R.id.frame_HuiHua).performClick();
		App.toast("请先登录");
	}

	@Test
	public void logInChecksTheFormAndTheStandInsAnswer() throws Exception {
		LoginActivity login = App.next(App.accountTab(), LoginActivity.class);
		logIn(login, "", "123456");
		App.toast("请输入手机号");
		logIn(login, "12345", "123456");
		App.toast("手机号格式错误");
		logIn(login, "13800000001", "");
		App.toast("请输入密码");
		logIn(login, "13800000003", "123456");
		App.toast("该手机号未注册");
		logIn(login, "13800000001", "1234567");
		App.toast("密码错误");
		assertEquals("", App.info().getString("uid", ""));
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
		LoginActivity login = App.next(App.accountTab(), LoginActivity.class);
		tap(login, "忘记密码？");
		WangJiMiMaActivity forgot = App.next(login, WangJiMiMaActivity.class);
		App.type(forgot, R.id.et_phone, "13800000003");
		forgot.findViewById(R.id.btn_getV).performClick();
		// 13800000003 has no account, so no code is sent.
		App.toast("该手机号未注册");
		App.type(forgot, R.id.et_phone, "13800000002");
		App.smsCode(forgot, R.id.et_v, "13800000002");
		App.type(forgot, R.id.et_pwd, "654321");
		tap(forgot, "确定");
		App.toast("修改成功");
		assertTrue(forgot.isFinishing());
		assertEquals("654321", user("id", "2").get("pwd").getAsString());
		// The old password 123456 is refused after the reset.
		logIn(login, "13800000002", "123456");
		App.toast("密码错误");
		logIn(login, "13800000002", "654321");
		App.until("the login", () -> "2".equals(App.info().getString("uid", "")));
	}
}
