/*
 * Robolectric tests of the app's launch and home shell, checked through the calls recorded by the
 * Backend class and through what the screens show. Most tests start the app from the launcher
 * intent with start(), which builds the splash and follows it to MainActivity, and then wait with
 * App.until for the requests or views they expect. setUp and tearDown reset shared state between
 * tests: the location system property, the push registration flag and any pending work. The
 * helpers running and over look at live threads and shown dialogs, so a test can wait for a
 * background check to finish or for a dialog to appear.
 */
package com.example.bjhh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.example.bjhh.person.LoginActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		App.backendAddress();
		// Cleared before each test so pushRegistersOnlyWhenAllowed sees only the registrations
		// made by its own starts.
		XGPushManager.registered = false;
	}

	@After
	public void tearDown() {
		// Only the located-city test sets this property; clearing it keeps that location from
		// carrying over into later tests.
		System.clearProperty("bjhh.location");
		App.settle();
	}

	/** The app as the launcher starts it: the splash, then the home shell. */
	static MainActivity start() throws Exception {
		// The launcher intent makes the splash start as it would from the home screen, and
		// App.next returns the MainActivity that the splash goes on to, so callers get the home
		// shell.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.example.bjhh");
		Activity splash = Robolectric.buildActivity(SplishActivity.class, launch).setup().get();
		return App.next(splash, MainActivity.class);
	}

	@Test
	public void launchIsCountedOnTheFirstStartOnlyAndEveryStartLogsIn() throws Exception {
		// Two starts in one test: each must log in, but the launch must be counted only for the
		// first.
		start();
		start();
		// Both conditions are awaited before counting, so the count of one below is taken only
		// after the second start's login has been made.
		App.until("two logins and the launch", () -> App.calls("add_LoginData").size() == 2 && !App.calls("add_DownLoadData").isEmpty());
		assertEquals(1, App.calls("add_DownLoadData").size());
	}

	@Test
	public void theLocatedCityIsLookedUpAtTheStandIn() throws Exception {
		// The value holds latitude, longitude and city name; the lookup below expects the name
		// without its trailing 市, so 北京市 is sent as 北京.
		System.setProperty("bjhh.location", "39.90,116.40,北京市");
		start();
		// Waits until get_Location was sent with cName 北京 and the returned id, here 1, is stored
		// in Params.CityId.
		App.until("the city id looked up by name", () -> "1".equals(Params.CityId) && App.calls("get_Location").stream().anyMatch(c -> "北京".equals(c.get("cName"))));
		assertEquals("北京", Params.CityName);
	}

	@Test
	public void pushRegistersOnlyWhenAllowed() throws Exception {
		// ispush is kept as a string in the info preferences; "false" must stop registration on
		// the next start and "true" must allow it.
		App.info().edit().putString("ispush", "false").commit();
		start();
		assertFalse(XGPushManager.registered);
		App.info().edit().putString("ispush", "true").commit();
		start();
		assertTrue(XGPushManager.registered);
	}

	/** Whether a thread that this activity started in the named method still runs. */
	static boolean running(Activity a, String method) {
		// Checks every live thread: the this$0 field of an inner or anonymous thread class holds
		// its enclosing instance, and getEnclosingMethod names the method that declared the class.
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> {
			try {
				java.lang.reflect.Field outer = t.getClass().getDeclaredField("this$0");
				outer.setAccessible(true);
				return method.equals(t.getClass().getEnclosingMethod().getName()) && outer.get(t) == a;
			} catch (Exception e) {
				return false;
			}
		});
	}

	/** The dialogs shown over this activity. */
	static List<Dialog> over(Activity a) {
		// Only dialogs whose context wraps this very activity are kept, so dialogs left open by
		// earlier starts in the same test are not counted.
		return ShadowDialog.getShownDialogs().stream().filter(d -> ((ContextWrapper) d.getContext()).getBaseContext() == a).collect(Collectors.toList());
	}

	@Test
	public void aNewerVersionAsksToUpdateAndTheSameVersionDoesNot() throws Exception {
		MainActivity same = start();
		// Waits for the updateVersion thread to end, then idles the main looper so that a dialog
		// it posted would already be shown before the check.
		App.until("the version reply", () -> !running(same, "updateVersion"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(over(same).isEmpty());
		// Raising the stored version to 2.0 makes the next start see a newer version than the one
		// installed.
		Backend.store.getAsJsonObject("version").addProperty("ver", "2.0");
		MainActivity newer = start();
		App.until("the update dialog", () -> !over(newer).isEmpty());
		assertEquals("有新版本，马上去更新", shadowOf((AlertDialog) over(newer).get(0)).getMessage().toString());
		// a version of three parts is compared part by part, and its update may still be put off
		Backend.store.getAsJsonObject("version").addProperty("ver", "1.0.1");
		MainActivity third = start();
		App.until("the update dialog", () -> !over(third).isEmpty());
		assertEquals("取消", ((AlertDialog) over(third).get(0)).getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
	}

	@Test
	public void backTwiceLeaves() throws Exception {
		MainActivity main = start();
		// The first back press shows the toast and keeps the activity open; a second press sent
		// right after finishes it.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void aReplyThatComesAfterTheAppHasClosedIsDropped() throws Exception {
		// With a uid stored, the account tab loads the user centre through get_UserCenterF5
		// instead of opening the login screen, as it does in the last test.
		App.info().edit().putString("uid", "1").commit();
		// Each case performs one action, waits until its request has reached the Backend, and then
		// closes the app; the last case reaches the shop id through the 保驾护航 tab's shop row
		// instead of the home row.
		closeBeforeTheReply(m -> m.findViewById(R.id.lay_bj).performClick(), "the 保驾护航 tab's banner",
				() -> App.calls("get_AdPositionList").stream().anyMatch(p -> "1".equals(p.get("type"))));
		closeBeforeTheReply(m -> m.findViewById(R.id.lay_person).performClick(), "the account", () -> App.calls("get_UserCenterF5").size() > 0);
		closeBeforeTheReply(m -> App.touch(HomeJobsTest.shown(m, R.id.lay_ziyingshop)), "the own shop's id", () -> App.calls("get_PlarformId").size() > 0);
		closeBeforeTheReply(m -> {
			m.findViewById(R.id.lay_bj).performClick();
			App.until("the 保驾护航 tab", () -> HomeJobsTest.shown(m, R.id.lay_dianpu) != null);
			HomeJobsTest.shown(m, R.id.lay_dianpu).performClick();
		}, "the own shop's id", () -> App.calls("get_PlarformId").size() > 0);
	}

	/** Opens the app, asks for something, and closes the app while the stand-in holds the reply. */
	private static void closeBeforeTheReply(Consumer<MainActivity> ask, String asked, BooleanSupplier sent) {
		// The request is sent and the activity destroyed while this thread holds the Backend class
		// lock, which keeps the reply back until the activity is gone; Backend.calls is cleared
		// first so that sent sees only this case's calls.
		synchronized (Backend.class) {
			Backend.calls.clear();
			ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
			ask.accept(c.get());
			App.until(asked, sent);
			// The activity goes through the full pause, stop and destroy sequence, and App.settle
			// runs after the lock is released so the held reply arrives at the closed activity.
			c.pause().stop().destroy();
		}
		App.settle();
	}

	@Test
	public void eachTabOpensItsScreenAndTheAccountTabAsksToLogIn() throws Exception {
		MainActivity main = start();
		main.findViewById(R.id.lay_search).performClick();
		// Each tab's screen is recognised by a view that only it has, here btn_changjia for the
		// search tab.
		App.until("the search tab", () -> main.findViewById(R.id.btn_changjia) != null);
		((android.view.View) main.findViewById(R.id.img_fuwu).getParent()).performClick();
		App.until("the service tab", () -> main.findViewById(R.id.lay_zhoubian) != null);
		assertEquals("服务查询", App.text(main, R.id.tv_title));
		main.findViewById(R.id.lay_bj).performClick();
		App.until("the 保驾护航 tab", () -> main.findViewById(R.id.lay_chanpin) != null);
		assertEquals("保驾护航", App.text(main, R.id.tv_title));
		// the tab, found by its icon: the account page has a row with the same id
		((android.view.View) main.findViewById(R.id.img_person).getParent()).performClick();
		// No uid is stored in this test, so the account tab opens LoginActivity, which App.next
		// picks up.
		App.next(main, LoginActivity.class);
	}
}
