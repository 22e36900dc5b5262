package com.ZenroDor;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cute.heartsclockwidget.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, as a launcher would: the content-server stand-in runs,
 * the app's HTTP goes to it through the JVM's proxy setting, MainActivity is launched and its
 * list loads. It prints what the screen shows and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		HttpServer server = TestSupport.serve(new File("stubs/server"));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View listHolder = activity.findViewById(R.id.rlLatestAppHolder);
		TestSupport.idleUntil(() -> listHolder.getVisibility() == View.VISIBLE);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		server.stop(0);

		System.out.println(((TextView) activity.findViewById(R.id.txtAppTitle)).getText());
		System.out.println(((TextView) activity.findViewById(R.id.txtLWPSufix)).getText());
		ListView list = activity.findViewById(R.id.latestAppList);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("  " + ((TextView) row.findViewById(R.id.latestAppTitle)).getText());
		}

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screen.png");
	}
}
