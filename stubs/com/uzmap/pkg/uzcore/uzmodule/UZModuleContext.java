/* Stand-in for the APICloud engine's UZModuleContext: one JS call's JSON parameters and its callback,
 * which here reaches whoever plays the engine. */
package com.uzmap.pkg.uzcore.uzmodule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UZModuleContext {
	/** the page's callback: ret on success, err on error */
	public interface Callback {
		void answer(JSONObject ret, JSONObject err, boolean deleteCallback);
	}

	private final JSONObject mParams;
	private final Callback mCallback;
	private boolean mDeleted;

	public UZModuleContext(JSONObject params, Callback callback) {
		mParams = params;
		mCallback = callback;
	}

	public String optString(String name) {
		return mParams.optString(name);
	}

	public String optString(String name, String fallback) {
		return mParams.optString(name, fallback);
	}

	public int optInt(String name) {
		return mParams.optInt(name);
	}

	public double optDouble(String name, double fallback) {
		return mParams.optDouble(name, fallback);
	}

	public JSONObject optJSONObject(String name) {
		return mParams.optJSONObject(name);
	}

	public List<String> optArray(String name) {
		List<String> list = new ArrayList<String>();
		JSONArray array = mParams.optJSONArray(name);
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.optString(i));
		}
		return list;
	}

	/** a page's path as a file path: file:// is dropped, absolute paths stay */
	public String makeRealPath(String path) {
		return path != null && path.startsWith("file://") ? path.substring(7) : path;
	}

	public void success(JSONObject ret, boolean deleteCallback) {
		answer(ret, null, deleteCallback);
	}

	public void error(JSONObject ret, JSONObject err, boolean deleteCallback) {
		answer(ret, err, deleteCallback);
	}

	private synchronized void answer(JSONObject ret, JSONObject err, boolean deleteCallback) {
		if (!mDeleted) {
			mDeleted = deleteCallback;
			mCallback.answer(ret, err, deleteCallback);
		}
	}
}
