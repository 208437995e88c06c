/*
 * Supplies a pull-to-refresh header in which a spinning ring with a logo follows the pull distance
 * and spins while refreshing. PullRefreshLoop creates one DefaultHeader lazily in onCreateView and
 * forwards each lifecycle, scroll and settings call to it, doing nothing while it is null. It also
 * keeps the module context from onSetRefreshInfo, and DefaultHeader reads "animationRate" from it
 * in onRefresh and onForceRefresh, so that call must come first. Scroll distance drives the ring's
 * progress, refresh starts the rotation, and release or destroy stops it.
 */
package com.dorrobex.moduleRefresh;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.uzmodule.RefreshHeader;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import org.json.JSONObject;

public class PullRefreshLoop extends RefreshHeader
{
	private DefaultHeader mHeader;
	private UZModuleContext mModuleContext;

	@Override
	public View onCreateView(Context context)
	{
		if (mHeader == null)
			mHeader = new DefaultHeader(context);
		return mHeader;
	}

	@Override
	public void onDestroyView()
	{
		if (mHeader != null)
		{
			mHeader.onReset();
		}
	}

	static int defaultRefreshHeaderHeight = 64;
	static float DEFAULT_FONT_SIZE = 15;

	public int getRefreshingThreshold(Context context)
	{
		Resources res = context.getResources();
		float density = res.getDisplayMetrics().density;
		// Converts the 64 dp header height to pixels; at density 2.0 the threshold is 128 px.
		int threshold = (int) (defaultRefreshHeaderHeight * density);
		return threshold;
	}

	public int getViewHeight(Context context)
	{
		Resources res = context.getResources();
		int screenHeight = res.getDisplayMetrics().heightPixels;
		// Two-thirds of the screen height, dividing first; 1920 px gives 640 × 2 = 1280.
		return screenHeight / 3 * 2;
	}

	public void onStateChange(int state)
	{
		if (mHeader != null)
			mHeader.onStateChange(state);
	}

	public void onScrollY(int curScrollY)
	{
		if (mHeader != null)
			mHeader.onScrollY(curScrollY);
	}

	public void onRelease()
	{
		if (mHeader != null)
			mHeader.onRelease();
	}
	
	public void onRefresh()
	{
		if (mHeader != null)
			mHeader.onRefresh();
	}

	@Override
	public void onSetRefreshInfo(UZModuleContext moduleContext)
	{
		mModuleContext = moduleContext;
		if (mHeader != null)
			mHeader.onSetRefreshInfo(moduleContext);
	}
	
	@Override
	public void onForceRefresh()
	{
		if (mHeader != null)
			mHeader.onForceRefresh();
	}
	
	@Override
	public void onSetVisibility(int visibility)
	{
		if (mHeader != null)
			mHeader.setVisibility(visibility);
	}

	/**
	 * The header view: an AnimateEffectView with a 20 dp radius, centred horizontally inside a
	 * full-width row pinned 12 dp above the header's bottom edge.
	 */
	class DefaultHeader extends RelativeLayout 
	{
		static final int DOWN = 0;
		static final int UP = 1;

		private AnimateEffectView effectView;

		DefaultHeader(Context context)
		{
			super(context);
			RelativeLayout layout = new RelativeLayout(context);
			effectView = new AnimateEffectView(context, UZUtility.dipToPix(20));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			effectView.setLayoutParams(params);
			layout.addView(effectView);
			LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params1.bottomMargin = UZUtility.dipToPix(12);
			addView(layout, params1);
		}
	

		public void onStateChange(int state)
		{

		}

		public void onRelease()
		{
			if (effectView != null)
			{
				effectView.stopAnim(); 
			}
		
		}
		
		public void onRefresh()
		{
			if (effectView != null)
			{
				// animationRate is seconds per turn, default 1.0, turned into milliseconds; 1.5
				// gives 1500 ms.
				effectView.startAnim(mModuleContext.optDouble("animationRate", 1.0) * 1000);
			}
		
		}
		
		public void onForceRefresh()
		{
			if (effectView != null)
			{
				effectView.startAnim(mModuleContext.optDouble("animationRate", 1.0) * 1000);
			}
		
		}

		public void onSetRefreshInfo(UZModuleContext settings)
		{
			// Falls back to a grey background; the same string later serves as the default gap
			// colour.
			String bgColor = settings.optString("bgColor", "#C0C0C0");
			setBackgroundColor(UZUtility.parseCssColor(bgColor));
			JSONObject imageSettings = settings.optJSONObject("image");
			if (imageSettings != null)
			{ 
				String icon = imageSettings.optString("icon");  
				// The icon path is resolved through the module context before loading; if no
				// bitmap results, the bundled default drawable is used.
				String realPath = settings.makeRealPath(icon);
				Bitmap logoBitmap = UZUtility.getLocalImage(realPath);
				if (logoBitmap != null)
					effectView.setLogoBitmap(logoBitmap);
				else
				{
					int default_icon = UZResourcesIDFinder.getResDrawableID("pulltorefreshloop_default_icon");
					effectView.setLogoBitmap(BitmapFactory.decodeResource(getResources(), default_icon));
				}

				String borderColor = imageSettings.optString("borderColor");
				effectView.setCircleColor(UZUtility.parseCssColor(borderColor));
				// With no gapColor given, the gap matches the header background.
				String gapColor =  imageSettings.optString("gapColor", bgColor);
				effectView.setCircleGapColor(UZUtility.parseCssColor(gapColor));
			}
			else
			{
			
				// With no "image" settings, only the default icon is set and the ring keeps its
				// own colours.
				int default_icon = UZResourcesIDFinder.getResDrawableID("pulltorefreshloop_default_icon");
				effectView.setLogoBitmap(BitmapFactory.decodeResource(getResources(), default_icon));
				
				
			}
		}

		public void onScrollY(int distance)
		{
			// Maps the pull distance to ring progress: the first 10 dp give a value of zero or
			// below, and each further 64 dp adds 1. At density 2.0, a 148 px pull gives (148 − 20)
			// / 128 = 1.0.
			float alpha = (Math.abs(distance) - UZUtility.dipToPix(10))
					/ (float) UZUtility.dipToPix(defaultRefreshHeaderHeight);
			if(effectView!=null)
			{
				effectView.updateProgress(alpha);
			}
		}
		/**
		 * Called from onDestroyView so the ring does not keep rotating.
		 */
		public void onReset()
		{
			if(effectView!=null)
			{
				effectView.stopAnim();
			}
		}
	}
}
