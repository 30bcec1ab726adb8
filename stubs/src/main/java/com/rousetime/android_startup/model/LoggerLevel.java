/* Stand-in for AndroidStartup (not served): log level of the startup manager. */
package com.rousetime.android_startup.model;

public enum LoggerLevel {
    NONE, ERROR, DEBUG
}
