package com.example.bjhh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		App.backendAddress();
		XGPushManager.registered = false;
	}

	@After
	public void tearDown() {
		System.clearProperty("bjhh.location");
	}

	/** The app as the launcher starts it: the splash, then the home shell. */
	static MainActivity start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.example.bjhh");
		Activity splash = Robolectric.buildActivity(SplishActivity.class, launch).setup().get();
		return App.next(splash, MainActivity.class);
	}

	@Test
	public void launchIsCountedOnTheFirstStartOnlyAndEveryStartLogsIn() throws Exception {
		start();
		start();
		App.until("two logins", () -> App.calls("add_LoginData").size() == 2);
		assertEquals(1, App.calls("add_DownLoadData").size());
	}

	@Test
	public void theLocatedCityIsLookedUpAtTheStandIn() throws Exception {
		System.setProperty("bjhh.location", "39.90,116.40,北京市");
		start();
		App.until("the city id", () -> "1".equals(Params.CityId));
		assertEquals("北京", Params.CityName);
		assertEquals("北京", App.calls("get_Location").get(0).get("cName"));
	}

	@Test
	public void pushRegistersOnlyWhenAllowed() throws Exception {
		App.info().edit().putString("ispush", "false").commit();
		start();
		assertFalse(XGPushManager.registered);
		App.info().edit().putString("ispush", "true").commit();
		start();
		assertTrue(XGPushManager.registered);
	}

	@Test
	public void aNewerVersionAsksToUpdateAndTheSameVersionDoesNot() throws Exception {
		start();
		App.until("the version check", () -> App.calls("get_NewVer").size() == 1);
		App.until("a moment", () -> App.calls("get_IntegralRule").size() == 1);
		for (int i = 0; i < 20; i++) {
			org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Backend.store.getAsJsonObject("version").addProperty("ver", "2.0");
		start();
		App.until("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有新版本，马上去更新", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void backTwiceLeaves() throws Exception {
		MainActivity main = start();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void eachTabOpensItsScreenAndTheAccountTabAsksToLogIn() throws Exception {
		MainActivity main = start();
		main.findViewById(R.id.lay_search).performClick();
		App.until("the search tab", () -> main.findViewById(R.id.btn_changjia) != null);
		((android.view.View) main.findViewById(R.id.img_fuwu).getParent()).performClick();
		App.until("the service tab", () -> main.findViewById(R.id.lay_zhoubian) != null);
		assertEquals("服务查询", App.text(main, R.id.tv_title));
		main.findViewById(R.id.lay_bj).performClick();
		App.until("the 保驾护航 tab", () -> main.findViewById(R.id.lay_chanpin) != null);
		assertEquals("保驾护航", App.text(main, R.id.tv_title));
		// the tab, found by its icon: the account page has a row with the same id
		((android.view.View) main.findViewById(R.id.img_person).getParent()).performClick();
		App.next(main, LoginActivity.class);
	}
}
