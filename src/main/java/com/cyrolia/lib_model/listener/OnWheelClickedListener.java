package com.cyrolia.lib_model.listener;

import com.cyrolia.lib_model.widget.WheelView;

/**
 * wheel 监听器
 */
public interface OnWheelClickedListener {

	/**
	 * 点击
	 */
	void onItemClicked(WheelView wheel, int itemIndex);

}
