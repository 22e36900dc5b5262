/*
 * Checks that when the interstitial market link names this app's own package, the parser returns
 * the file name of the alternate icon, which is the last path segment of its link. It also checks
 * that the alternate link's package is stored under interstitialAdPackageName in the app's shared
 * preferences.
 */
package util;

import static org.junit.Assert.*;

import android.content.Context;

import com.ZenroDor.MainActivity;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LatestAppsParserTest {

	@Test
	public void anInterstitialLinkToThisAppIsSwappedForTheAlternate() {
		Context app = RuntimeEnvironment.getApplication();
		HashMap<String, String> links = new HashMap<String, String>();
		links.put("interstitialIconLink", "http://host/icons/promo.png");
		links.put("interstitialMarketLink", "market://details?id=com.cute.heartsclockwidget");
		links.put("interstitialAltIconLink", "http://host/icons/promo_alt.png");
		links.put("interstitialAltMarketLink", "market://details?id=com.example.moonclock");
		assertEquals("promo_alt.png", new LatestAppsParser(app, 7, null).getIntertitialImageName(app, links));
		assertEquals("com.example.moonclock", app.getSharedPreferences(MainActivity.SHARED_PREFS_NAME, 0).getString("interstitialAdPackageName", null));
	}
}
