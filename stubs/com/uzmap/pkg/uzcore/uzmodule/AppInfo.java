/* Stand-in for the APICloud engine's AppInfo: the app's description handed to an ApplicationDelegate. */
package com.uzmap.pkg.uzcore.uzmodule;

public class AppInfo {
}
