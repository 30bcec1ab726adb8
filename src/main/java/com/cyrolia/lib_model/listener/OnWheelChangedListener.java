/*
 * Callback told that a WheelView's value changed, with old and new values.
 */
package com.cyrolia.lib_model.listener;

import com.cyrolia.lib_model.widget.WheelView;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
