/*
 * Turns incoming Google Cloud Messaging intents into status-bar notifications, and for some
 * message types stores the payload first. onHandleIntent runs on the IntentService worker thread,
 * filters by GCM message type, passes the extras Bundle to sendNotification, then releases the
 * wake lock the broadcast receiver took. sendNotification reads the numeric "type" extra: 3 and 2
 * open "link" through ACTION_VIEW or CustomeWebView, 1 saves the fields to the BREAKING_NEWS
 * preferences, and other values go to DatabaseHandler. Those non-web cases then post a
 * notification that opens MainActivity, using a custom bitmap layout from buildUpdate when "ilink"
 * names an image. Every notification takes its id from the shared static counter NOTIFICATION_ID.
 */
package com.renlanix.sevendaynews;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

@SuppressLint("NewApi")
public class GcmIntentService extends IntentService {

	/**
	 * Shared by all messages in the process and pre-incremented before each post, so the first
	 * notification gets id 2, the next 3, and earlier notifications are never replaced.
	 */
	public static int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;
	String mTitle;
	/**
	 * Target built for types 2 and 3; the non-web branches declare a local of the same name
	 * instead.
	 */
	Intent intent;
	/**
	 * True only for types 2 and 3, whose notification opens the intent field instead of
	 * MainActivity.
	 */
	boolean is_web = false;
	TaskStackBuilder stackBuilder;
	public static final String TAG = "GCM Demo";
	private DisplayImageOptions options;

	public GcmIntentService() {
		super("GcmIntentService");
	}

