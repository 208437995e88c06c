/* Stand-in for the APICloud engine's UZWebView (the engine is the host program, not served):
 * here only what a module is made with, the app's Context and the features of the app's config. */
package com.uzmap.pkg.uzcore;

import android.content.Context;

import org.json.JSONObject;

public class UZWebView {
	private final Context mContext;
	private final JSONObject mFeatures;

	/** features: {"feature": {"param": "value"}}, as the app's config declares them */
	public UZWebView(Context context, JSONObject features) {
		mContext = context;
		mFeatures = features;
	}

	public Context getContext() {
		return mContext;
	}

	public String getFeatureValue(String feature, String key) {
		JSONObject params = mFeatures.optJSONObject(feature);
		return params == null || !params.has(key) ? null : params.optString(key);
	}
}
