/* Stand-in for AndroidStartup (not served): manager settings. */
package com.rousetime.android_startup.model;

import com.rousetime.android_startup.StartupListener;

public class StartupConfig {
    private final LoggerLevel loggerLevel;
    private final StartupListener listener;

    private StartupConfig(LoggerLevel loggerLevel, StartupListener listener) {
        this.loggerLevel = loggerLevel;
        this.listener = listener;
    }

    public LoggerLevel getLoggerLevel() { return loggerLevel; }

    public StartupListener getListener() { return listener; }

    /**
     * Only the logger level and the listener can be set here; the library's builder also takes an
     * await timeout.
     */
    public static class Builder {
        private LoggerLevel loggerLevel = LoggerLevel.NONE;
        private StartupListener listener;

        public Builder setLoggerLevel(LoggerLevel level) {
            this.loggerLevel = level;
            return this;
        }

        public Builder setListener(StartupListener listener) {
            this.listener = listener;
            return this;
        }

        public StartupConfig build() {
            return new StartupConfig(loggerLevel, listener);
        }
    }
}
