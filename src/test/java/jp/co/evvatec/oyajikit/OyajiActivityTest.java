/*
 * Robolectric tests of OyajiActivity's launch, its zip extraction and its link methods. logs is
 * shared with the other test classes, which read logged SDK calls and game messages through it.
 */
package jp.co.evvatec.oyajikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class OyajiActivityTest {

	/**
	 * Returns the message texts logged under one tag, oldest first.
	 */
	static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void launchShowsPlayerFullScreenAndSendsOrderedCvBroadcast() {
		final List<Intent> received = new ArrayList<Intent>();
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Fails the test unless the activity sends the conversion intent as an ordered
				// broadcast.
				assertTrue(isOrderedBroadcast());
				received.add(intent);
			}
		}, new IntentFilter("jp.maru.mrd.ACTION_CV"), Context.RECEIVER_EXPORTED);

		ActivityController<OyajiActivity> controller = Robolectric.buildActivity(OyajiActivity.class).setup();
		OyajiActivity activity = controller.get();
		// Idling delivers the broadcast sent during launch.
		shadowOf(Looper.getMainLooper()).idle();

		ViewGroup content = activity.findViewById(android.R.id.content);
		assertEquals(1, content.getChildCount());
		// The exact class View is the player's own view, so the content holds nothing else before
		// initAd.
		assertEquals(View.class, content.getChildAt(0).getClass());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(1, received.size());
		assertEquals("YOUR_AST_PROMOTION_ID", received.get(0).getStringExtra("ast-promotion"));
		assertEquals(activity.getPackageName(), received.get(0).getStringExtra("src-package"));
		assertTrue(received.get(0).getLongExtra("timestamp", 0) > 0);
		controller.destroy();
	}

	@Test
	public void decompressUnzipsIntoFilesDirAndSkipsEscapingEntries() throws Exception {
		OyajiActivity activity = Robolectric.buildActivity(OyajiActivity.class).setup().get();
		File files = activity.getFilesDir(), zip = new File(activity.getCacheDir(), "data.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// "../up.txt" would land beside filesDir; b.txt after it checks that extraction goes on
		// past a skipped entry.
		for (String name : new String[] {"a.txt", "../up.txt", "b.txt"}) {
			out.putNextEntry(new ZipEntry(name));
			out.write(name.getBytes());
		}
		out.close();

		assertTrue(activity.decompress(zip.getPath()));
		// Each entry's content is its own name, so this checks both the path and the bytes.
		assertEquals("a.txt", new String(Files.readAllBytes(new File(files, "a.txt").toPath())));
		assertTrue(new File(files, "b.txt").exists());
		assertFalse(new File(files.getParentFile(), "up.txt").exists());
		// A missing archive makes decompress return false instead of throwing.
		assertFalse(activity.decompress(new File(activity.getCacheDir(), "none.zip").getPath()));
	}

	@Test
	public void linksStartViewIntentsAndLineOnlyWhereALineAppTakesIt() {
		OyajiActivity activity = Robolectric.buildActivity(OyajiActivity.class).setup().get();
		Intent line = new Intent(Intent.ACTION_VIEW, Uri.parse("line://msg/text/hi"));
		// With nothing resolving the LINE intent, no activity is started.
		assertFalse(activity.sendLineMessage("hi"));
		for (String packageName : new String[] {"com.example.other", "jp.naver.line.android"}) {
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = packageName;
			shadowOf(activity.getPackageManager()).addResolveInfoForIntent(line, info);
			// Resolve infos accumulate: the first pass has only another app and returns false, the
			// second adds the LINE app and returns true.
			assertEquals(packageName.startsWith("jp.naver.line"), activity.sendLineMessage("hi"));
		}
		activity.openBrowser("https://example.com/");
		activity.openGooglePlayDetail("com.example.app");
		activity.openGooglePlayList("Example");
		// getNextStartedActivity returns the newest intent first, so these run in reverse call
		// order and the single LINE intent comes last.
		for (String uri : new String[] {"market://search?q=pub:Example", "market://details?id=com.example.app",
				"https://example.com/", "line://msg/text/hi"}) {
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, started.getAction());
			assertEquals(uri, started.getDataString());
		}
		// Only four intents were started, so the failed LINE attempt started none.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
