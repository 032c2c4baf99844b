/*
 * Wraps a Nend banner as a Google mediation custom-event banner: requestBannerAd builds and loads
 * a NendAdView with this object as its listener, and the Nend callbacks pass load results and
 * clicks on to the stored mediation listener. destroy detaches the listener and drops both
 * references.
 */
package jp.co.evvatec.oyajikit;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

public class NendAdapter implements CustomEventBanner, NendAdListener {

	private NendAdView adView;
	
	private CustomEventBannerListener customEventBannerListener;
	
	/**
	 * Shared by all instances; each request takes the next value (0, 1, 2…), which is used only to
	 * tag log lines.
	 */
	private static int nextId = 0;
	
	private int instanceId;
	
	@Override
	public void destroy() {
		Log.d("AdManager", "NendAdapter destroy " + instanceId);
		// Requires that requestBannerAd ran first, or adView is still null here.
		adView.removeListener();
		adView = null;
		customEventBannerListener = null;
	}

	@Override
	public void requestBannerAd(CustomEventBannerListener customEventBannerListener, Activity activity, String nendSpotIdStr,
			String nendApiKey, AdSize adSize, MediationAdRequest mediationAdRequest, Object obj) {
		
		instanceId = nextId++;
		Log.d("AdManager", "NendAdapter create adView " + instanceId);
		
		Resources resources = activity.getResources();
		
		// The spot id and key come from app string resources, so the nendSpotIdStr and nendApiKey
		// arguments are not used; a non-numeric spot id string makes parseInt throw
		// NumberFormatException.
		int nendSpotId = Integer.parseInt(resources.getString(R.string.nend_spot_id));
		nendApiKey = resources.getString(R.string.nend_api_key);
		adView = new NendAdView(activity, nendSpotId, nendApiKey);
		
		adView.setListener(this);
		
		adView.loadAd();
		
		this.customEventBannerListener = customEventBannerListener;
	}

	@Override
	public void onReceiveAd(NendAdView view) {
		Log.d("AdManager", "\t\tNendAdapter onReceiveAd");
		// The view is paused before it is handed to mediation.
		adView.pause();
		customEventBannerListener.onReceivedAd(adView);
	}

	@Override
	public void onFailedToReceiveAd(NendAdView view) {
		Log.d("AdManager", "\t\tNendAdapter onFailedToReceiveAd");
		adView.pause();
		customEventBannerListener.onFailedToReceiveAd();
	}

	@Override
	public void onClick(NendAdView view) {
		Log.d("AdManager", "\t\tNendAdapter onClick");
		customEventBannerListener.onClick();
	}

}
