/*
 * MIME type strings for JPEG, PNG and GIF images.
 */
package com.prilevex.apps.util;

public interface MIMETypes {
	
	public static final String JPEG = "image/jpeg";
	public static final String PNG = "image/png";
	public static final String GIF = "image/gif";
}
