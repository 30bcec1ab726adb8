/*
 * Callback notified when a WheelView starts and finishes scrolling.
 */
package com.cyrolia.lib_model.listener;

import com.cyrolia.lib_model.widget.WheelView;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
