/*
 * Mutable holder for eight PointF positions, each null until assigned.
 */
package com.prilevex.apps.util;

import android.graphics.PointF;

public class Frame_Position {
	public PointF carictor;
	public PointF logo1;
	public PointF logo2;
	public PointF text1;
	public PointF text2;
	public PointF text3;
	public PointF text4;
	public PointF text5;
}
