/*
 * Robolectric tests of how MainActivity fetches the latest-apps list over HTTP from a local server
 * and saves it under the app's files directory. They also cover falling back to that saved copy
 * and launching the own-app interstitial. The @After hook stops whatever server is left in the
 * field, so a test that stops it early sets the field to null. Failures are staged in three ways:
 * an empty temporary root, an edited XML, or a handler that answers 404 after its first request.
 */
package com.ZenroDor;

import static com.ZenroDor.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cute.heartsclockwidget.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import util.LatestAppsParser;

@RunWith(RobolectricTestRunner.class)
public class LatestAppsTest {
	/**
	 * Local content tree. Its parent is the root passed to serve, so requests under /content
	 * resolve here.
	 */
	static final File CONTENT = new File("stubs/server/content");
	@Rule public TemporaryFolder serverRoot = new TemporaryFolder();
	Context app = RuntimeEnvironment.getApplication();
	/**
	 * The app keeps its saved latest_apps.xml and the interstitial icon here.
	 */
	File appFiles = new File(app.getFilesDir(), "com.cute.heartsclockwidget");
	HttpServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop(0);
	}

	ListView launchAndWaitForList() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleUntil(() -> activity.findViewById(R.id.rlLatestAppHolder).getVisibility() == View.VISIBLE);
		return activity.findViewById(R.id.latestAppList);
	}

	/**
	 * getChildAt counts only laid-out children, so the row must be on screen.
	 */
	static String title(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.latestAppTitle)).getText().toString();
	}

	/**
	 * Under the German locale the first two titles come back localised, while the third keeps its
	 * English title.
	 */
	@Test
	@Config(qualifiers = "de")
	public void listComesFromTheServerInThePhonesLanguageThenFromTheSavedCopy() throws Exception {
		server = serve(CONTENT.getParentFile());
		ListView list = launchAndWaitForList();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Sternenuhr", title(list, 0));
		assertEquals("Monduhr", title(list, 1));
		assertEquals("Sun Clock", title(list, 2));
		ImageView icon = list.getChildAt(0).findViewById(R.id.latestAppIcon);
		idleUntil(() -> icon.getDrawable() instanceof BitmapDrawable);
		// Checks a pixel of the first row's icon, because a BitmapDrawable alone does not prove
		// the served icon arrived.
		assertEquals(0xFF1565C0, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(48, 48));
		// The saved copy must match the served XML byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(CONTENT, "LiveWallpapersAndBackgrounds/latest_apps.xml").toPath()),
				Files.readAllBytes(new File(appFiles, "latest_apps.xml").toPath()));

		// With the server gone, the second launch can fill the list only from the saved copy. The
		// field is cleared so the @After hook does not stop the server a second time.
		server.stop(0);
		server = null;
		list = launchAndWaitForList();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Sternenuhr", title(list, 0));
	}

	@Test
	public void aFailedIconDownloadAfterTheListFallsBackToTheSavedCopyWithoutDoublingIt() throws Exception {
		File lists = new File(serverRoot.getRoot(), "content/LiveWallpapersAndBackgrounds");
		lists.mkdirs();
		String xml = Files.readString(new File(CONTENT, "LiveWallpapersAndBackgrounds/latest_apps.xml").toPath());
		// The served list points to new_promo.png, which the linked icons directory lacks, so the
		// list downloads but the icon fails.
		Files.writeString(new File(lists, "latest_apps.xml").toPath(), xml.replace("icons/promo.png", "icons/new_promo.png"));
		Files.createSymbolicLink(new File(lists, "icons").toPath(), new File(CONTENT, "LiveWallpapersAndBackgrounds/icons").getAbsoluteFile().toPath());
		appFiles.mkdirs();
		// The unedited XML is already saved, so the fallback must show its 3 rows once, not 6.
		Files.writeString(new File(appFiles, "latest_apps.xml").toPath(), xml);
		server = serve(serverRoot.getRoot());
		assertEquals(3, launchAndWaitForList().getAdapter().getCount());
	}

	@Test
	public void aFailedListSaveAfterTheIconFallsBackToTheSavedCopyAndShowsTheInterstitialOnce() throws Exception {
		File xml = new File(CONTENT, "LiveWallpapersAndBackgrounds/latest_apps.xml");
		appFiles.mkdirs();
		Files.copy(xml.toPath(), new File(appFiles, "latest_apps.xml").toPath());
		server = serve(CONTENT.getParentFile());
		AtomicInteger listRequests = new AtomicInteger();
		// Replaces the list handler: the first request gets 200 and every later one 404, with the
		// same body each time.
		server.createContext("/content/LiveWallpapersAndBackgrounds/latest_apps.xml", exchange -> {
			byte[] body = Files.readAllBytes(xml.toPath());
			exchange.sendResponseHeaders(listRequests.getAndIncrement() == 0 ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		assertEquals(3, launchAndWaitForList().getAdapter().getCount());
		int interstitials = 0;
		// Drains every activity the application started and counts those aimed at
		// IntertitialActivity. Exactly one is expected even though the list was loaded twice.
		for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
			if (IntertitialActivity.class.getName().equals(started.getComponent().getClassName())) interstitials++;
		assertEquals(1, interstitials);
	}

	@Test
	public void tappingARowOpensItsMarketLinkOrToastsAnError() throws Exception {
		server = serve(CONTENT.getParentFile());
		ListView list = launchAndWaitForList();
		// Row 1 must open the market page of com.example.moonclock. Started activities that carry
		// no data are skipped until that intent is found.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (opened.getData() == null) opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=com.example.moonclock", opened.getDataString());

		strictActivities();
		list.performItemClick(list.getChildAt(1), 1, 0);
		// After strictActivities the same tap is expected to toast gp_error.
		assertEquals(app.getString(R.string.gp_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedDownloadWithNoSavedCopyPingsAndDownloadsAgainWhenTheNetAnswers() throws Exception {
		// An empty server root makes the first download fail. With no saved copy, the holder stays
		// invisible once a line is logged under LOG_TAG.
		server = serve(serverRoot.getRoot());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleUntil(() -> !ShadowLog.getLogsForTag(MainActivity.LOG_TAG).isEmpty());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.rlLatestAppHolder).getVisibility());

		// Linking the content tree into the served root lets later requests succeed. The holder
		// must then turn visible without a relaunch.
		Files.createSymbolicLink(new File(serverRoot.getRoot(), "content").toPath(), CONTENT.getAbsoluteFile().toPath());
		idleUntil(() -> activity.findViewById(R.id.rlLatestAppHolder).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rlLatestAppHolder).getVisibility());
	}

	@Test
	public void ownAppInterstitialShowsTheIconAndOpensItsStorePage() throws Exception {
		server = serve(CONTENT.getParentFile());
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		idleUntil(() -> main.get().findViewById(R.id.rlLatestAppHolder).getVisibility() == View.VISIBLE);
		// The stored interstitial target is com.example.starclock, and its icon is saved as
		// interstitial/promo.png.
		assertEquals("com.example.starclock", app.getSharedPreferences(MainActivity.SHARED_PREFS_NAME, 0).getString("interstitialAdPackageName", null));
		assertTrue(new File(appFiles, "interstitial/promo.png").isFile());
		Intent started = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(IntertitialActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(310, LatestAppsParser.interstitialBitmap.getWidth());

		IntertitialActivity interstitial = Robolectric.buildActivity(IntertitialActivity.class, started).setup().get();
		View image = interstitial.findViewById(android.R.id.content);
		image = ((android.view.ViewGroup) image).getChildAt(0);
		// This is the very bitmap object held in the static field, checked by identity.
		assertSame(LatestAppsParser.interstitialBitmap, ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap());
		image.performClick();
		assertEquals("market://details?id=com.example.starclock", shadowOf(interstitial).getNextStartedActivity().getDataString());
		assertTrue(interstitial.isFinishing());

		// A second interstitial stays open until MainActivity stops. Stopping it must then finish
		// that interstitial once the looper idles.
		IntertitialActivity second = Robolectric.buildActivity(IntertitialActivity.class, started).setup().get();
		main.pause().stop();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(second.isFinishing());
	}
}
