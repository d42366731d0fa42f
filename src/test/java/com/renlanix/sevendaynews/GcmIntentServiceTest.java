/*
 * Drives GcmIntentService directly under Robolectric with bundles from message, and checks what
 * each message type leaves behind. Type 1 is kept in the BREAKING_NEWS preferences, other types
 * become rows that MainActivity lists, and notifications open a web view, a browser or the list.
 * handle runs all its bundles through one service instance, so whatever the service keeps between
 * messages carries over. posted reads notifications back by id, counting down from
 * NOTIFICATION_ID.
 */
package com.renlanix.sevendaynews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** Push messages: from the broadcast to the service, and what the service makes of each type. */
@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {
	/**
	 * Only type, link and ilink vary between messages. The code extra holds an image URL, and the
	 * assertions later trace where it ends up. A null ilink still puts the key into the bundle,
	 * with no value.
	 */
	static Bundle message(String type, String link, String ilink) {
		Bundle extras = new Bundle();
		extras.putString("type", type);
		extras.putString("tag", "Budget");
		extras.putString("date", "5 Dec ");
		extras.putString("msg", "Taxes cut");
		extras.putString("code", "http://img.example/budget.jpg");
		extras.putString("link", link);
		extras.putString("ilink", ilink);
		return extras;
	}

	/** One service handles the messages in turn, as it does those that arrive while it runs. */
	static List<Notification> handle(Bundle... messages) {
		// setupService runs onCreate first, and onHandleIntent is then called on the test thread,
		// one message after another.
		GcmIntentService service = Robolectric.setupService(GcmIntentService.class);
		for (Bundle extras : messages) {
			service.onHandleIntent(new Intent().putExtras(extras));
		}
		return shadowOf(notifications()).getAllNotifications();
	}

	static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The notification posted n messages ago; 0 is the newest. */
	static Notification posted(int n) {
		// With three messages handled, posted(0) and posted(1) look up ids NOTIFICATION_ID and
		// NOTIFICATION_ID - 1; a lookup by id gives null when nothing was posted under it.
		return shadowOf(notifications()).getNotification(GcmIntentService.NOTIFICATION_ID - n);
	}

	@Test
	public void receiverStartsTheServiceWithTheMessage() {
		Application app = RuntimeEnvironment.getApplication();
		// The GCM receive action with the app's package as category is what the app's receiver
		// matches, as the class of the started service shows.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtras(message("4", "http://newsapp.example/budget", "")));
		// Broadcasts are delivered on the main looper, so idling it runs onReceive before the
		// started service is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric only records the start here; the service does not run, so only the
		// retargeted intent and its extras are checked.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		assertEquals("Budget", started.getStringExtra("tag"));
	}

	@Test
	public void type1IsStoredAsBreakingNews() {
		// For type 1 the result is checked only through the preferences. Every extra is stored
		// verbatim under an upper-case key, including the empty ilink and the date's trailing
		// space.
		handle(message("1", "http://newsapp.example/budget", ""));
		SharedPreferences spn = RuntimeEnvironment.getApplication().getSharedPreferences("BREAKING_NEWS", 0);
		assertEquals("Budget", spn.getString("NEWS", null));
		assertEquals("http://newsapp.example/budget", spn.getString("LINK", null));
		assertEquals("Taxes cut", spn.getString("MSG", null));
		assertEquals("http://img.example/budget.jpg", spn.getString("CODE", null));
		assertEquals("", spn.getString("ILINK", null));
		assertEquals("5 Dec ", spn.getString("DATE", null));
		assertEquals("1", spn.getString("TYPE", null));
	}

	@Test
	public void otherTypesAreStoredAndListed() {
		// A type 4 message posts exactly one notification and also stores a row, which a
		// MainActivity built afterwards lists.
		List<Notification> posted = handle(message("4", "http://newsapp.example/budget", ""));
		assertEquals(1, posted.size());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		// The row's click maps the message's fields onto the details intent: msg arrives as text
		// and code arrives as ilink.
		shadowOf(list).performItemClick(0);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals("Budget", details.getStringExtra("tag"));
		assertEquals("Taxes cut", details.getStringExtra("text"));
		assertEquals("http://img.example/budget.jpg", details.getStringExtra("ilink"));
	}

	@Test
	public void types2And3PostNotificationsThatOpenTheLink() {
		// With an empty ilink, a type 2 notification opens CustomeWebView and passes the message's
		// link as its link extra.
		Notification web = handle(message("2", "http://newsapp.example/budget", "")).get(0);
		Intent opens = shadowOf(web.contentIntent).getSavedIntent();
		assertEquals(CustomeWebView.class.getName(), opens.getComponent().getClassName());
		assertEquals("http://newsapp.example/budget", opens.getStringExtra("link"));

		// The NotificationManager still holds the type 2 notification, so the newest one is read
		// by id through posted(0). Type 3 hands its link to ACTION_VIEW, and any app that handles
		// the URL can open it.
		handle(message("3", "http://newsapp.example/live", ""));
		Intent views = shadowOf(posted(0).contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, views.getAction());
		assertEquals("http://newsapp.example/live", views.getDataString());
	}

	@Test
	public void afterAWebMessageOthersOpenTheListEvenWithoutIlink() {
		Bundle noIlink = message("4", "http://newsapp.example/budget", null);
		Bundle deleted = new Bundle();
		// A deleted-messages notice carries only message_type, with no type, link or ilink.
		deleted.putString("message_type", GoogleCloudMessaging.MESSAGE_TYPE_DELETED);
		// The deleted notice posts a notification too, which makes three. The two newest, n = 0
		// and 1, both open MainActivity, because the type 2 message came first in the same
		// service.
		assertEquals(3, handle(message("2", "http://newsapp.example/budget", ""), noIlink, deleted).size());
		for (int n = 0; n < 2; n++) {
			Intent opens = shadowOf(posted(n).contentIntent).getSavedIntent();
			assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
		}
	}

	@Test
	public void imageLinkPostsTheNotywidgetNotification() {
		// The path is relative, so the test must run with the module folder as its working
		// directory. The file URL lets the service load a real PNG without the network.
		String image = "file://" + new File("src/main/res/drawable/logo.png").getAbsolutePath();
		Notification notification = handle(message("4", "http://newsapp.example/budget", image)).get(0);
		// A non-empty ilink switches to the custom notywidget layout, and applying its RemoteViews
		// inflates the layout to inspect what was drawn.
		assertEquals(R.layout.notywidget, notification.contentView.getLayoutId());
		Context app = RuntimeEnvironment.getApplication();
		View widget = notification.contentView.apply(app, new FrameLayout(app));
		BitmapDrawable picture = (BitmapDrawable) ((ImageView) widget.findViewById(R.id.imgnoty)).getDrawable();
		assertEquals(96, picture.getBitmap().getWidth());
		// notytext is an ImageView too: the title arrives as a drawn bitmap, so only a non-zero
		// width is checked and not the text itself.
		BitmapDrawable title = (BitmapDrawable) ((ImageView) widget.findViewById(R.id.notytext)).getDrawable();
		assertTrue(title.getBitmap().getWidth() > 0);
	}
}
