/*
 * Builds and runs the app's home screen. On creation it measures the screen to decide whether to
 * lock portrait, runs one-time first-launch setup stored in shared preferences, prepares a notice
 * dialog about adding the widget, loads a banner ad, and wires four touch-driven buttons. A
 * background DownloadLatestApps task parses a list of recent apps into a ListView; if it fails, a
 * ping through InternetHelper runs, and a successful ping starts the task again. On resume the
 * notice is shown once backFromSettings is set and no ClockyWidgetProvider widget is placed, and
 * the back key tries to show an interstitial ad before finishing.
 */
package com.ZenroDor;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.net.MalformedURLException;

import util.InternetHelper;
import util.LatestAppListAdapter;
import util.LatestAppsParser;

public class MainActivity extends Activity {
	
	public static final String LOG_TAG = "LWP_LOG";
	/**
	 * Name of the private preferences file that holds the first-launch flag, the "currTab" value
	 * and "rateCounter".
	 */
	public static String SHARED_PREFS_NAME = "shared_prefs";
	SharedPreferences mPrefs;
	SharedPreferences.Editor editor;
	/**
	 * Holds the "PrviPut" preference, which defaults to true and is set to false once first-launch
	 * setup has run.
	 */
	public boolean prviPut;
	/**
	 * One-shot flag: onResume checks for widgets only while it is true, and clears it before doing
	 * so.
	 */
	public static boolean backFromSettings = false;
	
	Intent intent;
	InterstitialAd interstitialAd;
	
	AdView adView;
	
	LinearLayout mainL;
	TextView txtLWPSufix;
	TextView txtAppTitle;
	RelativeLayout btnRate;
	RelativeLayout btnShare;
	RelativeLayout btnMoreLWP;
	RelativeLayout btnSetLWP;
	int rateCounter;
	int orientation;
	public static DisplayMetrics metrics;
	
	ListView latestAppList;
	LatestAppsParser lap;
	RelativeLayout rlLatestAppHolder;
	
	AlertDialog.Builder noticeDialogBuilder;
	AlertDialog noticeDialog;
	
	LatestAppListAdapter lala;

	
	
	
	int fireCounter = 0;
	boolean onAppExit = false;
	
	/**
	 * Written by doInBackground on the worker thread and read in onPostExecute on the UI thread;
	 * AsyncTask runs the two in that order.
	 */
	String errorMessage = "";

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The field is static, so it holds the values from the most recently created instance.
		metrics = this.getBaseContext().getResources().getDisplayMetrics();
		
		// screen diagonal in inches; smaller devices are locked to portrait
		double diagonalPixels = Math.sqrt(metrics.widthPixels*metrics.widthPixels+metrics.heightPixels*metrics.heightPixels);
		// Worked example: 1080x1920 pixels at 480 dpi gives a diagonal of about 2203 pixels, or
		// about 4.6 inches, so portrait is locked.
		double screenInches = diagonalPixels/metrics.densityDpi;
		
		
		// Screens of 6 inches or more keep their normal rotation behaviour.
		if (screenInches < 6) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		
		
		// 0 means taller than wide; a landscape or square screen gives 1.
		if (metrics.widthPixels < metrics.heightPixels) {
			orientation = 0;
		} else {
			orientation = 1;
		}
		
		
		mPrefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
		editor = mPrefs.edit();
		prviPut = mPrefs.getBoolean("PrviPut", true);
		
		// First launch only: the alarm starts once, and the flag is stored as false so this block
		// never runs again for these preferences.
		if (prviPut) {
			AlarmService alarm = new AlarmService(MainActivity.this);
			alarm.startAlarm();
			prviPut = false;
			editor = mPrefs.edit();
			editor.putBoolean("PrviPut", prviPut);
			editor.putInt("currTab", 1);
			editor.commit();
			editor.apply();
		}
		
		// The app name is wrapped in red bold HTML, and Html.fromHtml below renders it inside the
		// dialog message.
		String redColorBoldText = "<font color='red'><b>"+getString(R.string.app_name)+"</b></font>";
		
		String message = getString(R.string.alert_message_add_widget1) + " " + redColorBoldText +
						 getString(R.string.alert_message_or) +
						 getString(R.string.alert_message_add_widget2) + " " + redColorBoldText;
		