	PendingIntent pendingIntent = null;

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		try {
			if (!extras.isEmpty()) { // has effect of unparcelling Bundle
				/**
				 * Filter messages based on message type. Since it is likely that
				 * GCM will be extended in the future with new message types, just
				 * ignore any message types you're not interested in, or that you
				 * don't recognize.
				 **/
				if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
						.equals(messageType)) {
					// Send-error and deleted events are notified just like normal messages; any
					// other message type is dropped with no notification.
					sendNotification(extras);
				} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
						.equals(messageType)) {
					sendNotification(extras);

				} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
						.equals(messageType)) {
					sendNotification(extras);
					Log.i(TAG, "Received: " + extras.toString());
				}
			}
		} finally {
			// Sits in finally so the wake lock is released even when handling throws, for example
			// when a non-numeric "type" makes Integer.parseInt fail.
			WakefulBroadcastReceiver.completeWakefulIntent(intent);
		}
	}

	// Put the message into a notification and post it

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void sendNotification(Bundle msg) {

		Log.d("RECIEVED", msg.toString());
		// Reset on every message because the field outlives a single intent on the same service
		// instance.
		is_web = false;
		if (msg.getString("type") != null) {
			if (Integer.parseInt(msg.getString("type")) == 3) {
				is_web = true;
				// Type "3" hands the link to whichever app handles its URI scheme.
				intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(msg.getString("link")));
			} else if (Integer.parseInt(msg.getString("type")) == 2) {
				is_web = true;
				intent = new Intent(this, CustomeWebView.class);
				// Needed because this intent is started from a service, outside any activity task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("link", msg.getString("link"));

			} else if (Integer.parseInt(msg.getString("type")) == 1) {
				SharedPreferences sp = getSharedPreferences("BREAKING_NEWS",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = sp.edit();
				ed.putString("NEWS", msg.getString("tag"));
				ed.putString("LINK", msg.getString("link"));
				ed.putString("MSG", msg.getString("msg"));
				ed.putString("CODE", msg.getString("code"));
				ed.putString("ILINK", msg.getString("ilink"));
				ed.putString("DATE", msg.getString("date"));
				ed.putString("TYPE", msg.getString("type"));
				// Writes synchronously, which is acceptable on the worker thread; each type 1
				// message overwrites the previous keys, so only the latest breaking news is kept.
				ed.commit();

			} else {
				// Any type other than 1, 2 or 3, for example "0", is stored as a News record and
				// then notified through the non-web branch.
				Log.d("IN DB ", msg.toString());
				DatabaseHandler db = new DatabaseHandler(
						getApplicationContext());
				db.addContact(
						new News(msg.getString("tag"), msg.getString("date"),
								msg.getString("link"), msg.getString("msg"),
								msg.getString("code")), "Results");
			}

		}

		if (is_web) {
			// First create a new intent with the default receiver

			new Intent(getApplicationContext(), MainActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The stack holds only the target intent, with no parent activities added.
			stackBuilder = TaskStackBuilder.create(this);
			stackBuilder.addNextIntent(intent);
			// The request code is the id that this notification gets, so each keeps its own
			// PendingIntent and its own "link" extra.
			PendingIntent pendingIntent = stackBuilder.getPendingIntent(NOTIFICATION_ID + 1,
					PendingIntent.FLAG_UPDATE_CURRENT);
			mNotificationManager = (NotificationManager) getApplicationContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					getApplicationContext())
					.setSmallIcon(R.drawable.newnoty)
					// Image source for Notification
					.setContentTitle(Html.fromHtml(msg.getString("tag")))
					// Notification Title
					.setStyle(
							new NotificationCompat.BigTextStyle().bigText(msg
									.getString("msg")))
					// setStyle for Multi-line Msg
					.setAutoCancel(true)
					// Cancle Notification when user click
					.setContentText(
							Html.fromHtml(
									msg.getString("date").concat(
											msg.getString("tag"))));

			// Message Extention for small screen
			mBuilder.setContentIntent(pendingIntent);
			// Notification Contain(Pending) Intent

			mBuilder.setDefaults(Notification.DEFAULT_ALL);
			// Pre-increment makes the id equal the request code computed above.
			mNotificationManager.notify(++NOTIFICATION_ID, mBuilder.build());

		} else {

			// A non-empty "ilink" selects the image layout; a missing key counts as empty through
			// the "" default.
			if (msg.getString("ilink", "").length() != 0) {
				Log.e("Bundle", msg.toString());
				options = new DisplayImageOptions.Builder().cacheInMemory(true)
						.cacheOnDisc(true).build();// For ImageLoader
													// initialization

				ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
						this).defaultDisplayImageOptions(options).build();
				// Set option to ImageLoader

				ImageLoader.getInstance().init(config);
				// Blocks until the image is fetched, which the worker thread of onHandleIntent
				// allows.
				Bitmap bit = ImageLoader.getInstance().loadImageSync(
						msg.getString("ilink"), options);
				// Set image to bitmap

				new Intent(getApplicationContext(), MainActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Not use now

				Intent intent = new Intent(getApplicationContext(),
						MainActivity.class);

				// Channel Settings
				String ns = Context.NOTIFICATION_SERVICE;
				NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
				int icon = R.drawable.logo;
				long when = System.currentTimeMillis();
				Notification notification = new Notification(icon,
						Html.fromHtml(msg.getString("tag")), when);

				// Set Customized design or widget layout for Notification
				RemoteViews contentView = new RemoteViews(getPackageName(),
						R.layout.notywidget);
				// The tag is drawn into a bitmap instead of set as text so the Gujarati asset font
				// can be used, which RemoteViews cannot apply to a TextView.
				contentView.setImageViewBitmap(R.id.imgnoty, bit);
				contentView.setImageViewBitmap(R.id.notytext,
						buildUpdate(msg.getString("tag"), getApplicationContext()));

				// Initialize layout to Notification
				notification.contentView = contentView;
				// The same RemoteViews serves the collapsed and expanded views; bigContentView
				// needs API 16, matching the TargetApi annotation.
				notification.bigContentView = contentView;

				// Message Settings
				Intent notificationIntent = new Intent(this, MainActivity.class);
				// Request code 0 and no flags, so an existing PendingIntent for this same
				// MainActivity intent is reused unchanged.
				PendingIntent contentIntent = PendingIntent.getActivity(this,
						0, notificationIntent, 0);
				notification.contentIntent = contentIntent;
				// Plain assignment replaces any flags set before; the defaults below are ORed in
				// instead.
				notification.flags = Notification.FLAG_AUTO_CANCEL;

				// Some default notification features
				notification.defaults |= Notification.DEFAULT_LIGHTS;
				notification.defaults |= Notification.DEFAULT_VIBRATE;
				notification.defaults |= Notification.DEFAULT_SOUND;

				// Show Notify to user
				mNotificationManager.notify(++NOTIFICATION_ID, notification);

			} else {
				Log.e("Bundle", msg.toString());
				new Intent(getApplicationContext(), MainActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Intent intent = new Intent(getApplicationContext(),
						MainActivity.class);
				stackBuilder = TaskStackBuilder.create(this);
				stackBuilder.addNextIntent(intent);
				// Fixed request code 1 with FLAG_UPDATE_CURRENT makes all such notifications share
				// one PendingIntent, which is enough since this intent carries no extras.
				PendingIntent pendingIntent = stackBuilder.getPendingIntent(1,
						PendingIntent.FLAG_UPDATE_CURRENT);
				mNotificationManager = (NotificationManager) getApplicationContext()
						.getSystemService(Context.NOTIFICATION_SERVICE);
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
						getApplicationContext())
						.setSmallIcon(R.drawable.newnoty)
						.setContentTitle(Html.fromHtml(msg.getString("tag", "")))
						.setStyle(
								new NotificationCompat.BigTextStyle()
										.bigText(msg.getString("msg")))
						.setAutoCancel(true)
						.setContentText(
								Html.fromHtml(msg.getString("date", "").concat(
										msg.getString("tag", ""))));
				mBuilder.setContentIntent(pendingIntent);
				mBuilder.setDefaults(Notification.DEFAULT_ALL);
				mNotificationManager.notify(++NOTIFICATION_ID, mBuilder.build());
			}
		}
	}

	/**
	 * Renders the given text with the Gujarati font into a bitmap for the
	 * custom notification layout.
	 **/
	static Bitmap buildUpdate(String text,Context context) {
		// The font is loaded from assets again on every call.
		Typeface tf = Typeface.createFromAsset(context.getAssets(), "gujarati.ttf");
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// Bitmap is 10 px narrower than the screen and a fixed 100 px tall; on a 720 px wide
		// display it is 710 x 100, so at 24 px text only the first few wrapped lines fit.
		Bitmap myBitmap = Bitmap.createBitmap(size.x-10, 100,
				Bitmap.Config.ARGB_4444);
		Canvas myCanvas = new Canvas(myBitmap);
		TextPaint tp;
		tp = new TextPaint();
		// obtain the parameters

		tp.setTypeface(tf);
		tp.setColor(Color.WHITE);
		// A raw pixel size, not scaled by screen density.
		tp.setTextSize(24);
		tp.setAntiAlias(true);
		// Wraps the text to the full display width with normal line spacing and no extra font
		// padding.
		StaticLayout staticLayout = new StaticLayout(text, tp,
				size.x, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
		staticLayout.draw(myCanvas);

		return myBitmap;

	}
}
