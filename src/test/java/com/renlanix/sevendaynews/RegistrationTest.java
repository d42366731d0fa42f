/*
 * Walks MainActivity's first-start registration under Robolectric. With network and a Play
 * services package present, the activity asks for an account and then a phone number. It then
 * sends the GCM id, email and number to the backend and stores the id in the GCM preferences.
 * pickAccountAndAnswer drives the steps up to the number prompt, and the backend is RegisterServer
 * or a failing HTTPS server on loopback port 443. The last two tests cover the alerts without
 * network or without Play services.
 */
package com.renlanix.sevendaynews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;

import api.RegisterServer;

/** Push registration on first start: account, phone number, GCM id, backend. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
	/** Starts the app with Play services, picks an account, and answers the number prompt, or cancels it. */
	static MainActivity pickAccountAndAnswer(String number) {
		// Network comes first, because without it the activity alerts and never asks for an
		// account.
		MainActivityTest.setNetwork(true);
		// Installing a package named com.google.android.gms is what lets the Play services check
		// pass; without it the error dialog of the last test appears.
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The account chooser is started for a result, and it must target the same component as
		// AccountManager's own chooser intent.
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(AccountManager.newChooseAccountIntent(null, null, new String[] { "com.google" }, false, null,
				null, null, null).getComponent(), picker.intent.getComponent());
		// Returning an account name, as the chooser would, makes the activity show the number
		// prompt next.
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "reader@mail.example"));

		AlertDialog askNumber = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.inputtitle), shadowOf(askNumber).getTitle().toString());
		// A null number cancels the prompt, the path checked by
		// cancellingTheNumberPromptClosesTheProgress.
		if (number == null) {
			askNumber.cancel();
		} else {
			((EditText) shadowOf(askNumber).getView()).setText(number);
			askNumber.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		// Idling the main looper runs whatever the click or the cancel posted before the activity
		// is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void firstStartRegistersWithTheBackendOverHttps() throws Exception {
		// Binding loopback port 443 needs that port free and permitted, plus the JVM key store
		// that RegisterServer describes.
		HttpServer server = RegisterServer.start(443);
		try {
			MainActivity activity = pickAccountAndAnswer("9876543210");
			SharedPreferences prefs = activity.getSharedPreferences("GCM", 0);
			// Registration finishes off the main thread. The loop polls up to 200 times every 50
			// ms, about 10 s, idling the main looper so that posted results can land.
			for (int i = 0; i < 200 && !prefs.contains(MainActivity.PROPERTY_REG_ID); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			assertTrue(prefs.getBoolean(MainActivity.IS_REG, false));
			assertFalse(prefs.getString(MainActivity.PROPERTY_REG_ID, "").isEmpty());
			// The id is stored together with the app version, which is 1 under this test.
			assertEquals(1, prefs.getInt("appVersion", 0));
			// registrations is static and keeps entries from earlier tests in the same JVM, so
			// only the last one is read.
			Map<String, String> kept = RegisterServer.registrations.get(RegisterServer.registrations.size() - 1);
			assertEquals("reader@mail.example", kept.get("email"));
			assertEquals("9876543210", kept.get("contactno"));
			assertEquals("sevendaynews", kept.get("appname"));
			assertEquals(prefs.getString(MainActivity.PROPERTY_REG_ID, ""), kept.get("regid"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void backendErrorsAreRetriedAFewTimesOnly() throws Exception {
		AtomicInteger requests = new AtomicInteger();
		// Every path answers 500 with no body (length -1), and the handler counts the requests.
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		server.start();
		try {
			MainActivity activity = pickAccountAndAnswer("9876543210");
			// Waits up to 4 s, 200 times 20 ms, for the third request, then one more second so
			// that a fourth request, if any, would be counted.
			for (int i = 0; i < 200 && requests.get() < 3; i++) {
				Thread.sleep(20);
			}
			Thread.sleep(1000);
			assertEquals(3, requests.get());
			assertFalse(activity.getSharedPreferences("GCM", 0).contains(MainActivity.PROPERTY_REG_ID));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void cancellingTheNumberPromptClosesTheProgress() {
		MainActivity activity = pickAccountAndAnswer(null);
		// dialog is MainActivity's progress dialog, visible from this package, and cancelling the
		// number prompt must dismiss it.
		assertFalse(activity.dialog.isShowing());
	}

	@Test
	public void withoutNetworkAlertsAndAsksNoAccount() {
		// setNetwork(false) leaves no active network. The alert's message is matched only by how
		// it starts.
		MainActivityTest.setNetwork(false);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith("You need to enable data!"));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void withoutPlayServicesShowsTheirErrorDialog() {
		// Robolectric resets the package manager for each test, so the Play services package
		// installed elsewhere is absent here. The dialog's title comes from the Play services
		// error dialog.
		MainActivityTest.setNetwork(true);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("Google Play services", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}
}
