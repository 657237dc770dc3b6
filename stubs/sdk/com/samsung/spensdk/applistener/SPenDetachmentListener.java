/*
 * Stand-in for the S Pen SDK's detachment listener (the pen is a device, not rebuilt).
 */
package com.samsung.spensdk.applistener;

public interface SPenDetachmentListener {

	void onSPenDetached(boolean bDetached);
}
