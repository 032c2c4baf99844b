/*
 * Runnable walkthrough rather than a test with assertions: it binds StandInStore, launches
 * OyajiActivity, makes each ad and billing call the game makes once, and drives the nend adapter
 * as AdMob mediation would. All Android log output, including the game messages, is printed to
 * stdout.
 */
package jp.co.evvatec.oyajikit;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.android.vending.billing.StandInStore;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (see README): OyajiActivity launched as Android does, and each of the game's calls made
 * once; the Android log goes to stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void run() {
		// Sends every Log call to stdout as well as to the in-memory log.
		ShadowLog.stream = System.out;
		// Registered before launch so the bind made by initPurchase finds StandInStore.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "StandInStore"), new StandInStore(RuntimeEnvironment.getApplication()));

		OyajiActivity activity = Robolectric.buildActivity(OyajiActivity.class).setup().get();

		// initAd comes first because the visibility calls do nothing before it.
		activity.initAd();
		activity.setTopIconAdVisivliry(true);
		activity.setBottomIconAdVisivliry(true);
		activity.setAPViewVisivliry(true);
		activity.setBannerAdVisivliry(true);
		activity._showAidAd();
		Log.d("UnityHostExample", "_isOpenAidAd " + activity._isOpenAidAd());

		activity.initPurchase();
		// Without this idle the service is not yet connected and checkPurchaseFunction logs false.
		shadowOf(Looper.getMainLooper()).idle();
		Log.d("UnityHostExample", "checkPurchaseFunction " + activity.checkPurchaseFunction());
		activity.requestProductInfos("coin_100,coin_500");
		// Nothing handles the store screen, so only the request code of the started intent is
		// logged.
		activity.launchPurchaseFlow("coin_100");
		Log.d("UnityHostExample", "store screen started for request "
				+ shadowOf(activity).getLastIntentSenderRequest().requestCode);

		// AdMob mediation's part: it creates the adapter by class name and requests a banner.
		new NendAdapter().requestBannerAd(new CustomEventBannerListener() {
			@Override
			public void onReceivedAd(View view) {
				Log.d("UnityHostExample", "AdMob onReceivedAd " + view);
			}

			@Override
			public void onFailedToReceiveAd() {
				Log.d("UnityHostExample", "AdMob onFailedToReceiveAd");
			}

			@Override
			public void onClick() {
				Log.d("UnityHostExample", "AdMob onClick");
			}
		}, activity, "nend", "", null, null, null);
		// Runs the posted received-ad callback so that "AdMob onReceivedAd" is logged.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
