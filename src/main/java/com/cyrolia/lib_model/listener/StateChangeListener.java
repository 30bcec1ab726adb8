/*
 * Callback receiving one shown-or-hidden flag when a state changes.
 */
package com.cyrolia.lib_model.listener;

public interface StateChangeListener {
    void state(boolean isShow);
}
