/*
 * Stand-in for Google Play services' availability check: it reports the services as available,
 * so the app asks the banner stand-in for an ad, which never comes.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
