// Stand-in for the AMoAd SDK: no promotion is fetched; the trigger call is logged.
package com.amoad.amoadsdk;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;

public class AMoAdSdk {

	public static void showTrigger(Activity activity, String sid, WebView webView) {
		Log.d("AMoAdSdk", "showTrigger " + sid);
	}
}
