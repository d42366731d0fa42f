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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import api.RegisterServer;

/** Push registration on first start: account, phone number, GCM id, backend. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
	@Test
	public void firstStartRegistersWithTheBackend() throws Exception {
		MainActivityTest.setNetwork(true);
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
		HttpServer server = RegisterServer.start(80);
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
			assertEquals(AccountManager.newChooseAccountIntent(null, null, new String[] { "com.google" }, false, null,
					null, null, null).getComponent(), picker.intent.getComponent());
			shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
					new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "reader@mail.example"));

			AlertDialog askNumber = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(activity.getString(R.string.inputtitle), shadowOf(askNumber).getTitle().toString());
			((EditText) shadowOf(askNumber).getView()).setText("9876543210");
			askNumber.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

			SharedPreferences prefs = activity.getSharedPreferences("GCM", 0);
			for (int i = 0; i < 200 && !prefs.contains(MainActivity.PROPERTY_REG_ID); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			assertTrue(prefs.getBoolean(MainActivity.IS_REG, false));
			assertFalse(prefs.getString(MainActivity.PROPERTY_REG_ID, "").isEmpty());
			assertEquals(1, prefs.getInt("appVersion", 0));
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
	public void withoutNetworkAlertsAndAsksNoAccount() {
		MainActivityTest.setNetwork(false);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith("You need to enable data!"));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void withoutPlayServicesShowsTheirErrorDialog() {
		MainActivityTest.setNetwork(true);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("Google Play services", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}
}
