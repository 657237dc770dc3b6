/*
 * Byte sizes of primitive types derived from their bit widths, e.g. Integer.SIZE 32 / 8 = 4, plus
 * kilobyte and megabyte sizes, with 1024 * 1024 = 1,048,576.
 */
package com.prilevex.apps.util;

public interface DataConstants {
	// ===========================================================
	// Final Fields
	// ===========================================================

	public static final int BYTES_PER_BYTE = 1;
	public static final int BITS_PER_BYTE = 8;
	public static final int BYTES_PER_SHORT = Short.SIZE / 8;
	public static final int BYTES_PER_INT = Integer.SIZE / 8;
	public static final int BYTES_PER_FLOAT = Float.SIZE / 8;
	public static final int BYTES_PER_LONG = Long.SIZE / 8;

	public static final int BYTES_PER_KILOBYTE = 1024;
	public static final int BYTES_PER_MEGABYTE = BYTES_PER_KILOBYTE * BYTES_PER_KILOBYTE;
}
