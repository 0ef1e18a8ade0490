/*
 * Starts the app under Robolectric the way a phone's launcher does, waits for the home screen to
 * fill in, then prints what it shows and saves a screenshot. The package manager's launch intent
 * picks the entry activity, and App.next follows the app from there to MainActivity. App.until
 * polls two conditions before anything is read: the banner adapter has pages, and a get_Location
 * call has been recorded.
 */
package com.example.bjhh;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selnolin.share.Params;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: the backend stand-in, then the app as a phone's launcher starts it;
 * prints what the home screen shows and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		System.out.println("backend stand-in at " + App.backendAddress());
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.example.bjhh");
		// The activity class comes from the launch intent's component rather than a fixed name, so
		// whichever activity the manifest marks as the launcher entry is the one built.
		Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		MainActivity main = App.next(splash, MainActivity.class);
		ViewPager banner = (ViewPager) main.findViewById(R.id.vp_lunbo);
		App.until("the home banner", () -> banner.getAdapter() != null && banner.getAdapter().getCount() > 0);
		// Waiting for this call before printing gives the location request a chance to run before
		// Params.CityName and Params.CityId are read below.
		App.until("the located city", () -> !App.calls("get_Location").isEmpty());
		System.out.println("screen: " + App.texts(main));
		System.out.println("home banner: " + banner.getAdapter().getCount() + " pages; city: " + Params.CityName + " (" + Params.CityId + ")");
		View root = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size. The class-level native graphics mode is
		// what lets draw() produce real pixels.
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("target/start.png")) {
			// The quality argument of 100 has no effect for PNG, which is lossless.
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("screenshot: target/start.png");
	}
}
