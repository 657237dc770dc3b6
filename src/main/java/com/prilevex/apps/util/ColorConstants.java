package com.prilevex.apps.util;

/**
 * Shared constant; RGB byte values are divided by it to get floats from 0 to 1.
 */
public interface ColorConstants {
	// ===========================================================
	// Final Fields
	// ===========================================================

	/** Factor to convert unsigned bytes to [0 .. 1] float. */
	public static final float COLOR_FACTOR_INT_TO_FLOAT = 255.0f;
}
