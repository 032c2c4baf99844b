/*
 * Keeps one process-wide set of ad views and ad SDK registrations for the game activity. initAd
 * lays an overlay over the activity and links each icon cell of the top and bottom rows to that
 * row's IconLoader. It also registers the i-mobile full-screen spot and places the promotion
 * WebView at a fraction of the screen size. The setters then show or hide these pieces, and each
 * setter that reads a field set by initAd does nothing while that field is null. destroy clears
 * that state so a later initAd builds it again, and isOpenAid is shared between the show methods
 * and their SDK listener callbacks.
 */
package jp.co.evvatec.oyajikit;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.amoad.amoadsdk.AMoAdSdk;

import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;
import jp.maru.mrd.IconCell;
import jp.maru.mrd.IconLoader;

public class AdManager {

	public static final String TAG = "AdManager";

	/**
	 * Created when the class loads; getInstance returns this same object each time, so its fields
	 * outlive one activity until destroy clears them.
	 */
	private static AdManager instance = new AdManager();

	/**
	 * Guards initAd so a repeat call on the same activity does not add a second overlay or
	 * register the SDK again; destroy resets it.
	 */
	private boolean initFlg;
	private WebView webView;

	/**
	 * Fractions of the display size used as translation offsets, so the placements scale with the
	 * screen instead of being fixed pixels.
	 */
	private static final float APPLIPROMOTION_POS_RATIO_X = 0.56f;
	private static final float APPLIPROMOTION_POS_RATIO_Y = 0.6f;
	private static final float IMOBILE_BANNER_POS_RATIO_X = 0.055f;
	private static final float IMOBILE_BANNER_POS_RATIO_Y = 0.91f;


	// imobile広告のコンテキスト系ID
	private boolean isOpenAid = false;
	private String IMOBILE_PUBLISHER_ID = "YOUR_IMOBILE_PUBLISHER_ID";
	private String IMOBILE_MEDIA_ID     = "YOUR_IMOBILE_MEDIA_ID";
	private String IMOBILE_SPOT_ID      = "YOUR_IMOBILE_SPOT_ID";

	/**
	 * Each icon row has its own loader, and the matching view group holds the IconCell children
	 * that initAd attaches to it.
	 */
	private IconLoader<Integer> topIconLoader;
	private ViewGroup topIconViews;

	private IconLoader<Integer> bottomIconLoader;
	private ViewGroup bottomIconViews;

	private AdManager() {

	}

	public static AdManager getInstance() {
		return AdManager.instance;
	}

