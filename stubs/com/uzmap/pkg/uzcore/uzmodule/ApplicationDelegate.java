/* Stand-in for the APICloud engine's ApplicationDelegate: the app's lifecycle calls a module can take. */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;

public abstract class ApplicationDelegate {
	public abstract void onApplicationCreate(Context context, AppInfo appInfo);

	public abstract boolean supportMulti();

	public abstract void onActivityResume(Activity activity, AppInfo appInfo);

	public abstract void onActivityPause(Activity activity, AppInfo appInfo);

	public abstract void onActivityFinish(Activity activity, AppInfo appInfo);
}
