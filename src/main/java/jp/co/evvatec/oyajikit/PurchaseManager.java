/*
 * Singleton bridge from the Unity game to Google Play in-app billing version 3, which runs as a
 * bound service. initPurchase stores the activity and binds, and the ServiceConnection later fills
 * in the service and billingSupported; canPurchase gates the product query and the buy flow on
 * that flag. The buy screen's result returns through the activity's handleActivityResult, matched
 * by its request code. Every answer, success or failure, is sent to the game object
 * "PurchaseManager" through sendToGame. destroy unbinds and clears all state, so initPurchase must
 * run again before billing works.
 */
package jp.co.evvatec.oyajikit;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton for Google Play's in-app billing (API 3, a bound service). Every answer goes to the
 * game through UnityPlayer.UnitySendMessage; nothing throws into the caller.
 */
public class PurchaseManager {

	public static final String TAG = "PurchaseManager";

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static PurchaseManager instance = new PurchaseManager();

	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final int BILLING_RESPONSE_RESULT_OK = 0;
	/**
	 * Marks the buy screen's result so that handleActivityResult claims only that result and
	 * passes every other request code back to the activity.
	 */
	private static final int PURCHASE_REQUEST_CODE = 10001;

	private Activity activity;
	private IInAppBillingService service;
	/**
	 * True only when bindService accepted the binding, so destroy unbinds only a connection that
	 * was made.
	 */
	private boolean bound;
	/**
	 * Stays false until the connection callback's check returns OK; disconnect and destroy reset
	 * it, and both billing calls refuse to run while it is false.
	 */
	private boolean billingSupported;

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			service = IInAppBillingService.Stub.asInterface(binder);
			// If destroy has already cleared the activity, the check is skipped and
			// billingSupported stays false even though a service arrived.
			if (null == service || null == activity) {
				Log.d(TAG, "PurchaseManager no billing service");
				return;
			}
			try {
				// On a RemoteException the assignment never happens, so the flag keeps its old
				// value, which is false on a first connection.
				billingSupported = BILLING_RESPONSE_RESULT_OK ==
						service.isBillingSupported(API_VERSION, activity.getPackageName(), ITEM_TYPE_INAPP);
			} catch (RemoteException e) {
				Log.d(TAG, "PurchaseManager isBillingSupported " + e);
			}
			Log.d(TAG, "PurchaseManager billing supported " + billingSupported);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clearing both makes canPurchase false until the service connects again.
			service = null;
			billingSupported = false;
		}
	};

	private PurchaseManager() {

	}

	public static PurchaseManager getInstance() {
		return PurchaseManager.instance;
	}

	public void initPurchase(Activity activity) {
		Log.d(TAG, "PurchaseManager initPurchase");
		// Stored before binding because the connection callback reads the package name from it.
		this.activity = activity;
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// The connection arrives later on the main thread, so canPurchase is still false right
		// after this returns.
		bound = activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	public boolean canPurchase() {
		return billingSupported;
	}

	/**
	 * skus are comma-separated. The DETAILS_LIST entries go to the game as one JSON array.
	 */
	public void requestProductInfos(String skus) {
		if (!canPurchase()) {
			sendToGame("OnProductInfosFailed", "billing unavailable");
			return;
		}
		Bundle query = new Bundle();
		// Split on commas with no trimming: "a,b" queries "a" and "b", while "a, b" queries "a"
		// and " b", and an empty string queries one empty sku.
		query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(Arrays.asList(skus.split(","))));
		try {
			Bundle details = service.getSkuDetails(API_VERSION, activity.getPackageName(), ITEM_TYPE_INAPP, query);
			int response = details.getInt("RESPONSE_CODE");
			if (response != BILLING_RESPONSE_RESULT_OK) {
				sendToGame("OnProductInfosFailed", "response code " + response);
				return;
			}
			// Each DETAILS_LIST entry is already a JSON object string, so joining with commas
			// inside brackets gives a JSON array, for example
			// [{"productId":"a"},{"productId":"b"}].
			sendToGame("OnProductInfos", "[" + TextUtils.join(",", details.getStringArrayList("DETAILS_LIST")) + "]");
		} catch (RemoteException e) {
			sendToGame("OnProductInfosFailed", e.toString());
		}
	}

	/**
	 * Starts the store's buy intent; its result comes back through handleActivityResult.
	 */
	public void launchPurchaseFlow(String sku) {
		Log.d(TAG, "PurchaseManager launchPurchaseFlow " + sku);
		if (!canPurchase()) {
			sendToGame("OnPurchaseFailed", "billing unavailable");
			return;
		}
		try {
			// The developer payload is always empty.
			Bundle buy = service.getBuyIntent(API_VERSION, activity.getPackageName(), sku, ITEM_TYPE_INAPP, "");
			int response = buy.getInt("RESPONSE_CODE");
			if (response != BILLING_RESPONSE_RESULT_OK) {
				sendToGame("OnPurchaseFailed", "response code " + response);
				return;
			}
			PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
			activity.startIntentSenderForResult(buyIntent.getIntentSender(), PURCHASE_REQUEST_CODE,
					new Intent(), 0, 0, 0);
		} catch (Exception e) {
			// RemoteException, or SendIntentException when the store screen can't be started.
			sendToGame("OnPurchaseFailed", e.toString());
		}
	}

	/**
	 * Returns false for request codes that are not the purchase's, so the activity hands them on.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != PURCHASE_REQUEST_CODE) {
			return false;
		}
		// A null intent gives -1, which can never pass as OK; a missing RESPONSE_CODE extra counts
		// as OK.
		int response = null == data ? -1 : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		// Both the activity result and the store's response code must be OK before data is read.
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
			Map<String, String> purchase = new HashMap<String, String>();
			purchase.put("purchaseData", data.getStringExtra("INAPP_PURCHASE_DATA"));
			purchase.put("signature", data.getStringExtra("INAPP_DATA_SIGNATURE"));
			// purchaseData goes in as a string, so its JSON is escaped inside the outer object
			// rather than nested.
			sendToGame("OnPurchase", new JSONObject(purchase).toString());
		} else if (resultCode == Activity.RESULT_CANCELED) {
			sendToGame("OnPurchaseFailed", "canceled");
		} else {
			// For example RESULT_OK (-1) with a null intent sends "result -1 response code -1".
			sendToGame("OnPurchaseFailed", "result " + resultCode + " response code " + response);
		}
		// Every purchase request code is consumed, whatever the outcome.
		return true;
	}

	public void destroy() {
		if (bound) {
			// Unbinding needs the stored activity, which is why it is cleared only afterwards.
			activity.unbindService(connection);
			bound = false;
		}
		service = null;
		billingSupported = false;
		activity = null;
	}

	private static void sendToGame(String method, String message) {
		// Delivery is by object name, so the Unity scene needs a game object called
		// "PurchaseManager" with these method names.
		UnityPlayer.UnitySendMessage("PurchaseManager", method, message);
	}
}
