/*
 * Decodes a resource but returns a 1x1 ALPHA_8 bitmap when memory runs out, with no
 * garbage-collection request.
 */
package com.prilevex.apps.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class MCBitmapFactory {
	
	public static Bitmap decodeResource(Resources res, int id)
			 {
		Bitmap bm;
		try {
			bm = BitmapFactory.decodeResource(res, id);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			bm = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);			
		}
		return bm;
	}
}
