// Stand-in for the i-mobile ad SDK: no ad network is reached. It keeps the registered and started
// spots, shows a full-screen ad as a plain dialog naming its spot or fails, and logs the inline banner.
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

public class ImobileSdkAd {

	public static final String TAG = "ImobileSdkAd";

	private static final Set<String> registeredSpots = new HashSet<String>();
	private static final Set<String> startedSpots = new HashSet<String>();

	public static void registerSpotFullScreen(Activity activity, String publisherId, String mediaId, String spotId) {
		Log.d(TAG, "registerSpotFullScreen " + spotId);
		registeredSpots.add(spotId);
	}

	public static void registerSpotInline(Activity activity, String publisherId, String mediaId, String spotId) {
		Log.d(TAG, "registerSpotInline " + spotId);
		registeredSpots.add(spotId);
	}

	public static void start(String spotId) {
		Log.d(TAG, "start " + spotId);
		if (registeredSpots.contains(spotId)) {
			startedSpots.add(spotId);
		}
	}

	public static void showAd(Activity activity, String spotId, final ImobileSdkAdListener listener) {
		if (!startedSpots.contains(spotId)) {
			Log.d(TAG, "showAd " + spotId + ": not registered and started");
			listener.onFailed();
			return;
		}
		Log.d(TAG, "showAd " + spotId);
		TextView text = new TextView(activity);
		text.setText(spotId);
		Dialog dialog = new Dialog(activity);
		dialog.setContentView(text);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				listener.onAdCloseCompleted();
			}
		});
		dialog.show();
	}

	public static void showAd(Activity activity, String spotId, int x, int y, boolean adjust) {
		Log.d(TAG, "showAd " + spotId + " at " + x + "," + y + (startedSpots.contains(spotId) ? "" : ": not started"));
	}

	public static void activityDestory() {
		Log.d(TAG, "activityDestory");
		registeredSpots.clear();
		startedSpots.clear();
	}
}
