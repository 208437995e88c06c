/* Stand-in for the APICloud engine's RefreshHeader: the type the engine drives a pull-to-refresh header through. */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.view.View;

public abstract class RefreshHeader {
	public abstract View onCreateView(Context context);

	public abstract void onDestroyView();

	public abstract int getRefreshingThreshold(Context context);

	public abstract int getViewHeight(Context context);

	public abstract void onStateChange(int state);

	public abstract void onScrollY(int curScrollY);

	public abstract void onRelease();

	public abstract void onRefresh();

	public abstract void onSetRefreshInfo(UZModuleContext moduleContext);

	public abstract void onForceRefresh();

	public abstract void onSetVisibility(int visibility);
}
