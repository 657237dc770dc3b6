/*
 * A view that draws the uptime in milliseconds and native heap figures in red text each time it
 * draws, and also logs them. Visibility is set once, in the constructor, from b. Because b starts
 * false, the view is GONE.
 */
package com.prilevex.apps.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Debug;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class DebugView extends View {

	
	boolean b = false;
	Paint paint = new Paint();
	public DebugView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		paint.setColor(Color.RED);
		paint.setTextSize(20.0f);
		
		if (b)
		{
			
			setVisibility(View.VISIBLE);
		}else
			setVisibility(View.GONE);
	}

	@Override
	public void destroyDrawingCache() {
		super.destroyDrawingCache();
		// Clearing b does not change visibility, which is only set in the constructor.
		b = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		long a = SystemClock.uptimeMillis() ;
		canvas.drawText(String.valueOf(a), 10, 100, paint);

		// Dividing by 1024 twice gives whole megabytes, e.g. 5,242,880 bytes shows 5. mem8 shows
		// the raw byte count.
		String mem = "Heap Size : "+Long.toString(Debug.getNativeHeapAllocatedSize()/1024/1024);
		String mem2 = "freeHeap Size : "+Long.toString(Debug.getNativeHeapFreeSize()/1024/1024);
		String mem8 = "Heap Size(T) : "+Long.toString(Debug.getNativeHeapAllocatedSize());
		canvas.drawText(mem, 10, 160, paint);
		canvas.drawText(mem2, 10, 180, paint);
		canvas.drawText(mem8, 10, 200, paint);

		MLog.d("mem", "mem=="+mem);
		MLog.d("mem", "total=="+mem8);
		MLog.d("mem", "ttt=="+Long.toString(Debug.getNativeHeapSize()/1024/1024));
		MLog.d("mem", "percent="+Debug.getNativeHeapAllocatedSize()/Debug.getNativeHeapSize());

	}
	
	private void showMemLog() {
	}
}
