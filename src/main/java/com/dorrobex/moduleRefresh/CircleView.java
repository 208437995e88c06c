/*
 * Draws a progress ring whose visible part grows with a fraction. The ring is four coloured arcs
 * separated by four gap-coloured arcs, pre-rendered into a cached bitmap that setColor and
 * setGapColor rebuild. Each onDraw crops the top rows of that bitmap by progress and turns them
 * 180 degrees about the centre, so they appear at the bottom.
 */
package com.dorrobex.moduleRefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.uzmap.pkg.uzkit.UZUtility;

public class CircleView extends View
{
	private int mRadius = 300;
	private Paint mPaint = new Paint();
	private Rect mRect = new Rect();
	private Paint mGapPaint = new Paint();
	private float progress = 1;
	private Bitmap circleBitmap;

	public CircleView(Context context, int radius)
	{
		super(context);
		mRadius = radius;
		init();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The measure specs are ignored; the view is always a square of side twice the radius.
		setMeasuredDimension(mRadius * 2, mRadius * 2);
	}

	public void init()
	{
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(UZUtility.dipToPix(1));
		mPaint.setAntiAlias(true);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setDither(true);
		
		mGapPaint.setStyle(Paint.Style.STROKE);
		mGapPaint.setStrokeWidth(UZUtility.dipToPix(1));
		mGapPaint.setAntiAlias(true);
		mGapPaint.setStrokeCap(Paint.Cap.ROUND);

		// A 10-pixel inset on every side keeps the stroked arcs inside the bitmap.
		mRect.top = 10;
		mRect.left = 10;
		mRect.right = mRadius * 2 - 10;
		mRect.bottom = mRadius * 2 - 10;
		// This must follow the mRect setup, because the bitmap's arcs use mRect as their bounds.
		circleBitmap = getCircleBitmap();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas)
	{
		// Crop the ring bitmap by progress and rotate it so it grows from the bottom
		Matrix matrix = new Matrix();
		matrix.postRotate(180f,mRadius,mRadius);
		if (progress > 1)
			progress = 1;
		// For example, radius 100 and progress 0.5 give height 100: the top half is cropped, and
		// the rotation moves it to the bottom half.
		int circleHeight = (int)(mRadius * 2 * progress);
		// A zero or negative progress draws nothing, since createBitmap needs a positive height.
		if(circleHeight>0){
			Bitmap mask_outter_circle = Bitmap.createBitmap(circleBitmap, 0, 0,mRadius * 2, circleHeight);
			canvas.drawBitmap(mask_outter_circle, matrix, mPaint);
		}
	}

	public void setColor(int color)
	{
		if (mPaint != null)
		{
			mPaint.setColor(color);
			// The cached bitmap holds the old colours, so it must be redrawn.
			circleBitmap = getCircleBitmap();
		}
	}

	public void drawCircle(Canvas canvas)
	{
		RectF arcRect = new RectF(mRect);
		canvas.drawArc(arcRect, 10, 70, false, mPaint);
		canvas.drawArc(arcRect, 100, 70, false, mPaint);
		canvas.drawArc(arcRect, 190, 70, false, mPaint);
		canvas.drawArc(arcRect, 280, 70, false, mPaint);
	}
	
	public void setGapColor(int gapColor)
	{
		mGapPaint.setColor(gapColor);
		circleBitmap = getCircleBitmap();
	}
	
	public Bitmap getCircleBitmap(){
		RectF arcRect = new RectF(mRect);
		Bitmap bmp = Bitmap.createBitmap(mRadius*2, mRadius*2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		// Each 20-degree gap arc fills the space between two 70-degree main arcs, for example 35
		// to 55 degrees.
		canvas.drawArc(arcRect, 35, 20, false, mGapPaint);
		canvas.drawArc(arcRect, 125, 20, false, mGapPaint);
		canvas.drawArc(arcRect, 215, 20, false, mGapPaint);
		canvas.drawArc(arcRect, 305, 20, false, mGapPaint);
		
		canvas.drawArc(arcRect, -35, 70, false, mPaint);
		canvas.drawArc(arcRect, 55, 70, false, mPaint);
		canvas.drawArc(arcRect, 145, 70, false, mPaint);
		canvas.drawArc(arcRect, 235, 70, false, mPaint);
		return bmp;
	}
	
	public void updateProgress(float value)
	{
		progress = value;
		// invalidate schedules onDraw, which clamps the stored value to at most 1.
		invalidate();
	}
}
