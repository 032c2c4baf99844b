/*
 * Robolectric tests of OyajiActivity's ad calls: the overlay added by initAd, icon, promotion and
 * banner visibility, the full-screen ad and the nend banner adapter. Each test launches a fresh
 * activity through launch, and the @After hook destroys it. The ad SDKs log their calls, so many
 * assertions read those logs through OyajiActivityTest.logs.
 */
package jp.co.evvatec.oyajikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static jp.co.evvatec.oyajikit.OyajiActivityTest.logs;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.mediation.customevent.CustomEventBannerListener;

import net.nend.android.NendAdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Robolectric's display is 320x470. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

	private ActivityController<OyajiActivity> controller;

	@After
	public void destroyActivity() {
		controller.destroy();
	}

	private OyajiActivity launch() {
		controller = Robolectric.buildActivity(OyajiActivity.class).setup();
		return controller.get();
	}

	@Test
	public void initAdAddsOverlayOnceUntilTheActivityIsDestroyed() {
		OyajiActivity activity = launch();
		activity.initAd();
		activity.initAd();
		// Two children: the player view and one overlay, since the second initAd adds nothing.
		assertEquals(2, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.topIconCellLayout).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.bottomIconCellLayout).getVisibility());
		View promotion = activity.findViewById(R.id.webview1);
		// The promotion view sits at 56% of the width and 60% of the height: 320 × 0.56 = 179.2
		// and 470 × 0.6 = 282.
		assertEquals(320 * 0.56f, promotion.getTranslationX(), 0.01f);
		assertEquals(470 * 0.6f, promotion.getTranslationY(), 0.01f);

		controller.destroy();
		// A new activity gets its overlay and its full-screen ad again, so the once-only rule
		// holds per activity, not per process.
		activity = launch();
		activity.initAd();
		assertEquals(2, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
		activity._showAidAd();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void visibilityCallsActOnlyAfterInitAd() {
		OyajiActivity activity = launch();
		activity.setTopIconAdVisivliry(true);
		activity.initAd();
		// The call before initAd reached no icon loader, and initAd itself starts none.
		assertTrue(logs("IconLoader").isEmpty());

		View top = activity.findViewById(R.id.topIconCellLayout), bottom = activity.findViewById(R.id.bottomIconCellLayout);
		View promotion = activity.findViewById(R.id.webview1);
		activity.setTopIconAdVisivliry(true);
		activity.setBottomIconAdVisivliry(true);
		activity.setAPViewVisivliry(false);
		assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.INVISIBLE),
				Arrays.asList(top.getVisibility(), bottom.getVisibility(), promotion.getVisibility()));
		activity.setTopIconAdVisivliry(false);
		activity.setBottomIconAdVisivliry(false);
		activity.setAPViewVisivliry(true);
		assertEquals(Arrays.asList(View.INVISIBLE, View.INVISIBLE, View.VISIBLE),
				Arrays.asList(top.getVisibility(), bottom.getVisibility(), promotion.getVisibility()));
		// Each true starts a loader with three cells and each false stops it, once for the top row
		// and once for the bottom, giving start, start, stop, stop.
		String start = "startLoading YOUR_ASTA_MEDIA_CODE cells=3", stop = "stopLoading YOUR_ASTA_MEDIA_CODE";
		assertEquals(Arrays.asList(start, start, stop, stop), logs("IconLoader"));
	}

	@Test
	public void bannerShowsAtItsPositionAndFalseTearsDown() {
		OyajiActivity activity = launch();
		activity.setBannerAdVisivliry(true);
		assertTrue(logs("ImobileSdkAd").contains("showAd YOUR_IMOBILE_BANNER_SPOT_ID at 17,427"));
		activity.setBannerAdVisivliry(false);
		assertTrue(logs("ImobileSdkAd").contains("activityDestory"));
	}

	@Test
	public void fullScreenAdIsOpenUntilClosedAndBackKeyAdFinishes() {
		OyajiActivity activity = launch();
		activity._showAidAd();
		// Before initAd the full-screen spot is not set up, so showing fails and nothing counts as
		// open.
		assertFalse(activity._isOpenAidAd());
		activity._showAidAdBackKey();
		assertFalse(activity._isOpenAidAd());
		activity.initAd();
		activity._showAidAd();
		assertTrue(activity._isOpenAidAd());
		ShadowDialog.getLatestDialog().dismiss();
		// Idling the main looper runs the dismiss callback that clears the open flag.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity._isOpenAidAd());

		activity._showAidAdBackKey();
		assertFalse(activity.isFinishing());
		ShadowDialog.getLatestDialog().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		// The back-key variant finishes the activity only once its ad has closed.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void nendAdapterPassesReceivedClickAndFailureToAdMob() {
		final List<Object> calls = new ArrayList<Object>();
		NendAdapter adapter = new NendAdapter();
		adapter.requestBannerAd(new CustomEventBannerListener() {
			public void onReceivedAd(View view) { calls.add(view); }
			public void onFailedToReceiveAd() { calls.add("failed"); }
			public void onClick() { calls.add("click"); }
		}, launch(), "", "", null, null, null);
		// The received-ad callback is posted to the main looper, so calls is empty until it idles.
		shadowOf(Looper.getMainLooper()).idle();
		NendAdView view = (NendAdView) calls.get(0);
		view.performClick();
		adapter.onFailedToReceiveAd(view);
		adapter.destroy();
		// After destroy the click no longer reaches the listener, so the list ends with one click
		// and one failure.
		view.performClick();
		assertEquals(Arrays.asList(view, "click", "failed"), calls);
	}
}
