// Stand-in for the Play Store's billing service: supports in-app billing API 3, describes the
// skus it is asked for, and gives a buy intent for a store screen that nothing in the app handles.
// It answers unpaid: nothing here reports a purchase.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StandInStore extends IInAppBillingService.Stub {

	private static final int RESULT_OK = 0;
	private static final int RESULT_BILLING_UNAVAILABLE = 3;

	private final Context context;

	public StandInStore(Context context) {
		this.context = context;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion == 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			Map<String, String> detail = new HashMap<String, String>();
			detail.put("productId", sku);
			detail.put("type", type);
			details.add(new JSONObject(detail).toString());
		}
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", isBillingSupported(apiVersion, packageName, type));
		result.putStringArrayList("DETAILS_LIST", details);
		return result;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Intent storeScreen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", isBillingSupported(apiVersion, packageName, type));
		result.putParcelable("BUY_INTENT",
				PendingIntent.getActivity(context, 0, storeScreen, PendingIntent.FLAG_IMMUTABLE));
		return result;
	}
}
