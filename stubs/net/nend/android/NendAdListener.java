// Stand-in for the nend ad SDK's banner listener.
package net.nend.android;

public interface NendAdListener {

	void onReceiveAd(NendAdView view);

	void onFailedToReceiveAd(NendAdView view);

	void onClick(NendAdView view);
}
