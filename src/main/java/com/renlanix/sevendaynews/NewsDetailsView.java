/*
 * Shows one news item: onCreate fills the title, date, body text and image either from the
 * BREAKING_NEWS preferences or from the launching intent's extras, and makes the image and the
 * read-more button open the item's link. The root view's drawing cache is enabled so the menu
 * handlers can snapshot the screen. getImageUri saves each snapshot to the device image store and
 * records its URI in screenshots, and onDestroy deletes them. The share provider gets a snapshot
 * when the menu is built, while the WhatsApp item takes a fresh snapshot and adds the plain body
 * text.
 */
package com.renlanix.sevendaynews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.ShareActionProvider;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class NewsDetailsView extends ActionBarActivity {
	 private String ti,date;
	 String url="",text,ilink;
	 private DisplayImageOptions options;
	 View imageHolder;
	 private Typeface myTypeface;
	 ShareActionProvider mShareActionProvider;
	 /**
	  * URIs of every snapshot getImageUri has stored, one per call, kept only so onDestroy can
	  * delete them.
	  */
	 List<Uri> screenshots = new ArrayList<Uri>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_details);
		 
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(getResources().getString(R.string.titlecolor))));  
        ImageView toptext = new ImageView(NewsDetailsView.this);
        toptext.setImageResource(R.drawable.logo);
        getSupportActionBar().setCustomView(toptext);
		RelativeLayout rl=(RelativeLayout)findViewById(R.id.RelativeLayout1);
		// The root view is the window's top view, so snapshots from its drawing cache cover the
		// whole screen rather than just this RelativeLayout.
		imageHolder=rl.getRootView();
		// Enabled here so that getDrawingCache in the menu methods builds a bitmap of the screen
		// to share.
		imageHolder.setDrawingCacheEnabled(true);
    	ImageView img=(ImageView)findViewById(R.id.img);
    	TextView tv=(TextView)findViewById(R.id.details);
		TextView title=(TextView)findViewById(R.id.titleD);
		ImageView readmore=(ImageView)findViewById(R.id.readmore);
		myTypeface = Typeface.createFromAsset(getAssets(), "gujarati.ttf");
		title.setText("");
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		ImageLoaderConfiguration config=new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(options).build();
		// The shared loader must be initialised before displayImage runs at the end of onCreate;
		// the memory and disc caching options built above become its defaults.
		ImageLoader.getInstance().init(config);
	
			new DatabaseHandler(this);
			 
			AdView adView = (AdView)this.findViewById(R.id.adView);
			LinearLayout bottom=(LinearLayout) findViewById(R.id.bottombar);
			// An AD_ENABLE value of "true", in any letter case, hides the bottom bar and keeps the
			// ad; any other value hides the ad. The network check below then overrides this: with
			// no network the ad is hidden and the bottom bar shown, whichever way the flag was
			// set.
			if(getResources().getString(R.string.AD_ENABLE).equalsIgnoreCase("true"))
			bottom.setVisibility(View.GONE);else
			adView.setVisibility(View.GONE);
			if(DatabaseHandler.isNetworkAvailable(getApplicationContext())){
			AdRequest adRequest = new AdRequest.Builder()
		    .build();
			   adView.loadAd(adRequest);}else{
				adView.setVisibility(View.GONE);  
				   bottom.setVisibility(View.VISIBLE);
				   }
		
		// Type 1 opens the stored breaking news, otherwise the news passed in the extras
		Bundle where=getIntent().getExtras();
		SharedPreferences spn=getSharedPreferences("BREAKING_NEWS", Context.MODE_PRIVATE);
		 if(where.getInt("type")==1){
			 ti=spn.getString("NEWS", "");
			 // LINK is the only key with a non-empty fallback, so stored breaking news without a
			 // link still shows the read-more button, while a missing CODE gives an empty image
			 // link.
			 url=spn.getString("LINK","http://newsapp.example");
			 text=spn.getString("MSG", "");
			 ilink=spn.getString("CODE", "");
			 date=spn.getString("DATE", "");
		 }else{
		 ti=where.getString("tag");
		 url=where.getString("link");
		 text=where.getString("text");
		 ilink=where.getString("ilink");
		 date=where.getString("date");
		 }
		Log.d("img link",url+"");
		
		 // An empty image link hides both the image and the read-more button, even when url is
		 // set.
		 if(ilink.length()==0){
			img.setVisibility(View.GONE);
			readmore.setVisibility(View.GONE);
		}
		 if(url.length()==0)
		readmore.setVisibility(View.GONE);
			
			 
		 Log.e("LINK TO  BE OPEN",url);
		 // With an empty url no click listener is attached, so tapping the image does nothing.
		 if(!(url.length()==0))
		 {
		 // Both listeners open the link the same way: a url containing "youtube" goes out as
		 // ACTION_VIEW so the system picks an app, and any other url is passed to CustomeWebView
		 // under the "link" extra.
		 readmore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(url.contains("youtube")){
					Intent videoIntent = new Intent(Intent.ACTION_VIEW);
					videoIntent.setData(Uri.parse(url));
					startActivity(videoIntent);
				}else{
				 Intent i=new Intent(NewsDetailsView.this,CustomeWebView.class);
				 i.putExtra("link", url);
				 startActivity(i);
				}
			}
		});
		 img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(url.contains("youtube")){
						Intent videoIntent = new Intent(Intent.ACTION_VIEW);
						videoIntent.setData(Uri.parse(url));
						startActivity(videoIntent);
					}else{
					 Intent i=new Intent(NewsDetailsView.this,CustomeWebView.class);
					 i.putExtra("link", url);
					 startActivity(i);
					}
				}
			});}
		 else
			 readmore.setVisibility(View.GONE);
		 
		 	ImageLoader.getInstance().displayImage(ilink , img, options);
            title.setText(Html.fromHtml(ti));
            // Date and body are joined with an HTML line break because the whole string is parsed
            // as HTML, so a date string followed by text "Rain" renders as two lines.
            tv.setText(Html.fromHtml(date+"<br>"+text));
            title.setTypeface(myTypeface);
            tv.setTypeface(myTypeface);
         
	}
	/**
	 * Only action_whats is handled here. It stores a new screen snapshot and opens a chooser for
	 * an ACTION_SEND intent limited to the com.whatsapp package, carrying that image and the body
	 * text with its HTML tags stripped. Every item, handled or not, is then passed to the
	 * superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		Uri image;
		  switch (item.getItemId()) {
		  case R.id.action_whats:
			  	image=getImageUri(this, imageHolder.getDrawingCache());
				 Intent intent = new Intent(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_STREAM, image);
				intent.setType("*/*");
				intent.setPackage("com.whatsapp");
				
				if (intent != null) {
					intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text)
							.toString());
					startActivity(Intent.createChooser(intent, "Share with"));
				} else {
					AlertDialog.Builder alert = new AlertDialog.Builder(
							NewsDetailsView.this);
					alert.setCancelable(true);
					alert.setTitle("Oops!!!");
					alert.setMessage("Please install WhatsApp application to share.");
					alert.show();
				}
		  break;
		  }
		  return super.onOptionsItemSelected(item);
		 }
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.news, menu);
		
		MenuItem menuItem = menu.findItem(R.id.action_share);

	    // Fetch and store ShareActionProvider
	    mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menuItem);
	     // The snapshot is taken when the menu is built, so the provider shares the screen as it
	     // was at that moment, together with the fixed text "Hello".
	     Uri image=getImageUri(this, imageHolder.getDrawingCache());
	   Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, "Hello");
		intent.putExtra(Intent.EXTRA_STREAM, image);
		intent.setType("*/*");
	    mShareActionProvider.setShareIntent(intent);
	    return super.onCreateOptionsMenu(menu);
	}
	
	
	/**
	 * Opens the URL held in the clientlink string resource with ACTION_VIEW. The View argument is
	 * not read.
	 */
	public void openHind(View v){
		
		Intent browserIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(getResources().getString(R.string.clientlink)));
		startActivity(browserIntent);
		
	}
	/**
	 * Same as openHind, but for the qrylink resource.
	 */
	public void openQry(View v){
		Intent browserIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(getResources().getString(R.string.qrylink)));
		startActivity(browserIntent);
	}
	/**
	 * Each call adds a new entry, titled "Title", to the device image store and returns its URI.
	 * onDestroy removes them.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
	  ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	  inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
	  // insertImage returns the new entry's content URI as a string, which Uri.parse turns back
	  // into a Uri.
	  String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
	  Uri image = Uri.parse(path);
	  screenshots.add(image);
	  return image;
	}
	@Override
	protected void onDestroy() {
		// Removes every stored snapshot so that shared screenshots do not stay in the device image
		// store after this screen closes.
		for (Uri image : screenshots)
			getContentResolver().delete(image, null, null);
		super.onDestroy();
	}
	/**
	 * Text-only counterpart of the WhatsApp menu action: it sends the given text, with HTML tags
	 * stripped, as text/plain to com.whatsapp through a chooser.
	 */
	protected void shareWithWhatsApp(String text) {
		    Intent s = new Intent(android.content.Intent.ACTION_SEND);
		    s.setType("text/plain");
		    s.setPackage("com.whatsapp");

		if (s != null) {
			s.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text)
					.toString());
			startActivity(Intent.createChooser(s, "Share with"));
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(
					NewsDetailsView.this);
			alert.setCancelable(true);
			alert.setTitle("Oops!!!");
			alert.setMessage("Please install WhatsApp application to share.");
			alert.show();
		}
		  
        }
}
