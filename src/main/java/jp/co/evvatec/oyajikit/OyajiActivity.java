/*
 * Hosts the Unity player as the activity's content and offers public methods for showing ads,
 * buying items, opening links and unpacking zip files. Lifecycle, focus, configuration and key
 * events are passed to the UnityPlayer. Ad calls go to the AdManager singleton and purchase calls
 * to the PurchaseManager singleton, both fetched in onCreate. Ad methods that touch views are
 * posted with runOnUiThread, so they can be called from other threads, and onDestroy releases both
 * managers before the player quits.
 */
package jp.co.evvatec.oyajikit;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.co.imobile.sdkads.android.ImobileSdkAd;

public class OyajiActivity extends Activity
{
    private UnityPlayer mUnityPlayer;
    private AdManager adManager;
    private PurchaseManager purchaseManager;
    /**
     * Lets the Runnable in setBannerAdVisivliry pass this activity; it is set at the end of
     * onCreate.
     */
    private Activity me;

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);

        // requestWindowFeature must run before setContentView, so it comes before the player view
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mUnityPlayer = new UnityPlayer(this);
		if (mUnityPlayer.getSettings ().getBoolean ("hide_status_bar", true))
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Both settings fall back to defaults when the key is absent: GLES mode 1, and full screen
        // on.
        int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
        boolean trueColor8888 = false;
        mUnityPlayer.init(glesMode, trueColor8888);

        View playerView = mUnityPlayer.getView();
        setContentView(playerView);
        playerView.requestFocus();

        adManager = AdManager.getInstance();
        purchaseManager = PurchaseManager.getInstance();

        // マルチCVの計測
        Intent intent = new Intent("jp.maru.mrd.ACTION_CV");
        intent.putExtra("ast-promotion", "YOUR_AST_PROMOTION_ID");
        intent.putExtra("src-package", getPackageName());
        intent.putExtra("timestamp", System.currentTimeMillis());
        // Ordered broadcast: receivers get it one at a time in priority order, and no result is
        // read back here.
        sendOrderedBroadcast(intent, null);

        me = this;
    }

    protected void onDestroy()
    {
        // The managers are released before the activity and player shut down; activityDestory then
        // ends the i-mobile SDK work for this activity.
        purchaseManager.destroy();
        adManager.destroy();
        super.onDestroy();
        mUnityPlayer.quit();

        ImobileSdkAd.activityDestory();
    }

    protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
        // When the activity is finishing, the player quits here, ahead of onDestroy.
        if (isFinishing()) mUnityPlayer.quit();
    }

    protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return mUnityPlayer.onKeyMultiple(keyCode, repeatCount, event);
	}

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.onKeyDown(keyCode, event);
	}

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.onKeyUp(keyCode, event);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PurchaseManager sees every result first; only results it does not claim reach the
        // default handling.
        if (!purchaseManager.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

	/**
	 * Extracts each entry of the zip at the given path into the app's files directory, keeping
	 * entry names as relative paths; it returns false if any step throws, and entries already
	 * written stay in place.
	 */
	public boolean decompress(String zipFile) {

		boolean ret = true;
		ZipInputStream zin = null;
		BufferedOutputStream bout = null;
		try {
			zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
			ZipEntry ze;
			int b;
			// The canonical form is needed so the prefix test below compares resolved paths.
			String root_path = getFilesDir().getCanonicalPath();
			while ((ze = zin.getNextEntry()) != null) {
				// e.g. an entry a/b.txt becomes root_path/a/b.txt, while ../x resolves outside
				// root_path and is skipped.
				String outPath = root_path + "/" + ze.getName();
				// skip entries that would be written outside the files directory
				if (!new File(outPath).getCanonicalPath().startsWith(root_path + "/")) {
					zin.closeEntry();
					continue;
				}
				bout = new BufferedOutputStream(new FileOutputStream(outPath));

				// Copies one byte at a time; read returns -1 at the end of the current entry, not
				// at the end of the zip.
				while ((b = zin.read()) != -1) {
					bout.write(b);
				}
				zin.closeEntry();
				bout.close();
				// Cleared after closing so the finally block does not close the same stream again.
				bout = null;
			}
		}
		catch (Exception e) {
			ret = false;
			e.printStackTrace();
		}
		finally {
			try {
				if (zin != null) {
					zin.close();
				}
			}
			catch (Exception e2) {}
			try {
				if (bout != null) {
					bout.close();
				}
			}
			catch (Exception e2) {}
		}

		return ret;
	}

	public void openBrowser(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	public void openGooglePlayDetail(String url) {
		final Uri uri = Uri.parse("market://details?id=" + url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	public void openGooglePlayList(String publisher) {
		final Uri uri = Uri.parse("market://search?q=pub:" + publisher);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	/**
	 * Starts the intent only when a resolving activity's package starts with jp.naver.line,
	 * otherwise returns false without starting anything; the message goes into the URI as given.
	 */
	public boolean sendLineMessage(String message) {
		final Uri uri = Uri.parse("line://msg/text/" + message);
		final Intent intent = new Intent(Intent.ACTION_VIEW, uri);

		final PackageManager pm = getPackageManager();
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);

		if (!resolveInfos.isEmpty()) {
			 for (ResolveInfo resolveInfo : resolveInfos) {
				 if (resolveInfo.activityInfo.packageName.startsWith("jp.naver.line")) {
					startActivity(intent);
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * AdManager inflates and finds views, so these calls are posted to the UI thread and return
	 * before the work runs.
	 */
	public void initAd() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adManager.initAd(OyajiActivity.this);
			}
		});
	}

	public void setBannerAdVisivliry(final boolean visibility) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adManager.setBannerAdVisivliry(visibility);
				adManager.setImobileBanner(me, visibility);

			}
		});
	}

	public void setTopIconAdVisivliry(final boolean visibility) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adManager.setTopIconAdVisivliry(visibility);
			}
		});
	}

	public void setBottomIconAdVisivliry(final boolean visibility) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adManager.setBottomIconAdVisivliry(visibility);
			}
		});
	}

	public void setAPViewVisivliry(final boolean visibility) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adManager.setAPViewVisivliry(visibility);
			}
		});
	}

	/**
	 * Runs on the calling thread, unlike the ad methods above.
	 */
	public void initPurchase() {
		purchaseManager.initPurchase(this);
	}

	public boolean checkPurchaseFunction() {
		return purchaseManager.canPurchase();
	}

	public void requestProductInfos(final String skus) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				purchaseManager.requestProductInfos(skus);
			}
		});
	}

	public void launchPurchaseFlow(String sku) {
		purchaseManager.launchPurchaseFlow(sku);
	}

	// imobile広告表示用メソッド
	public void _showAidAd() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adManager._showAidAd(OyajiActivity.this);
			}
		});
	}

	/**
	 * Reads the flag directly, without posting to the UI thread, so it does not yet reflect a show
	 * request that is still queued.
	 */
	public boolean _isOpenAidAd() {
		return adManager._isOpenAidAd();
	}

	public void _showAidAdBackKey() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adManager._showAidAdBackKey(OyajiActivity.this);
			}
		});
	}

}
