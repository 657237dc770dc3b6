/*
 * Stand-in for the S Pen SDK's event library (the pen is a device, not rebuilt): a view's touches
 * go to the listener by tool type (finger, stylus, eraser), and the stylus side button's press
 * and release go to onTouchButtonDown and onTouchButtonUp. The detachment listener is kept.
 */
package com.samsung.spen.lib.input;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.spensdk.applistener.SPenDetachmentListener;
import com.samsung.spensdk.applistener.SPenTouchListener;

public class SPenEventLibrary {

	private SPenDetachmentListener detachmentListener;
	private boolean buttonPressed;

	public void registerSPenDetachmentListener(Context context, SPenDetachmentListener listener) {
		detachmentListener = listener;
	}

	public void setSPenTouchListener(View view, final SPenTouchListener listener) {
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getToolType(0)) {
				case MotionEvent.TOOL_TYPE_STYLUS:
					boolean pressed = (event.getButtonState() & (MotionEvent.BUTTON_STYLUS_PRIMARY | MotionEvent.BUTTON_SECONDARY)) != 0
							&& event.getActionMasked() != MotionEvent.ACTION_UP;
					if (pressed != buttonPressed) {
						buttonPressed = pressed;
						if (pressed) {
							listener.onTouchButtonDown(v, event);
						} else {
							listener.onTouchButtonUp(v, event);
						}
						return true;
					}
					return listener.onTouchPen(v, event);
				case MotionEvent.TOOL_TYPE_ERASER:
					return listener.onTouchPenEraser(v, event);
				default:
					return listener.onTouchFinger(v, event);
				}
			}
		});
	}
}
