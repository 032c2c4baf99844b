// Stand-in for the i-mobile ad SDK's listener: told when a full-screen ad has closed or failed.
package jp.co.imobile.sdkads.android;

public abstract class ImobileSdkAdListener {

	public void onAdCloseCompleted() {
	}

	public void onFailed() {
	}
}