		noticeDialogBuilder = new AlertDialog.Builder(this).setTitle(getString(R.string.alert_title_notice))
                  .setMessage(Html.fromHtml(message))
                  .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                  {
                      // The handler is empty, so the button only closes the dialog;
                      // setCancelable(false) makes it the only way out.
                      public void onClick(DialogInterface dialog, int which)
                      {
                      }
                  })
                  .setCancelable(false)
                  .setIcon(R.drawable.ic_launcher);
		
		noticeDialog = noticeDialogBuilder.create();
		// Stretches the dialog window to fill the screen in both directions.
		noticeDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				      WindowManager.LayoutParams.FLAG_FULLSCREEN,
				      WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);
 
        
        
        txtAppTitle = (TextView) findViewById(R.id.txtAppTitle);
        txtAppTitle.setText(getString(R.string.title_first_row).toUpperCase());
        
        txtLWPSufix = (TextView) findViewById(R.id.txtLWPSufix);
        
        // When the layout has no second title view, both title rows are joined in the first one.
        if (txtLWPSufix != null) {
        	txtLWPSufix.setText(getString(R.string.title_second_row).toUpperCase());
        } else {
        	txtAppTitle.setText(getString(R.string.title_first_row).toUpperCase() + " " + getString(R.string.title_second_row).toUpperCase());
        }
        
		rlLatestAppHolder = (RelativeLayout) findViewById (R.id.rlLatestAppHolder);
        latestAppList = (ListView) findViewById(R.id.latestAppList);
        
        
        // The interstitial only gets its ad unit here; it is loaded and shown later, in
        // onBackPressed.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.adMobInterstitialNum));

        adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        
        // Parsing runs off the UI thread, and onPostExecute fills the list afterwards.
        new DownloadLatestApps().execute();
        
        
        
        
        btnShare = (RelativeLayout) findViewById(R.id.btnShare);
		btnShare.setOnTouchListener(new OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            // Each button handles touches the same way. ACTION_DOWN returns true so that the
	            // later ACTION_UP is delivered, and it swaps in the pressed background. ACTION_UP
	            // restores the background and acts. Any other action returns false.
	            switch (event.getAction()) {
	                case MotionEvent.ACTION_DOWN:
	                	btnShare.setBackgroundResource(R.drawable.btntap);
	                	return true;
	                case MotionEvent.ACTION_UP:
	                	btnShare.setBackgroundResource(R.drawable.btn) ;
	                	Intent shareWindow = new Intent(Intent.ACTION_SEND);
	    		        shareWindow.setType("text/plain");
	    		        // The shared text is the Play Store web link built from this app's package
	    		        // name.
	    		        shareWindow.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + getPackageName());
	    		        try {
	    		        	// A null title lets the system chooser use its default heading.
	    		        	startActivity(Intent.createChooser(shareWindow, null));
	    		        }
	    		        catch (Exception e) {
	    		        	Toast.makeText(getApplicationContext(),getString(R.string.share_error),Toast.LENGTH_SHORT).show();
	    		        }
	    		      
	    		      	return true;
	            }
	            return false;
	        }
		});
        	
        btnRate = (RelativeLayout) findViewById(R.id.btnRate);
		btnRate.setOnTouchListener(new OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            switch (event.getAction()) {
	                case MotionEvent.ACTION_DOWN:
	                	btnRate.setBackgroundResource(R.drawable.btntap);
	                	return true;
	                case MotionEvent.ACTION_UP: 
	                	btnRate.setBackgroundResource(R.drawable.btn) ;
	                	try {
	        		        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
	        		        // A stored "rateCounter" of 100 marks that a store page was opened.
	        		        editor.putInt("rateCounter", 100);
	        				editor.commit();
	        		    } catch (ActivityNotFoundException exception) {
	        		    	try {
	        			        Intent browserIntentRateApp = new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=" +getPackageName()));
	        			        startActivity(browserIntentRateApp);
	        			        editor.putInt("rateCounter", 100);
	            				editor.commit();
	        		    	}
	        		    	catch (Exception e) {
	        		    		Toast.makeText(getApplicationContext(),getString(R.string.rating_error),Toast.LENGTH_SHORT).show();
	        		    		// If neither link could be opened, "rateCounter" is stored as 1
	        		    		// instead.
	        		    		editor.putInt("rateCounter", 1);
	            				editor.commit();
	        		    	}
	        		    	
	        		    }
	                    return true;
	            }
	            return false;
	        }
		});
		
		btnMoreLWP = (RelativeLayout) findViewById(R.id.btnMoreLWP);
        	
		btnMoreLWP.setOnTouchListener(new OnTouchListener() {
			// Kept on the listener, so one Intent is reused across taps; only its data changes.
			Intent intent = null;
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            switch (event.getAction()) {
	                case MotionEvent.ACTION_DOWN:
	                	btnMoreLWP.setBackgroundResource(R.drawable.btntap);
	                	return true;
	                case MotionEvent.ACTION_UP:
	                	btnMoreLWP.setBackgroundResource(R.drawable.btn) ;
	                	
	                	 intent = new Intent(Intent.ACTION_VIEW);
						 intent.setData(Uri.parse("market://search?q=pub:"+getString(R.string.moreAppsChannelName))); 
						 try{
							 startActivity(intent);
						 }
						 catch (Exception e) {
							 try {
								 intent.setData(Uri.parse("http://play.google.com/store/search?q=pub:"+getString(R.string.moreAppsChannelName)));
								 startActivity(intent);
							 }
							 catch (Exception ex) {
								 Toast.makeText(getApplicationContext(),getString(R.string.gp_error),Toast.LENGTH_SHORT).show();
							 }
						 }
	                	
	                	return true;
	            }
	            return false;
	        }
		});
		
			
		btnSetLWP = (RelativeLayout) findViewById(R.id.btnSetLWP);
        	
		btnSetLWP.setOnTouchListener(new OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            switch (event.getAction()) {
	                case MotionEvent.ACTION_DOWN:
	                	btnSetLWP.setBackgroundResource(R.drawable.btntap);
	                	return true;
	                case MotionEvent.ACTION_UP: 
	                	btnSetLWP.setBackgroundResource(R.drawable.btn) ;
	                	startActivity(new Intent (MainActivity.this, AboutActivity.class));
	                    return true;
	            }
	            return false;
	        }
		});
	
	        
    } 
	
	@Override
	public void onStart() {
        super.onStart();

        
    }
	
	
	@Override
    protected void onPause() {
        super.onPause(); //Always call the superclass method first
        // The banner ad is paused and resumed together with the activity, and destroyed in
        // onDestroy.
        if (adView != null) adView.pause();

    }
	
	
	@Override
    public void onResume() {
        super.onResume(); //Always call the superclass method first
        if (adView != null) adView.resume();
        
        if (noticeDialog != null) {
        	// Clearing the flag first means the widget check runs only once per time the flag is
        	// set.
        	if (backFromSettings) {
        		backFromSettings = false;
        		ComponentName widget = new ComponentName(this, ClockyWidgetProvider.class);
        		AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
        		// The array is empty when no widget from this provider has been placed, and only
        		// then is the notice shown.
        		int[] idList = widgetManager.getAppWidgetIds(widget);
        		
        		if ((idList.length < 1) && (!noticeDialog.isShowing())) noticeDialog.show();    		
        	}
        }
        else {
        	// Used only when noticeDialog is null. The message is plain text, not HTML, and the
        	// dialog is not shown here.
        	noticeDialogBuilder = new AlertDialog.Builder(this).setTitle(getString(R.string.alert_title_notice))
                    .setMessage(getString(R.string.alert_message_add_widget1)+"OVDE NEKI TEXT")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    })
                    .setCancelable(false)
                    .setIcon(R.drawable.ic_launcher);
  		
  		noticeDialog = noticeDialogBuilder.create();
  		noticeDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

    }
	
	
	@Override
	public void onStop() {
		super.onStop();
		// Local broadcast, delivered only to receivers in this process that are registered for
		// this action string.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("finish_interstitial_activity"));

	}
	
	@Override
    public void onDestroy() {
        super.onDestroy(); 
        if (adView != null) adView.destroy();
                
    }
	
	
	@Override
	public void onBackPressed() {
		
		if (interstitialAd != null)
		{
			// When an ad is already loaded, it is shown and the activity finishes at once.
			if (interstitialAd.isLoaded())
			{
				onAppExit = true;
				interstitialAd.show();
				finish();
			}
			else
			{
				// Starts a load, and the listener shows the ad as soon as it arrives.
				interstitialAd.loadAd(new AdRequest.Builder().build());
				interstitialAd.setAdListener(new AdListener() {
					@Override
			        public void onAdLoaded(){
						interstitialAd.show();
			        }
						
				});
				
				// Waits 1200 ms in total. The 500 ms ticks are ignored, and onFinish always calls
				// finish, whether or not an ad was shown.
				new CountDownTimer(1200, 500) {

				     public void onTick(long millisUntilFinished) {
				     }

				     public void onFinish() {
				    	 if (interstitialAd != null) {
				    			if (interstitialAd.isLoaded()) {
				    				onAppExit = true;
									interstitialAd.show();
				    			}
				    	 }
				    	 finish();

				     }
				  }.start();
			}
		}
		else
		{
			finish();

		}
		
	}
	
	
	/**
	 * Returns 1 on success and -1 on failure; the result picks the branch in onPostExecute.
	 */
	class DownloadLatestApps extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected Integer doInBackground(Integer... arg0) {
            
        	
			// The refresh period in days comes from a string resource parsed as an integer.
			// listenerILoadImage is handed to the parser for its image callbacks.
			lap = new LatestAppsParser(getApplicationContext(), Integer.valueOf(getString(R.string.latestAppRefreshPeriodInDays)), listenerILoadImage);
			try {
				lap.parseXML(getApplicationContext());
				
			} catch (Exception e) {
				
				// Keeps the exception's message, or a label for its type when the message is null.
				if (e.getMessage()!= null) errorMessage = e.getMessage();
				else {
					if (e instanceof NullPointerException) {
						errorMessage = "NullPointerException";
					}
					else if (e instanceof IOException) {
						errorMessage = "IOException";
					}
					else if (e instanceof MalformedURLException) {
						errorMessage = "MalformedURLException";
					}
					else {
						errorMessage = "Exception";
					}
				}
			 	
				return -1;
				
			}
			
			return 1;
        }


		 @Override
		 protected void onPostExecute(Integer result) {

			// Runs on the UI thread, so views can be updated here.
			if (result == 1)
			{
				if ((lap != null) && (lap.appTitles != null))
				{
					try {
						
						// The adapter takes the parser's three lists of titles, icon links and
						// market links, all read by the same index.
						lala = new LatestAppListAdapter (getApplicationContext(), lap.appTitles, lap.appIconLinks, lap.appMarketLinks);
						
						latestAppList.setAdapter(lala);
						rlLatestAppHolder.setVisibility(View.VISIBLE);
						
						// Rows are made clickable only when market links exist and at least one
						// icon link was parsed.
						if ((latestAppList != null) && (lap != null) && 
							(lap.appMarketLinks != null) && (lap.appIconLinks.size()>0))
						{
							
							latestAppList.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0, View arg1,
										int item, long itemid) {
									
									// The tapped position indexes appMarketLinks; a null link
									// makes the tap do nothing.
									if (lap.appMarketLinks.get(item) != null)
									{
										Intent intent = new Intent(Intent.ACTION_VIEW);
										 intent.setData(Uri.parse(lap.appMarketLinks.get(item))); 
										 try{
											 startActivity(intent);
										 }
										 catch (ActivityNotFoundException e) {
											 Toast.makeText(getApplicationContext(),getString(R.string.gp_error),Toast.LENGTH_SHORT).show();
											 Log.e(LOG_TAG, getString(R.string.gp_error));
										 }
									}
									
								}
							});
						}
					}
					
					catch (Exception e) {
						if (e.getMessage()!= null) errorMessage = e.getMessage();
						else {
							if (e instanceof NullPointerException) {
								errorMessage = "NullPointerException";
							}
							else if (e instanceof IOException) {
								errorMessage = "IOException";
							}
							else if (e instanceof MalformedURLException) {
								errorMessage = "MalformedURLException";
							}
							else {
								errorMessage = "Exception";
							}
						}
						Log.e(LOG_TAG, errorMessage);
					}
				}
				else
				{
					Log.e(LOG_TAG, "Titles list null");
				}
			}
			else
			{
				Log.e(LOG_TAG, errorMessage);
				// After a failure the task pings, and the listener below decides whether to retry.
				new InternetHelper.PingGoogleTask(listener).execute();
			}
		 }
		 
			
	}
	
	/**
	 * Each time the parser reports a loaded image, IntertitialActivity is started.
	 */
	public LatestAppsParser.ILoadImage listenerILoadImage = new LatestAppsParser.ILoadImage() {
		@Override
		public void onImageLoaded() {
			
			Intent intent = new Intent(MainActivity.this, IntertitialActivity.class);
		        
		        startActivity(intent);
			
		}
	};
	
	public InternetHelper.PingGoogleTask.OnPingGoogleTask listener = new InternetHelper.PingGoogleTask.OnPingGoogleTask() {

        @Override
        public void onTaskCompleted(Boolean result) {

               if (result)
               {
            	    // Each failed download followed by a successful ping starts a new
            	    // DownloadLatestApps task.
            	    new DownloadLatestApps().execute();
               }
               	              

        }
	};
	
	
}
