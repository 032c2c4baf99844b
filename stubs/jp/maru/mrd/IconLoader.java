// Stand-in for the asta icon ad SDK's loader: no icons are fetched. It knows its cells and logs
// when it starts and stops loading.
package jp.maru.mrd;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class IconLoader<T> {

	final List<IconCell> cells = new ArrayList<IconCell>();
	private final String mediaCode;

	public IconLoader(String mediaCode, Context context) {
		this.mediaCode = mediaCode;
	}

	public void startLoading() {
		Log.d("IconLoader", "startLoading " + mediaCode + " cells=" + cells.size());
	}

	public void stopLoading() {
		Log.d("IconLoader", "stopLoading " + mediaCode);
	}
}
