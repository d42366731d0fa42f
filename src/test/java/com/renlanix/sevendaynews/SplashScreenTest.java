/*
 * Starts SplashScreen, sends it one touch-down and polls for the activity it starts next. The poll
 * runs up to 100 times every 20 ms, about 2 s, well short of the 5 s wait the touch cuts off. The
 * intent it started must then build a MainActivity that has its news list.
 */
package com.renlanix.sevendaynews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start: the splash, ended by a touch, opens the news list. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
	@Test
	public void touchEndsSplashAndOpensMainActivity() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		long now = SystemClock.uptimeMillis();
		// onTouchEvent is called directly with a synthetic ACTION_DOWN at (10, 10); no view
		// dispatch is involved.
		splash.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(20);
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertNotNull("the touch ends the 5 s wait: MainActivity opens within 2 s", next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertNotNull(main.findViewById(R.id.list));
	}
}
