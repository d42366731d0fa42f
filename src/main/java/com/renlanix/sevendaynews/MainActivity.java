/*
 * Shows a list of stored news items with images, a scrolling breaking-news line and an ad view or
 * bottom bar, and registers the device for push messages. onCreate fills the list from the
 * database table "Results" and, when no valid registration is stored, launches a Google account
 * picker. onActivityResult takes the picked account name and a phone number (from a device
 * account, the telephony service or typed by the user) and calls registerInBackground. That
 * obtains a GCM registration ID and sends it with the account and number to a web backend. Only a
 * success answer marks the device registered and saves the ID and app version in the "GCM"
 * preferences that getRegistrationId reads on later starts.
 */
package com.renlanix.sevendaynews;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MainActivity extends ActionBarActivity {
	public static final String EXTRA_MESSAGE = "message";
	/**
	 * Keys in the "GCM" preferences: PROPERTY_REG_ID holds the registration ID, and IS_REG is set
	 * true once the backend has answered with success.
	 */
	public static final String PROPERTY_REG_ID = "registration_id";
	public static final String IS_REG = "is_registered";
	/**
	 * Stores the versionCode in force when the ID was saved; getRegistrationId treats any
	 * difference from the current versionCode as no registration.
	 */
	private static final String PROPERTY_APP_VERSION = "appVersion";
	/**
	 * Request code for the Play services error dialog in checkPlayServices; onActivityResult does
	 * not handle results for it.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	/**
	 * Request code for the account picker; onActivityResult acts only on this code, and only
	 * together with RESULT_OK.
	 */
	private static final int REQUEST_CODE_EMAIL = 11;
	SharedPreferences sp;
	GoogleCloudMessaging gcm;
	AtomicInteger msgId = new AtomicInteger();
	/**
	 * Application context, set again in onActivityResult before registration and used by the
	 * background task to get the GCM instance.
	 */
	Context context;
	/**
	 * Written on the background thread by registerInBackground, then read by
	 * sendRegistrationIdToBackend and its success callback.
	 */
	String regId;

	/**
	 * Passed to gcm.register to name the sender the registration is made for.
	 */
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * sim_number is the phone number sent to the backend; if it is still null or empty after
	 * onCreate, onActivityResult asks the user for it.
	 */
	String s_id, sim_number;
	RequestParams params;
	/**
	 * Progress dialog shown while registration starts; in both onActivityResult paths it is closed
	 * by a delayed runnable.
	 */
	ProgressDialog dialog;
	String share;
	Typeface myTypeface;

	ListView list;
	/**
	 * Rows read in onCreate; the row click listener indexes this list by position, so it must stay
	 * in the same order as the adapter items.
	 */
	List<News> contacts;

	LayoutInflater inflater;
	SampleAdapter adapter;
	private DisplayImageOptions options;
	/**
	 * True when the backend confirmed a registration earlier or when onCreate has just launched
	 * the picker, so the second picker block runs only when neither holds.
	 */
	boolean is_app_init;
	/**
	 * Counts backend failures in this activity instance so onFailure stops resending after the
	 * third.
	 */
	int backendTries;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_view);
		list = (ListView) findViewById(R.id.list);
		context = getApplicationContext();

		// Used only when no matching account supplies a phone number.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		AccountManager am = AccountManager.get(this);
		Account[] accounts = am.getAccounts();
		ArrayList<String> ids = new ArrayList<String>();

		// Every account is scanned, so if several match, the name of the last one wins.
		for (Account ac : accounts) {
			String acname = ac.name;
			String actype = ac.type;
			Log.i("TYpe : ", actype);
			// A Viber account is named after the phone number
			if (actype.trim().equalsIgnoreCase("com.viber.voip.account")) {
				sim_number = acname;
				Log.i("SIm IN IF", "Accounts : " + acname + ", " + actype);
			}
		}
		// Falls back to the telephony line number, which may also be null or empty, in which case
		// onActivityResult prompts for it.
		if (sim_number == null || sim_number.isEmpty()) {
			sim_number = tm.getLine1Number();
			Log.i("test2", "test2");
		}
		Log.e("sim_NUMBER", sim_number + " SIM HERE");
		// The action bar shows the logo as a custom view instead of a title; its colour is parsed
		// from a string resource, and Color.parseColor throws on a malformed value.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor(getResources().getString(R.string.titlecolor))));
		ImageView toptext = new ImageView(this);
		toptext.setImageResource(R.drawable.logo1);
		getSupportActionBar().setCustomView(toptext);

		// The same font is applied to the breaking-news line and to every list row.
		myTypeface = Typeface.createFromAsset(getAssets(), "gujarati.ttf");

		// ImageLoader is a singleton, so it is configured here before the adapter calls
		// displayImage for any row.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true)
				.build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(options)
				.build();
		ImageLoader.getInstance().init(config);
		AdView adView = (AdView) this.findViewById(R.id.adView);
		LinearLayout bottom = (LinearLayout) this.findViewById(R.id.bottombar);
		// AD_ENABLE picks either the ad view or the bottom bar; with no network the ad is hidden
		// and the bottom bar shown whatever that setting says.
		if (getResources().getString(R.string.AD_ENABLE).equalsIgnoreCase("true")) {
			bottom.setVisibility(View.GONE);
		} else {
			adView.setVisibility(View.GONE);
		}
		if (DatabaseHandler.isNetworkAvailable(getApplicationContext())) {
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} else {
			adView.setVisibility(View.GONE);
			bottom.setVisibility(View.VISIBLE);
		}
		// The line joins two stored values, e.g. NEWS "Flood" and MSG "roads closed" show as
		// "Flood :- roads closed"; with nothing stored it reads "- :- ".
		SharedPreferences spn = getSharedPreferences("BREAKING_NEWS", Context.MODE_PRIVATE);

		TextView br = (TextView) this.findViewById(R.id.brnews);
		br.setText(Html.fromHtml(spn.getString("NEWS", "-") + " :- " + spn.getString("MSG", "")));
		br.setTypeface(myTypeface);
		// A TextView set to marquee ellipsizing scrolls only while selected.
		br.setSelected(true);
		br.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, NewsDetailsView.class);
				// Type 1 is sent with no other extras, unlike type 2 from list rows, which carries
				// the item's fields.
				intent.putExtra("type", 1);
				startActivity(intent);

			}
		});

		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adapter = new SampleAdapter(this);
		DatabaseHandler db = new DatabaseHandler(this);
		// Each News row becomes a SampleItem in the same order, with getSeen passed as seen, which
		// the adapter uses as the image URL.
		contacts = db.getAllContacts("Results");
		for (News cn : contacts) {
			adapter.add(new SampleItem(cn.getID(), cn.getName(), cn.getDate(), cn.getLink(), cn.getCode(), cn.getSeen()));
		}
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(MainActivity.this, NewsDetailsView.class);
				// position maps straight into contacts because the adapter was filled from it in
				// the same order; "ilink" carries the seen value.
				intent.putExtra("link", contacts.get(position).getLink());
				intent.putExtra("ilink", contacts.get(position).getSeen());
				intent.putExtra("text", contacts.get(position).getCode());
				intent.putExtra("date", contacts.get(position).getDate());
				intent.putExtra("tag", contacts.get(position).getName());
				intent.putExtra("type", 2);
				startActivity(intent);

			}
		});

		sp = getSharedPreferences("GCM", Context.MODE_PRIVATE);
		is_app_init = sp.getBoolean(IS_REG, false);
		// Empty means never registered or registered under another app version; with network and
		// Play services the picker is launched and is_app_init set, so the block below does not
		// launch it a second time.
		if (getRegistrationId(getApplicationContext()) == "") {
			if (DatabaseHandler.isNetworkAvailable(getApplicationContext())) {
				int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
				if (status == ConnectionResult.SUCCESS) {
					try {
						Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[] { "com.google" },
								false, null, null, null, null);
						startActivityForResult(intent, REQUEST_CODE_EMAIL);
						is_app_init = true;
					} catch (ActivityNotFoundException e) {

					}
				} else {
					// Play services missing or out of date: the library's dialog is shown with
					// request code 10, which onActivityResult ignores.
					GooglePlayServicesUtil.getErrorDialog(status, MainActivity.this, 10).show();
				}
			} else {
				// Without network no registration is attempted; the next start checks again.
				AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
				alert.setCancelable(false);
				alert.setTitle("Oops!!!");
				alert.setMessage("You need to enable data! Please check your internet connection");
				alert.show();
			}

		}
		Log.d("GCM", getRegistrationId(getApplicationContext()) + " : id");

		// Runs when the first block did not launch the picker and IS_REG was never set, repeating
		// the same network and Play services checks.
		if (!is_app_init) {
			if (DatabaseHandler.isNetworkAvailable(getApplicationContext())) {
				int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
				if (status == ConnectionResult.SUCCESS) {
					try {
						Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[] { "com.google" },
								false, null, null, null, null);
						startActivityForResult(intent, REQUEST_CODE_EMAIL);
					} catch (ActivityNotFoundException e) {

					}
				} else {
					GooglePlayServicesUtil.getErrorDialog(status, MainActivity.this, 10).show();
				}
			} else {
				AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
				alert.setCancelable(false);
				alert.setTitle("Oops!!!");
				alert.setMessage("You need to enable data! Please check your internet connection");
				alert.show();
			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu items are handled in onOptionsItemSelected.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Public with a single View parameter, the signature a layout onClick attribute needs; opens
	 * the clientlink resource in whatever app handles ACTION_VIEW.
	 */
	public void openHind(View v) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.clientlink)));
		startActivity(browserIntent);
	}

	public void openQry(View v) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.qrylink)));
		startActivity(browserIntent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case R.id.action_about:
			// About and contact pages open inside CustomeWebView, with the URL from a string
			// resource in the "link" extra.
			String aboutlink = getResources().getString(R.string.about);
			Intent abouti = new Intent(MainActivity.this, CustomeWebView.class);
			abouti.putExtra("link", aboutlink);
			startActivity(abouti);
			break;
		case R.id.action_contact:
			String contactlink = getResources().getString(R.string.contact);
			Intent contacti = new Intent(MainActivity.this, CustomeWebView.class);
			contacti.putExtra("link", contactlink);
			startActivity(contacti);
			break;
		case R.id.action_live:
			String stream = getResources().getString(R.string.livelink);
			// Links containing "youtube" go out through an ACTION_VIEW intent so another app can
			// play them; any other stream loads in CustomeWebView.
			if (stream.contains("youtube")) {
				Intent videoIntent = new Intent(Intent.ACTION_VIEW);
				videoIntent.setData(Uri.parse(stream));
				startActivity(videoIntent);
			} else {
				Intent intent1 = new Intent(MainActivity.this, CustomeWebView.class);
				intent1.putExtra("link", stream);
				startActivity(intent1);
			}
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void show_dialoge(String title, View data) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setView(data);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Returns the stored ID only if it was saved under the current versionCode, e.g. an ID saved
	 * with version 5 reads as "" after an update to 6, which makes onCreate start registration
	 * again; a missing version reads as Integer.MIN_VALUE.
	 */
	private String getRegistrationId(Context context) {
		final SharedPreferences prefs = getSharedPreferences("GCM", Context.MODE_PRIVATE);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		Log.i("ID", registrationId);
		if (registrationId == "" || registrationId == null) {
			Log.i("GCM", "Registration not found.");
			return "";
		}
		// Check if app was updated; if so, it must clear the registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.i("GCM", "App version changed.");
			return "";
		}
		return registrationId;
	}

	/**
	 * Runs GCM registration off the main thread because register blocks on network I/O; the
	 * account name and phone number are only carried through to sendRegistrationIdToBackend.
	 */
	private void registerInBackground(final String s_id, final String sim) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(context);
					}
					// A failure here throws, is caught below and logged, and leaves nothing
					// stored, so the next start tries again.
					regId = gcm.register(SENDER_ID);
					Log.d("GCM REGISTRATION ID", regId);
					if (regId != "" || regId != null) {
						// The backend call starts from the background thread with the regId just
						// obtained.
						sendRegistrationIdToBackend(s_id, sim);
					}

				} catch (Exception ex) {
					msg = "Error :" + ex.getMessage();
					ex.printStackTrace();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
			}
		}.execute(null, null, null);
	}

	/**
	 * Returns true only when Play services are usable; a user-recoverable problem shows the
	 * library's fix dialog, anything else is logged, and both cases return false so no
	 * registration starts.
	 */
	private boolean checkPlayServices() {
		@SuppressWarnings("static-access")
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.i("GCM", "This device is not supported.");
			}
			return false;
		}
		return true;
	}

	/**
	 * Puts email, regid, contactno, type and appname into request parameters and hands them to
	 * Api_web.get; only onSuccess marks the device registered and stores the ID locally.
	 */
	private void sendRegistrationIdToBackend(final String s_id, final String sim) {
		params = new RequestParams();
		// Account e-mail
		params.put("email", s_id);
		// RegistrationID generated from GCM Service
		params.put("regid", regId);
		// Phones Phone number
		params.put("contactno", sim);
		// Type of client app
		params.put("type", getResources().getString(R.string.type));
		params.put("appname", "sevendaynews");
		Log.d("param", params.toString());
		Api_web.get("https://api.example/website/android/register.asp", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String data) {

						try {
							// IS_REG is committed first, then storeRegistrationId saves the ID
							// with the current app version, so the next onCreate finds both.
							SharedPreferences prefs = getSharedPreferences("GCM", Context.MODE_PRIVATE);
							SharedPreferences.Editor ed = prefs.edit();
							ed.putBoolean(IS_REG, true);
							ed.commit();
							ed.clear();

							// If data is null this line throws; the catch below then skips
							// storeRegistrationId, so the next start registers again.
							Log.d("DATA FROM SERVER", data.toString());
							storeRegistrationId(context, regId);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable e, String response) {
						Log.d("Fail", response + "");
						// Two more tries at most: the next start registers again.
						if (++backendTries < 3) {
							// Resends the same account, number and regId; backendTries goes 1, 2,
							// 3 over successive failures, so at most three requests leave this
							// instance in total.
							sendRegistrationIdToBackend(s_id, sim);
						}
					}

					@Override
					public void onFinish() {
					}
				});
	}

	/**
	 * Saves the ID together with the versionCode it belongs to, since getRegistrationId needs both
	 * to return the ID.
	 */
	private void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getSharedPreferences("GCM", Context.MODE_PRIVATE);
		int appVersion = getAppVersion(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}

	/**
	 * Reads versionCode of this app's own package; the checked NameNotFoundException is wrapped in
	 * a RuntimeException.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Cancelled picks and other request codes are ignored; data is read only after RESULT_OK.
		if (requestCode == REQUEST_CODE_EMAIL && resultCode == RESULT_OK) {
			final String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
			// No phone number known: an input alert asks for it, and Ok stores the typed text
			// (digits via TYPE_CLASS_NUMBER, possibly empty) as sim_number before starting
			// registration.
			if (sim_number == null || sim_number.isEmpty()) {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);

				alert.setTitle(getResources().getString(R.string.inputtitle));
				alert.setMessage(getResources().getString(R.string.inputmessage));
				// ProgressDialog.show displays the dialog at once, so it sits behind the input
				// alert; cancelling the alert also cancels it.
				dialog = ProgressDialog.show(MainActivity.this, "", "Initilizing", true);
				dialog.setCancelable(false);
				final EditText input = new EditText(this);
				alert.setView(input);
				input.setInputType(InputType.TYPE_CLASS_NUMBER);
				alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialoge) {
						dialog.cancel();
					}
				});
				alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoge, int whichButton) {
						sim_number = input.getText().toString();
						dialog.show();
						context = getApplicationContext();
						if (checkPlayServices()) {
							gcm = GoogleCloudMessaging.getInstance(MainActivity.this);
							regId = getRegistrationId(context);
							// Registration starts only when no valid ID is stored for this app
							// version.
							if (regId == null || regId.isEmpty()) {
								registerInBackground(accountName, sim_number);

							}
						}
						// The progress dialog is closed 5000 ms later on the main thread, whether
						// or not registration or the backend call has finished.
						final Runnable runnable = new Runnable() {
							public void run() {
								if (dialog.isShowing()) {
									dialog.cancel();
								}
							}
						};
						final Handler h = new Handler();
						h.removeCallbacks(runnable);
						h.postDelayed(runnable, 5000);

					}
				});

				alert.show();
			} else {
				dialog = ProgressDialog.show(MainActivity.this, "", "Initilizing", true);
				dialog.setCancelable(false);
				dialog.show();
				context = getApplicationContext();
				if (checkPlayServices()) {
					gcm = GoogleCloudMessaging.getInstance(MainActivity.this);
					regId = getRegistrationId(context);
					if (regId == null || regId.isEmpty()) {
						registerInBackground(accountName, sim_number);

					}
				}
				// Same five-second close as in the prompt path above.
				final Runnable runnable = new Runnable() {
					public void run() {
						if (dialog.isShowing()) {
							dialog.cancel();
						}
					}
				};
				final Handler h = new Handler();
				h.removeCallbacks(runnable);
				h.postDelayed(runnable, 5000);

			}
		}
	}

	/**
	 * Builds list rows from SampleItem values using the activity's inflater, typeface and image
	 * options, so it needs a created MainActivity.
	 */
	public class SampleAdapter extends ArrayAdapter<SampleItem> {
		public SampleAdapter(Context context) {
			// Resource ID 0 is passed because getView inflates result_row itself.
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.result_row, parent, false);

			if (view == null) {
				inflater.inflate(R.layout.result_row, parent, false);
			}

			// The item's name goes into the view with id date, and its date into the view with id
			// msg.
			TextView title = (TextView) view.findViewById(R.id.date);
			TextView date = (TextView) view.findViewById(R.id.msg);
			ImageView v = (ImageView) view.findViewById(R.id.img);
			// Any failure while filling a row, such as a null seen value, is logged and the partly
			// filled row is still returned.
			try {
				title.setText(Html.fromHtml(getItem(position).name));
				date.setText(Html.fromHtml(getItem(position).date));

				Log.d("image", getItem(position).seen);
				// Only a non-empty seen value is treated as an image URL; rows without one get no
				// displayImage call.
				if (getItem(position).seen.length() > 0) {

					ImageLoader.getInstance().displayImage(getItem(position).seen, v, options);

				}
				title.setTypeface(myTypeface);
				date.setTypeface(myTypeface);
				// Selected and focused so the date text can marquee-scroll.
				date.setSelected(true);
				date.requestFocus();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

	}

	/**
	 * Holder for one row's values; the constructor takes link before code, in a different order
	 * from the field declarations.
	 */
	private class SampleItem {
		public int id;
		/**
		 * seen holds the image URL the adapter displays.
		 */
		public String name, date, code, link, seen;

		public SampleItem(int id, String name, String date, String link, String code, String seen) {

			this.id = id;
			this.name = name;
			this.date = date;
			this.code = code;
			this.link = link;
			this.seen = seen;

		}
	}
}
