/*
 * Builds MainActivity under Robolectric after seeding its inputs: the BREAKING_NEWS preferences,
 * rows in Results and the active network. Each test then checks the ticker, the list rows, the ad
 * or bottom bar, or the menu by the intent the next click starts. RegistrationTest reuses
 * setNetwork.
 */
package com.renlanix.sevendaynews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The news list, its ticker, its bottom bar or ad, and its menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Connected installs an active Wi-Fi network in the CONNECTED state. Disconnected removes the
	 * active network, so DatabaseHandler.isNetworkAvailable sees null.
	 */
	static void setNetwork(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	static Intent nextStarted(android.app.Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void tickerShowsStoredBreakingNewsAndOpensItAsType1() {
		// Only NEWS and MSG are seeded. The ticker shows NEWS with its tags dropped, then " :- ",
		// then MSG, so "Flood <b>alert</b>" and "River rising" give "Flood alert :- River rising".
		RuntimeEnvironment.getApplication().getSharedPreferences("BREAKING_NEWS", 0).edit()
				.putString("NEWS", "Flood <b>alert</b>").putString("MSG", "River rising").commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView ticker = (TextView) activity.findViewById(R.id.brnews);
		assertEquals("Flood alert :- River rising", ticker.getText().toString());
		// A ticker tap sends type 1, which makes NewsDetailsView read the preferences instead of
		// intent extras.
		ticker.performClick();
		Intent intent = nextStarted(activity);
		assertEquals(NewsDetailsView.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("type", 0));
	}

	@Test
	public void storedNewsAreListedAndARowOpensItsDetails() {
		// Both DatabaseHandler instances, here and in the activity, open the database named
		// sevendaynews through the application, so the activity lists these rows.
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		db.addContact(new News("First", "1 Dec", "http://newsapp.example/1", "Text one", ""), "Results");
		db.addContact(new News("Second", "2 Dec", "http://newsapp.example/2", "Text two", "http://img.example/2.jpg"),
				"Results");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 is Second, the later insert. Its row shows the name in the view with id date
		// and the date in the view with id msg.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Second", ((TextView) row.findViewById(R.id.date)).getText().toString());
		assertEquals("2 Dec", ((TextView) row.findViewById(R.id.msg)).getText().toString());

		// A list row forwards each stored column under its own extra: code becomes text and seen
		// becomes ilink. It also sends type 2, where the ticker sends 1.
		shadowOf(list).performItemClick(1);
		Intent intent = nextStarted(activity);
		assertEquals(NewsDetailsView.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://newsapp.example/2", intent.getStringExtra("link"));
		assertEquals("http://img.example/2.jpg", intent.getStringExtra("ilink"));
		assertEquals("Text two", intent.getStringExtra("text"));
		assertEquals("2 Dec", intent.getStringExtra("date"));
		assertEquals("Second", intent.getStringExtra("tag"));
		assertEquals(2, intent.getIntExtra("type", 0));
	}

	@Test
	public void networkDecidesBetweenAdAndBottomBar() {
		// setNetwork goes before each build because the visibilities are read right after setup,
		// with no later change to the network.
		setNetwork(true);
		MainActivity online = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, online.findViewById(R.id.adView).getVisibility());
		assertEquals(View.GONE, online.findViewById(R.id.bottombar).getVisibility());

		setNetwork(false);
		MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.GONE, offline.findViewById(R.id.adView).getVisibility());
		ViewGroup bottom = (ViewGroup) offline.findViewById(R.id.bottombar);
		assertEquals(View.VISIBLE, bottom.getVisibility());
		// The bottom bar's first two children open the clientlink and qrylink strings in a browser
		// through ACTION_VIEW.
		bottom.getChildAt(0).performClick();
		Intent browser = nextStarted(offline);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(offline.getString(R.string.clientlink), browser.getDataString());
		bottom.getChildAt(1).performClick();
		assertEquals(offline.getString(R.string.qrylink), nextStarted(offline).getDataString());
	}

	@Test
	public void menuOpensLinksInCustomeWebView() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// clickMenuItem delivers the item to the activity as a selected options item, and about
		// and contact each open their string in CustomeWebView.
		shadowOf(activity).clickMenuItem(R.id.action_about);
		Intent about = nextStarted(activity);
		assertEquals(CustomeWebView.class.getName(), about.getComponent().getClassName());
		assertEquals(activity.getString(R.string.about), about.getStringExtra("link"));
		shadowOf(activity).clickMenuItem(R.id.action_contact);
		assertEquals(activity.getString(R.string.contact), nextStarted(activity).getStringExtra("link"));
		// The live link is no youtube link, so it opens in CustomeWebView too.
		shadowOf(activity).clickMenuItem(R.id.action_live);
		Intent live = nextStarted(activity);
		assertEquals(CustomeWebView.class.getName(), live.getComponent().getClassName());
		assertEquals(activity.getString(R.string.livelink), live.getStringExtra("link"));

		// Reusing the about intent shows that CustomeWebView loads exactly the link extra. Its
		// WebView is the only child of the content frame, since setContentView adds just that
		// view.
		CustomeWebView web = Robolectric.buildActivity(CustomeWebView.class, about).setup().get();
		WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(activity.getString(R.string.about), shadowOf(view).getLastLoadedUrl());
	}
}
