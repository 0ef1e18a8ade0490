package com.example.bjhh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Test helpers: the backend stand-in, waiting on the main looper, the next screen, texts on screen, taps and input. */
public class App {

	/** Starts the stand-in (once) and reseeds it. */
	public static String backendAddress() throws Exception {
		String address = Backend.start();
		Backend.reset();
		return address;
	}

	public static void until(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until the app's own threads and image loaders are done and the main looper has handled what they posted, so that no reply of a test reaches the next one. */
	public static void settle() {
		until("the app's threads to end", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Thread-")
				|| t.getState() == Thread.State.RUNNABLE && t.getName().matches("pool-.*|Picasso-.*"))
				&& shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** The calls the app made to the stand-in with this action. */
	public static List<Map<String, String>> calls(String action) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> c : Backend.calls) {
			if (action.equals(c.get("action"))) {
				out.add(c);
			}
		}
		return out;
	}

	/** Waits for the next activity the given one starts, checked against the expected class. */
	public static Intent started(Activity from, Class<?> expected) {
		Intent[] in = new Intent[1];
		until("a started " + expected.getSimpleName(), () -> (in[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), in[0].getComponent().getClassName());
		return in[0];
	}

	/** Waits for the activity that the given one starts, and creates it as the system would. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
	}

	/** The account tab of a freshly started app: the login screen when nobody is logged in. */
	public static MainActivity accountTab() throws Exception {
		MainActivity main = MainActivityTest.start();
		((View) main.findViewById(R.id.img_person).getParent()).performClick();
		return main;
	}

	/** A finger down and up, for views that act on touch rather than on clicks. */
	public static void touch(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for the toast, then forgets it, so that a next wait sees only a new one. */
	public static void toast(String text) {
		until("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	public static void shows(Activity a, String... texts) {
		until(String.join(", ", texts), () -> texts(a).containsAll(Arrays.asList(texts)));
	}

	/** Taps a button of the latest dialog. */
	public static void button(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first visible text view under v that shows this text. */
	public static View find(View v, String text) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** Keys the digits on the trade password pad last shown. */
	public static void pad(String digits) {
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (char c : digits.toCharArray()) {
			find(pop, String.valueOf(c)).performClick();
		}
	}

	/** Asks for the SMS code and, once the screen says it is sent, types in the one that the stand-in sent to this phone. */
	public static void smsCode(Activity a, int field, String phone) {
		ShadowToast.reset();
		a.findViewById(R.id.btn_getV).performClick();
		toast("验证码发送成功，请查看手机短信");
		type(a, field, code(phone));
	}

	/** Fails when a password or trade password went to the stand-in in an address rather than in the body. */
	public static void noPasswordInAddresses() {
		for (String q : Backend.queries) {
			assertFalse(q, q.matches("(.*&)?p?pwd=.*"));
		}
	}

	/** The SMS code that the stand-in sent to this phone. */
	public static String code(String phone) {
		until("the SMS code", () -> Backend.where("smsCodes", "phone", phone).size() > 0);
		return Backend.where("smsCodes", "phone", phone).get(0).getAsJsonObject().get("code").getAsString();
	}

	/** The texts of the visible TextViews under a view, in order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	public static List<String> texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	public static android.content.SharedPreferences info() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("info", 0);
	}
}
