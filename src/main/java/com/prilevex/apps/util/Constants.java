/*
 * Shared constants: the offsets of the x and y values within a vertex, and a log tag.
 */
package com.prilevex.apps.util;

public abstract interface Constants {
	// ===========================================================
	// Constants
	// ===========================================================

	public static final int VERTEX_INDEX_X = 0;
	public static final int VERTEX_INDEX_Y = 1;

	public static final String DEBUGTAG = "AndEngine";
}
