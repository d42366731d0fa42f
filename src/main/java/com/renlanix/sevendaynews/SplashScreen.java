/*
 * Shows the splash layout while a background thread waits up to _splashTime milliseconds in 100 ms
 * steps, then finishes the splash and starts MainActivity. A touch clears _active, which ends the
 * wait at the next step so the user can skip ahead.
 */
package com.renlanix.sevendaynews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

public class SplashScreen extends Activity {
	/**
	 * Written by the UI thread when the screen is touched and read by the wait thread.
	 */
	protected boolean _active = true;
    protected int _splashTime = 5000;	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
       setContentView(R.layout.splash);
       
       Thread splashTread = new Thread() {
           @Override
           public void run() {
               try {
                   int waited = 0;
                   // waited only grows while _active is true, so 5000 ms takes 50 sleeps of 100
                   // ms; after a touch the loop exits at its next check.
                   while(_active && (waited < _splashTime)) {
                       sleep(100);
                       if(_active) {
                           waited += 100;
                       }
                   }
               } catch(InterruptedException e) {
                   // do nothing
               } finally {
                   // Runs after a timeout, a touch or an interruption, so MainActivity opens,
                   // unless the user has left the splash with back.
                   if (isFinishing()) return;
                   finish();
                   Intent myIntent = new Intent(SplashScreen.this,
                           MainActivity.class);
                   startActivity(myIntent);
                   
               }
           }
       };
       splashTread.start();
	}
		
		 @Override
		 public boolean onTouchEvent(MotionEvent event)  {
		 if (event.getAction() == MotionEvent.ACTION_DOWN) {
		 _active = false;
		 }
		 // Returning true consumes every touch event, not only the first press.
		 return true;
		 }
	}
