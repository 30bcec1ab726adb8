/*
 * Marker event with no state; as a plain class, two instances compare by identity, never as equal.
 */
package com.cyrolia.lib_model.Event

class EmptyEvent
