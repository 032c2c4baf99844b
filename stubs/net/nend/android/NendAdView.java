// Stand-in for the nend ad SDK's banner: a plain view; no ad network is reached. loadAd tells the
// listener, later, that the ad was received, and a click on the view is passed on.
package net.nend.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class NendAdView extends View {

	private NendAdListener listener;

	public NendAdView(Context context, int spotId, String apiKey) {
		super(context);
		Log.d("NendAdView", "spot " + spotId + " apiKey " + apiKey);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(NendAdView.this);
				}
			}
		});
	}

	public void setListener(NendAdListener listener) {
		this.listener = listener;
	}

	public void removeListener() {
		listener = null;
	}

	public void loadAd() {
		Log.d("NendAdView", "loadAd");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onReceiveAd(NendAdView.this);
				}
			}
		});
	}

	public void pause() {
		Log.d("NendAdView", "pause");
	}
}
