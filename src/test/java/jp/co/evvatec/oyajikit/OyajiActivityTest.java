package jp.co.evvatec.oyajikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OyajiActivityTest {

	@Test
	public void launchShowsPlayerFullScreenAndSendsOrderedCvBroadcast() {
		final List<Intent> received = new ArrayList<Intent>();
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				assertTrue(isOrderedBroadcast());
				received.add(intent);
			}
		}, new IntentFilter("jp.maru.mrd.ACTION_CV"), Context.RECEIVER_EXPORTED);

		ActivityController<OyajiActivity> controller = Robolectric.buildActivity(OyajiActivity.class).setup();
		OyajiActivity activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();

		ViewGroup content = activity.findViewById(android.R.id.content);
		assertEquals(1, content.getChildCount());
		assertEquals(View.class, content.getChildAt(0).getClass());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(1, received.size());
		assertEquals("YOUR_AST_PROMOTION_ID", received.get(0).getStringExtra("ast-promotion"));
		assertEquals(activity.getPackageName(), received.get(0).getStringExtra("src-package"));
		assertTrue(received.get(0).getLongExtra("timestamp", 0) > 0);
		controller.destroy();
	}
}
