/* Stand-in for AndroidAutoSize (not served): marks activities and fragments that are not resized. */
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
