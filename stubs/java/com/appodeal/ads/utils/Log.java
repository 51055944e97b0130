package com.appodeal.ads.utils;

/**
 * Stand-in for the Appodeal SDK's log settings: only the log levels.
 */
public class Log {

    public enum LogLevel {
        none, debug, verbose
    }
}
