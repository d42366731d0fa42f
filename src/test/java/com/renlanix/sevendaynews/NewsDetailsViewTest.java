/*
 * Builds NewsDetailsView from two kinds of intent: the ones a list row sends (item, type 2) and
 * the one the ticker sends (type 1, with the data in BREAKING_NEWS). The tests check the title and
 * body, where read more and the image lead, and screenshot sharing through the share action and
 * the action_whats menu item. Screenshots go into Robolectric's content resolver, and the last
 * test reads them back and checks that they are deleted when the screen is destroyed.
 */
package com.renlanix.sevendaynews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.ShareActionProvider;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;

/** One news item on screen, its links, and sharing its screenshot. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailsViewTest {
	/**
	 * The title and text carry HTML tags so the tests can see them stripped. Type 2 is what a list
	 * row sends.
	 */
	static Intent item(String link, String ilink) {
		return new Intent(RuntimeEnvironment.getApplication(), NewsDetailsView.class).putExtra("tag", "Rain <b>today</b>")
				.putExtra("date", "3 Dec").putExtra("text", "Heavy <i>rain</i> expected").putExtra("link", link)
				.putExtra("ilink", ilink).putExtra("type", 2);
	}

	@Test
	public void showsTheItemAndReadMoreOpensItsLink() {
		NewsDetailsView activity = Robolectric
				.buildActivity(NewsDetailsView.class, item("http://newsapp.example/rain", "http://img.example/rain.jpg"))
				.setup().get();
		assertEquals("Rain today", ((TextView) activity.findViewById(R.id.titleD)).getText().toString());
		// The body is the date, a newline, and then the text without tags: "3 Dec" and "Heavy
		// <i>rain</i> expected" give "3 Dec\nHeavy rain expected".
		assertEquals("3 Dec\nHeavy rain expected", ((TextView) activity.findViewById(R.id.details)).getText().toString());
		activity.findViewById(R.id.readmore).performClick();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(CustomeWebView.class.getName(), web.getComponent().getClassName());
		assertEquals("http://newsapp.example/rain", web.getStringExtra("link"));

		// A link with youtube in it goes to the system's viewer instead: a tap on the image sends
		// ACTION_VIEW with the link.
		NewsDetailsView video = Robolectric
				.buildActivity(NewsDetailsView.class, item("http://youtube.example/v/1", "http://img.example/v.jpg")).setup()
				.get();
		video.findViewById(R.id.img).performClick();
		Intent viewer = shadowOf(video).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("http://youtube.example/v/1", viewer.getDataString());
	}

	@Test
	public void withoutImageLinkImageAndReadMoreHide() {
		NewsDetailsView activity = Robolectric
				.buildActivity(NewsDetailsView.class, item("http://newsapp.example/rain", "")).setup().get();
		assertEquals(View.GONE, activity.findViewById(R.id.img).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.readmore).getVisibility());
	}

	@Test
	public void type1ShowsTheStoredBreakingNews() {
		RuntimeEnvironment.getApplication().getSharedPreferences("BREAKING_NEWS", 0).edit().putString("NEWS", "Storm")
				.putString("MSG", "Coast closed").putString("DATE", "4 Dec").putString("CODE", "")
				.putString("LINK", "http://newsapp.example/storm").commit();
		// The intent carries only type 1; the title, date and body all come from the preferences
		// that a type 1 message leaves.
		Intent breaking = new Intent(RuntimeEnvironment.getApplication(), NewsDetailsView.class).putExtra("type", 1);
		NewsDetailsView activity = Robolectric.buildActivity(NewsDetailsView.class, breaking).setup().get();
		assertEquals("Storm", ((TextView) activity.findViewById(R.id.titleD)).getText().toString());
		assertEquals("4 Dec\nCoast closed", ((TextView) activity.findViewById(R.id.details)).getText().toString());
	}

	@Test
	public void shareActionAndWhatsAppSendTheScreenshotWhichLeavesWithTheScreen() throws Exception {
		// The device's media store: Robolectric's takes the next two images into memory.
		ShadowContentResolver mediaStore = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
		// Inserts then receive ids 1 and 2, so both screenshot URIs are known before the activity
		// exists.
		mediaStore.setNextDatabaseIdForInserts(1);
		Uri[] uris = { ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1),
				ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2) };
		ByteArrayOutputStream[] images = { new ByteArrayOutputStream(), new ByteArrayOutputStream() };
		// Each registered stream catches the bytes written to its URI, which lets the test read
		// the start of the saved image.
		mediaStore.registerOutputStream(uris[0], images[0]);
		mediaStore.registerOutputStream(uris[1], images[1]);
		// By the end of setup the share action already holds a screenshot at uris[0], as the
		// assertions below show.
		ActivityController<NewsDetailsView> screen = Robolectric
				.buildActivity(NewsDetailsView.class, item("http://newsapp.example/rain", "http://img.example/rain.jpg"))
				.setup();
		NewsDetailsView activity = screen.get();
		// The share provider keeps its intent in the ActivityChooserModel for
		// DEFAULT_SHARE_HISTORY_FILE_NAME. The test reaches that model by reflection, making get
		// accessible first.
		Class<?> model = Class.forName("android.support.v7.widget.ActivityChooserModel");
		Method get = model.getDeclaredMethod("get", Context.class, String.class);
		get.setAccessible(true);
		Intent share = (Intent) model.getMethod("getIntent")
				.invoke(get.invoke(null, activity, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(uris[0], share.getParcelableExtra(Intent.EXTRA_STREAM));
		// A JPEG starts with 0xFF.
		assertEquals((byte) 0xFF, images[0].toByteArray()[0]);

		// The action_whats item saves a second screenshot at uris[1]. It wraps an ACTION_SEND
		// addressed to com.whatsapp in a chooser, with the tag-free text as EXTRA_TEXT.
		shadowOf(activity).clickMenuItem(R.id.action_whats);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent whatsApp = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, whatsApp.getAction());
		assertEquals("com.whatsapp", whatsApp.getPackage());
		assertEquals(uris[1], whatsApp.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("Heavy rain expected", whatsApp.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals((byte) 0xFF, images[1].toByteArray()[0]);

		// List equality is ordered, so destroying the screen must delete uris[0] before uris[1].
		screen.destroy();
		assertEquals(Arrays.asList(uris), mediaStore.getDeletedUris());
	}
}
