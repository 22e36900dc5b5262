/*
 * Full-screen image activity with two ways out: the tap handler, and a local finish broadcast that
 * is registered in onCreate and released in onDestroy. The bitmap is read from a static field at
 * creation time, so it must already be loaded when the activity starts.
 */
package com.ZenroDor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import util.LatestAppsParser;

/**
 * Own-app interstitial: it shows the icon that LatestAppsParser loaded. A tap opens the store page
 * of the stored interstitialAdPackageName and closes it. MainActivity.onStop closes it through the
 * local broadcast "finish_interstitial_activity".
 */
public class IntertitialActivity extends Activity {

	/**
	 * Kept in a field so that onDestroy unregisters the same receiver instance that onCreate
	 * registered.
	 */
	BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView interstitialImage = new ImageView(this);
		interstitialImage.setImageBitmap(LatestAppsParser.interstitialBitmap);
		interstitialImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When no name has been stored, the empty default still builds a market URI, just
				// one with no package id.
				String packageName = getSharedPreferences(MainActivity.SHARED_PREFS_NAME, MODE_PRIVATE).getString("interstitialAdPackageName", "");
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
				}
				catch (ActivityNotFoundException e) {
					// This is thrown when no app handles market URIs; the activity still finishes
					// below either way.
					Toast.makeText(getApplicationContext(), getString(R.string.gp_error), Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		});
		setContentView(interstitialImage);
		LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("finish_interstitial_activity"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver is released when the activity
		// is destroyed.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
	}
}
