/*
 * An EditText that draws a horizontal black ruling line under each line of its text, after the
 * normal text drawing.
 */
package com.ixtaro.workcamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

public class LineEditText extends EditText {
	private Paint mPaint;

	public LineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.BLACK);

	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int count = getLineCount();
		Log.i("test", "开始划线"+count);
		for (int i = 0; i < count; i++) {
			// The view height is split evenly by integer division, so each line sits one pixel
			// above a band edge: height 100 with 3 lines gives a step of 33 and lines at y 32, 65
			// and 98.
			canvas.drawLine( 0, getHeight() / count *(i+1) -1,
		                                                                     getWidth() - 1, getHeight() / count *(i+1) -1, 
		                             mPaint);
		}
	}
}
