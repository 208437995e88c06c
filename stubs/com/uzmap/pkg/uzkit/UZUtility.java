/* Stand-in for the APICloud engine's UZUtility: the helpers the modules call. */
package com.uzmap.pkg.uzkit;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;

public class UZUtility {

	public static int dipToPix(int dip) {
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	/** #RGB, #RRGGBB, rgb(r,g,b), rgba(r,g,b,a); 0 (transparent) for what it can't read */
	public static int parseCssColor(String css) {
		try {
			String c = css.trim().toLowerCase();
			if (c.matches("#[0-9a-f]{3}")) {
				c = "#" + c.charAt(1) + c.charAt(1) + c.charAt(2) + c.charAt(2) + c.charAt(3) + c.charAt(3);
			}
			if (c.matches("#[0-9a-f]{6}")) {
				return Color.parseColor(c);
			}
			if (c.matches("rgba?\\(.*\\)")) {
				String[] v = c.substring(c.indexOf('(') + 1, c.length() - 1).split(",");
				int alpha = v.length == 4 ? Math.round(Float.parseFloat(v[3].trim()) * 255) : 255;
				return Color.argb(alpha, Integer.parseInt(v[0].trim()), Integer.parseInt(v[1].trim()), Integer.parseInt(v[2].trim()));
			}
		} catch (RuntimeException e) {
		}
		return 0;
	}

	/** the picture in that file, null when there is none */
	public static Bitmap getLocalImage(String path) {
		return path != null && new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
	}
}
