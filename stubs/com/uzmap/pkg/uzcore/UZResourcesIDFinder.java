/* Stand-in for the APICloud engine's UZResourcesIDFinder: finds the app's resource ids by name. */
package com.uzmap.pkg.uzcore;

import android.content.Context;

public class UZResourcesIDFinder {
	private static Context sContext;

	/** the engine hands in the app's Context at start */
	public static void init(Context context) {
		sContext = context;
	}

	public static int getResDrawableID(String name) {
		return sContext.getResources().getIdentifier(name, "drawable", sContext.getPackageName());
	}
}
