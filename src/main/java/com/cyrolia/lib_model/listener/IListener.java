/*
 * Contract for delivering a keyed event with an arbitrary value.
 */
package com.cyrolia.lib_model.listener;

public interface IListener {

    void notifyEvent(String key, Object value);
}