	public void initAd(Activity activity) {
		if (!initFlg) {
			Log.d(TAG, "AdManager initAd");

			// Inflated with no parent and added with addContentView, so it sits over the Unity
			// view set by setContentView instead of replacing it; the findViewById calls below
			// find views inside it.
			RelativeLayout adLayout = (RelativeLayout) activity.getLayoutInflater().
					inflate(R.layout.ad_layout, null);
			activity.addContentView(
					adLayout,
					new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT));

			// ----------------------------------------------------------------
			// top icon ad
			// ----------------------------------------------------------------
			topIconLoader = new IconLoader<Integer>(activity.getResources().getString(R.string.asta_media_code), activity);
			topIconViews = activity.findViewById(R.id.topIconCellLayout);
			int childCount = topIconViews.getChildCount();
			// Every child is cast to IconCell, so the row layouts must hold only IconCell views.
			for (int x = 0; x < childCount; x++) {
				View view = topIconViews.getChildAt(x);
				((IconCell)view).setTitleColor(Color.TRANSPARENT);
				((IconCell)view).addToIconLoader(topIconLoader);
			}

			// The row starts hidden; loading begins only when setTopIconAdVisivliry(true) is
			// called.
			topIconViews.setVisibility(View.INVISIBLE);

			// ----------------------------------------------------------------
			// bottom icon ad
			// ----------------------------------------------------------------
			bottomIconLoader = new IconLoader<Integer>(activity.getResources().getString(R.string.asta_media_code), activity);
			bottomIconViews = activity.findViewById(R.id.bottomIconCellLayout);
			childCount = bottomIconViews.getChildCount();
			for (int x = 0; x < childCount; x++) {
				View view = bottomIconViews.getChildAt(x);
				((IconCell)view).setTitleColor(Color.TRANSPARENT);
				((IconCell)view).addToIconLoader(bottomIconLoader);
			}

			bottomIconViews.setVisibility(View.INVISIBLE);



			// ----------------------------------------------------------------
			// imobile ad system
			// ----------------------------------------------------------------
			ImobileSdkAd.registerSpotFullScreen(
					activity, IMOBILE_PUBLISHER_ID, IMOBILE_MEDIA_ID, IMOBILE_SPOT_ID);
			// The full-screen spot is registered and started here once, so the two show methods
			// can later show it by spot id alone.
			ImobileSdkAd.start(IMOBILE_SPOT_ID);

			// ----------------------------------------------------------------
			// appli promotion ad
			// ----------------------------------------------------------------
			webView = activity.findViewById(R.id.webview1);
			webView.setBackgroundColor(Color.TRANSPARENT);
			AMoAdSdk.showTrigger(activity, "YOUR_AMOAD_SID", webView);

			// getSize gives the display size in pixels; e.g. 1080x1920 moves the WebView 604.8
			// right and 1152 down from its layout position.
			Display display = activity.getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int scWidth = size.x;
			int scHeight = size.y;

			webView.setTranslationX(scWidth * APPLIPROMOTION_POS_RATIO_X);
			webView.setTranslationY(scHeight * APPLIPROMOTION_POS_RATIO_Y);

			// Set last, so a call that throws part way leaves the flag false and the next call
			// runs the whole block again.
			initFlg = true;
		}
	}

	public void destroy() {
		// Stops the loaders and drops what initAd set, so that initAd runs whole for a new activity.
		if(topIconLoader != null) {
			topIconLoader.stopLoading();
		}
		if(bottomIconLoader != null) {
			bottomIconLoader.stopLoading();
		}
		topIconLoader = null;
		topIconViews = null;
		bottomIconLoader = null;
		bottomIconViews = null;
		webView = null;
		initFlg = false;
	}

	/**
	 * Toggles only the promotion WebView; before initAd or after destroy it does nothing.
	 */
	public void setAPViewVisivliry(boolean visibility) {
		if(null != webView) {
			if(visibility) {
				webView.setVisibility(View.VISIBLE);
			} else {
				webView.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setBannerAdVisivliry(boolean visibility) {
	}

	/**
	 * Each true call registers, starts and places the inline banner spot again; false hands
	 * teardown to ImobileSdkAd.activityDestory, and a null activity does nothing.
	 */
	public void setImobileBanner(final Activity activity, boolean visibility) {
		// --------------------------------------------------------------------
		// imobile banner
		// --------------------------------------------------------------------
		if (null != activity) {
			if (visibility) {

				String MY_PUBLISHER_ID = "YOUR_IMOBILE_PUBLISHER_ID";
				String MY_MEDIA_ID     = "YOUR_IMOBILE_MEDIA_ID";
				String MY_SPOT_ID      = "YOUR_IMOBILE_BANNER_SPOT_ID";
				ImobileSdkAd.registerSpotInline(activity, MY_PUBLISHER_ID, MY_MEDIA_ID, MY_SPOT_ID);
				ImobileSdkAd.start(MY_SPOT_ID);
				Display display = activity.getWindowManager().getDefaultDisplay();
				int scWidth = display.getWidth();
				int scHeight = display.getHeight();

				// Truncated to whole pixels; e.g. a 1080x1920 display puts the banner at x 59, y
				// 1747, near the bottom left.
				int bannerPosX = (int) (scWidth * IMOBILE_BANNER_POS_RATIO_X);
				int bannerPosY = (int) (scHeight * IMOBILE_BANNER_POS_RATIO_Y);
				ImobileSdkAd.showAd(activity, MY_SPOT_ID, bannerPosX, bannerPosY, false);
			} else {
				ImobileSdkAd.activityDestory();
			}
		}
	}

	/**
	 * Visibility and loading change together so a hidden row stops fetching; topIconViews is set
	 * whenever topIconLoader is, since initAd and destroy set and clear both together.
	 */
	public void setTopIconAdVisivliry(boolean visibility) {
		if(topIconLoader != null) {
			if (visibility) {
				topIconViews.setVisibility(View.VISIBLE);
				topIconLoader.startLoading();
			} else {
				topIconViews.setVisibility(View.INVISIBLE);
				topIconLoader.stopLoading();
			}
		}
	}


	/**
	 * Same pairing as the top row, for the bottom loader and views.
	 */
	public void setBottomIconAdVisivliry(boolean visibility) {
		if(bottomIconLoader != null) {
			if (visibility) {
				bottomIconViews.setVisibility(View.VISIBLE);
				bottomIconLoader.startLoading();
			} else {
				bottomIconViews.setVisibility(View.INVISIBLE);
				bottomIconLoader.stopLoading();
			}
		}
	}


	/**
	 * isOpenAid is set before showing and cleared by the close or failure callback, which lets
	 * _isOpenAidAd report an open ad.
	 */
	public void _showAidAd(final Activity activity){
		// 開くフラグをONにしておく
		isOpenAid = true;
		ImobileSdkAd.showAd(activity, IMOBILE_SPOT_ID, new ImobileSdkAdListener(){
			@Override
			public void onAdCloseCompleted() {
				// 広告を閉じた時のイベントフラグをOFFにしておく
				isOpenAid = false;
			}
			@Override
			public void onFailed() {
				isOpenAid = false;
			}
		});
	}

	public boolean _isOpenAidAd() {return isOpenAid;}

	public void _showAidAdBackKey(final Activity activity){
		// 開くフラグをONにしておく
		isOpenAid = true;
		// Closing this ad finishes the activity, and isOpenAid is cleared only on failure.
		ImobileSdkAd.showAd(activity, IMOBILE_SPOT_ID, new ImobileSdkAdListener(){
			@Override
			public void onAdCloseCompleted() {
				activity.finish();
			}
			@Override
			public void onFailed() {
				isOpenAid = false;
			}
		});
	}

}
