/*
 * Draws a millimetre ruler for the range last passed to setTick, along its width when direction is
 * 0 and along its height when it is 1; any other direction draws nothing. Each whole millimetre
 * gets a tick that reaches half way across. Every tenth tick runs the full length and is labelled
 * with its centimetre count.
 */
package com.lvrenyang.label;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class DSRulerView extends View {

	public int direction;
	
	private double sTick;
	private double eTick;
	
	private Paint paint = new Paint();
	
	protected DSRulerView(Context context) {
		super(context);
	}
	
	public void setTick(double sTick, double eTick)
	{
		// Redraws only when either end of the range has changed, because the label view sets the
		// range on each of its own draws.
		boolean invalidate = false;
		if (this.sTick != sTick)
		{
			this.sTick = sTick;
			invalidate = true;
		}
		if (this.eTick != eTick)
		{
			this.eTick = eTick;
			invalidate = true;
		}
		if (invalidate)
		{
			this.invalidate();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		paint.reset();
		
		if (direction == 0){
			int mWidth = this.getWidth(); 
			int mHeight = this.getHeight();
			
			float nDistance = (float)(eTick - sTick);
			
			paint.setColor(Color.BLUE);
			// Starts from the range start truncated toward zero and maps millimetres to pixels
			// linearly. For the range -7.5 to 52.5 on a 480 px ruler, each millimetre is 8 px and
			// the 0 tick falls at 60 px, the page edge.
			for (int i = (int)sTick; i < eTick; i++)
			{
				float position = (float)(mWidth / nDistance * (i - sTick));
				
				if (i % 10 == 0){
					canvas.drawLine(position, 0, position, mHeight, paint); 
					
				}
				else{
					canvas.drawLine(position, 0, position, mHeight / 2.0f, paint);
				}
			}
			
			paint.setColor(Color.RED);
			paint.setTextSize(mHeight / 2);
			for (int i = (int)sTick; i < eTick; i++)
			{
				float position = (float)(mWidth / nDistance * (i - sTick));
				// Negative multiples of ten get a tick but no label; the text size is half the
				// ruler's thickness.
				if (i % 10 == 0 && i>=0){ 		
					canvas.drawText(String.format("%d", i / 10), position, mHeight, paint);
				}
			}
		}	
		else if (direction == 1){
			int mWidth = this.getWidth(); 
			int mHeight = this.getHeight();
			
			float nDistance = (float)(eTick - sTick);
			
			paint.setColor(Color.BLUE);
			for (int i = (int)sTick; i < eTick; i++)
			{
				float position = (float)(mHeight / nDistance * (i - sTick));
				
				if (i % 10 == 0){
					canvas.drawLine(0, position, mWidth, position, paint);

				}
				else{
					canvas.drawLine(0, position, mWidth / 2.0f, position, paint);
				}
			}
			
			paint.setColor(Color.RED);
			paint.setTextSize(mWidth / 2);
			for (int i = (int)sTick; i < eTick; i++)
			{
				float position = (float)(mHeight / nDistance * (i - sTick));
				if (i % 10 == 0 && i>=0){
					// Vertical labels start at the ruler's middle and sit 20 px below their tick
					// line.
					canvas.drawText(String.format("%d", i / 10), mWidth / 2, position + 20.0f , paint);
				}
			}
		}		
	}
}
