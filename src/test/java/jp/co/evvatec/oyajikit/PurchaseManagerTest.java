/*
 * Robolectric tests of PurchaseManager through OyajiActivity's game-facing methods, first with no
 * billing service and then with StandInStore bound to the store's bind intent. The game's answers
 * are read back from the "UnitySendMessage" log in the order they were sent.
 */
package jp.co.evvatec.oyajikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static jp.co.evvatec.oyajikit.OyajiActivityTest.logs;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.StandInStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The game's answers are UnitySendMessage's log. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest {

	private ActivityController<OyajiActivity> controller;

	@After
	public void destroyActivity() {
		controller.destroy();
	}

	/**
	 * initPurchase only binds; idling the main looper delivers the connection that sets billing
	 * support.
	 */
	private OyajiActivity launchAndInitPurchase() {
		controller = Robolectric.buildActivity(OyajiActivity.class).setup();
		controller.get().initPurchase();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	@Test
	public void withoutStoreNothingCanBeBought() {
		OyajiActivity activity = launchAndInitPurchase();

		// With no service registered for the bind intent, billing stays unsupported and both calls
		// answer at once with a failure.
		assertFalse(activity.checkPurchaseFunction());
		activity.requestProductInfos("a");
		activity.launchPurchaseFlow("a");
		assertEquals("PurchaseManager.OnProductInfosFailed billing unavailable", logs("UnitySendMessage").get(0));
		assertEquals("PurchaseManager.OnPurchaseFailed billing unavailable", logs("UnitySendMessage").get(1));
	}

	@Test
	public void withStoreProductsAndPurchaseResultsReachTheGame() {
		// This must match the intent PurchaseManager builds, action and package alike, for
		// StandInStore to be bound.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "Store"), new StandInStore(RuntimeEnvironment.getApplication()));
		OyajiActivity activity = launchAndInitPurchase();
		assertTrue(activity.checkPurchaseFunction());

		activity.requestProductInfos("a,b");
		// "a,b" gives two details in sku order, joined into one JSON array.
		assertEquals("PurchaseManager.OnProductInfos [{\"productId\":\"a\",\"type\":\"inapp\"},"
				+ "{\"productId\":\"b\",\"type\":\"inapp\"}]", logs("UnitySendMessage").get(0));

		activity.launchPurchaseFlow("a");
		// The request code is read from the started intent sender rather than written into the
		// test.
		int requestCode = shadowOf(activity).getLastIntentSenderRequest().requestCode;

		Intent paid = new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"a\"}").putExtra("INAPP_DATA_SIGNATURE", "sig");
		shadowOf(activity).callOnActivityResult(requestCode, Activity.RESULT_OK, paid);
		String purchase = logs("UnitySendMessage").get(1);
		assertTrue(purchase.startsWith("PurchaseManager.OnPurchase {"));
		// The purchase data JSON appears escaped as a string value.
		assertTrue(purchase.contains("\"purchaseData\":\"{\\\"productId\\\":\\\"a\\\"}\""));
		assertTrue(purchase.contains("\"signature\":\"sig\""));

		// A cancel with no data reports "canceled".
		shadowOf(activity).callOnActivityResult(requestCode, Activity.RESULT_CANCELED, null);
		assertEquals("PurchaseManager.OnPurchaseFailed canceled", logs("UnitySendMessage").get(2));

		shadowOf(activity).callOnActivityResult(requestCode + 1, Activity.RESULT_OK, paid);
		// A foreign request code is passed over, so no fourth message is sent.
		assertEquals(3, logs("UnitySendMessage").size());
	}
}
