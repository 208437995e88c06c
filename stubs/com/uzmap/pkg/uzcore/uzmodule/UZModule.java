/* Stand-in for the APICloud engine's UZModule, the base of every module a page calls. */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import com.uzmap.pkg.uzcore.UZWebView;

public class UZModule {
	private final UZWebView mWebView;

	public UZModule(UZWebView webView) {
		mWebView = webView;
	}

	public Context context() {
		return mWebView.getContext();
	}

	/** a param of a feature in the app's config, null when unset */
	public String getFeatureValue(String feature, String key) {
		return mWebView.getFeatureValue(feature, key);
	}

	/** the engine calls it when the page closes */
	public void onClean() {
	}
}
