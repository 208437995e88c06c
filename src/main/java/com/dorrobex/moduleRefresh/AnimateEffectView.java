/*
 * Shows a logo image centred inside a CircleView ring and spins the ring as a loading indicator.
 * init builds both children, sizes the logo to fit inside the ring and centres them. startAnim
 * fills the ring's progress and rotates it endlessly until stopAnim clears the animation. The
 * other methods forward colour, progress, alpha and bitmap changes to the child they apply to.
 */
package com.dorrobex.moduleRefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzkit.UZUtility;

public class AnimateEffectView extends RelativeLayout
{
	private CircleView mCircleView;
	private ImageView mLogoImage;
	/**
	 * Ring radius in pixels; the constructor replaces it before init runs.
	 */
	private int mRadius = 300;

	public AnimateEffectView(Context context, int radius)
	{
		super(context);
		mRadius = radius;
		init();
	}

	@SuppressLint("NewApi")
	public void setNewAlpha(float alpha)
	{
		if (mCircleView != null)
			mCircleView.setAlpha(alpha);
	}
	
	public void init()
	{
		mCircleView = new CircleView(getContext(), mRadius);
		mLogoImage = new ImageView(getContext());
		// Side of a square inscribed in a circle of this radius (r·√2), with integer division
		// inside the root; for r = 60: 3600/2 = 1800, √1800 ≈ 42.43, ×2 ≈ 84.85, cast to 84 px
		// before the 3 dp inset.
		double logoImageWidth = Math.sqrt(mRadius * mRadius / 2) * 2;
		LayoutParams logoParams = new LayoutParams((int)logoImageWidth - UZUtility.dipToPix(3), 
				(int)logoImageWidth - UZUtility.dipToPix(3));
		logoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mLogoImage.setLayoutParams(logoParams);
		// The logo is added before the ring, so the ring is drawn over it.
		addView(mLogoImage);
		addView(mCircleView);
		// addView supplies default RelativeLayout params when the view has none, so this cast and
		// the centring rule must follow addView.
		LayoutParams params = (LayoutParams)mCircleView.getLayoutParams();
		params.addRule(CENTER_IN_PARENT);
		mCircleView.setLayoutParams(params);
	}
	
	public void startAnim(double duration)
	{
		if (mCircleView != null)
		{
			// Sets the ring's progress to 1 before it starts spinning.
			mCircleView.updateProgress(1);
			RotateAnimation anim = new RotateAnimation(0, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, 
					RotateAnimation.RELATIVE_TO_SELF,0.5f);
			// Duration is in milliseconds per full turn; the repeat count keeps it turning until
			// stopAnim clears it.
			anim.setDuration((int)duration);
			anim.setFillAfter(true);
			anim.setInterpolator(new LinearInterpolator());
			anim.setRepeatCount(Integer.MAX_VALUE);
			mCircleView.startAnimation(anim);
		}
	}
	
	public void updateProgress(float value)
	{
		if (mCircleView != null)
			mCircleView.updateProgress(value);
	}

	public void stopAnim()
	{
		if (mCircleView != null)
			mCircleView.clearAnimation();
	}
	
	public void setLogoBitmap(Bitmap bitmap)
	{
		if (mLogoImage != null)
			mLogoImage.setImageBitmap(bitmap);
	}

	public void setCircleColor(int color)
	{
		if (mCircleView != null)
			mCircleView.setColor(color);
	}
	
	public void setCircleGapColor(int gapColor)
	{
		if (mCircleView != null)
			mCircleView.setGapColor(gapColor);
	}
	
	@Override
	public void setBackgroundColor(int bgColor)
	{
		super.setBackgroundColor(bgColor);
	}
}
