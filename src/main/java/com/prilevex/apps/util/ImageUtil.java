/*
 * Builds color filters from channel gains, saturation and contrast, and derives a preset table
 * from a bitmap's average color. setColorTone fills three 4x5 matrices, chains them in a reused
 * result matrix and wraps that in a ColorMatrixColorFilter. Each call overwrites all four matrix
 * fields.
 */
package com.prilevex.apps.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class ImageUtil {

	ColorMatrix colorM = new ColorMatrix();
	ColorMatrix satM = new ColorMatrix();
	ColorMatrix contM =new ColorMatrix();
	ColorMatrix colorMatrix = new ColorMatrix();

	/**
	 * The int argument is not read, and the values pass on without the division by 200.
	 */
	public ColorMatrixColorFilter setColorTone(float RED, float GREEN,
			float BLUE, float SATURATION, float CONTRAST, int no) {
		return setColorTone(RED, GREEN, BLUE, SATURATION, CONTRAST, true);
	}

	/**
	 * Dividing by 200 means 200 keeps a channel unchanged and 100 halves it.
	 */
	public ColorMatrixColorFilter setColorTone(float RED, float GREEN,
			float BLUE, float SATURATION, float CONTRAST) {
		
		float r = RED / 200.0f;
		float g = GREEN / 200.0f;
		float b = BLUE / 200.0f;
		return setColorTone(r, g, b, SATURATION, CONTRAST, true);
	}

	public ColorMatrixColorFilter setColorTone(float RED, float GREEN,
			float BLUE, float SATURATION, float CONTRAST, boolean reset) {

		colorM.set(new float[] { RED, 0, 0, 0, 0, 0, GREEN, 0, 0, 0, 0, 0,
				BLUE, 0, 0, 0, 0, 0, 1, 0 });

		// A negative saturation or contrast falls back to 1, the neutral value; saturation 0 makes
		// every row the luminance weights, giving grey.
		float s = SATURATION;
		if (SATURATION < 0.0) s = 1.0f;
		float rwgt = 0.212671f;
		float gwgt = 0.715160f;
		float bwgt = 0.072169f;
		float invSat = 1.0f - s;
		float R = rwgt * invSat;
		float G = gwgt * invSat;
		float B = bwgt * invSat;

		satM.set(new float[] { R + s, G, B, 0, 0, R, G + s, B, 0, 0, R, G,
				B + s, 0, 0, 0, 0, 0, 1, 0 });

		float mul = CONTRAST;
		if (CONTRAST < 0.0) mul =1.0f;
		// The offset keeps mid-grey fixed: with mul 1.2, add is -25.5, and 127.5 maps to 127.5 ×
		// 1.2 − 25.5 = 127.5.
		float add =(-0.5f * mul + 0.5f) * 255.0f;
		contM.set(new float[] {
			    mul, 0, 0, 0, add,
			    0, mul, 0, 0, add,
			    0, 0, mul, 0, add,
			    0, 0, 0, 1, 0
		});

		// Starting from identity, postConcat applies the gains first, then saturation, then
		// contrast.
		colorMatrix.reset();

		colorMatrix.postConcat(colorM);
		colorMatrix.postConcat(satM);
		colorMatrix.postConcat(contM);

		return new ColorMatrixColorFilter(colorMatrix);		
	}
	/**
	 * Averages red, green and blue along the middle row, skipping 20% of the width at each side,
	 * so a 100-pixel row samples x 20 to 79. Returns nine rows ordered like setColorTone's
	 * parameters, with saturation 0.6 to 1.4 in steps of 0.1 and contrast 1.
	 */
	public  float[][] make_color_button(Bitmap bitmap){
		int mid_y = (int) (bitmap.getHeight() * 0.50f );
		int mid_offset = (int) (bitmap.getWidth() * 0.20f);
		int sum = 0;
		int cout =0;
		int sum_red=0;
		int sum_green=0;
		int sum_blue=0;
		for(int x = mid_offset; x <  bitmap.getWidth() - mid_offset;x++){
			int tmp = bitmap.getPixel(x, mid_y);
			sum +=  tmp; cout++;
			sum_red += Color.red(tmp);
			sum_green += Color.green(tmp);
			sum_blue += Color.blue(tmp);
		}
		
		sum_red = sum_red / cout;
		sum_green = sum_green / cout;
		sum_blue = sum_blue /cout;
		float[][] sat ={
				{sum_red,sum_green,sum_blue, 0.60f , 1.0f},
				{sum_red,sum_green,sum_blue, 0.70f , 1.0f},
				{sum_red,sum_green,sum_blue, 0.80f , 1.0f},
				{sum_red,sum_green,sum_blue, 0.90f , 1.0f},
				
				{sum_red,sum_green,sum_blue, 1.00f , 1.0f},
				{sum_red,sum_green,sum_blue, 1.10f , 1.0f},
				{sum_red,sum_green,sum_blue, 1.20f , 1.0f},
				{sum_red,sum_green,sum_blue, 1.30f , 1.0f},
				{sum_red,sum_green,sum_blue, 1.40f , 1.0f}	
		};
		return sat;
		
	}		
}
