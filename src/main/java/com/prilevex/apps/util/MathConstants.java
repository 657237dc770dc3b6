/*
 * Float approximations of pi, its half and its double, plus degree-radian conversion factors.
 */
package com.prilevex.apps.util;

public interface MathConstants {
	public float PI = (float) Math.PI;
	
	public float PI_HALF = PI * 0.5f;
	public float PI_TWICE = PI * 2f; 
	public float DEG_TO_RAD = PI / 180f;
	public float RAD_TO_DEG = 180f / PI; 
}
