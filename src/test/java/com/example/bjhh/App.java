package com.example.bjhh;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Test helpers: the backend stand-in, waiting on the main looper, the next screen, texts on screen. */
public class App {

	/** Starts the stand-in (once) and reseeds it. */
	public static String backendAddress() throws Exception {
		String address = Backend.start();
		Backend.reset();
		return address;
	}

	public static void until(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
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

	/** Waits for the activity that the given one starts, and creates it as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		Intent[] started = new Intent[1];
		until("a started activity", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		if (!started[0].getComponent().getClassName().equals(expected.getName())) {
			fail("started " + started[0].getComponent().getClassName() + ", expected " + expected.getName());
		}
		return Robolectric.buildActivity(expected, started[0]).setup().get();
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
