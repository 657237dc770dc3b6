/*
 * Wraps bitmap creation so that an OutOfMemoryError yields a 1x1 ALPHA_8 bitmap after a
 * garbage-collection request instead of propagating; only the size tells the fallback apart.
 */
package com.prilevex.apps.util;

import android.graphics.Bitmap;

public class MCBitmap {
	
	public static Bitmap createBitmap(int w, int h, Bitmap.Config conf)
			 {
		Bitmap bm;
		try {
			bm = Bitmap.createBitmap(w, h, conf);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
			bm = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);			
		}
		return bm;
	}
	
	public static Bitmap createBitmap(Bitmap m_picture)
			 {
		Bitmap bm;
		try {
			bm = Bitmap.createBitmap(m_picture);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
			bm = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);			
		}
		return bm;
	}
}
