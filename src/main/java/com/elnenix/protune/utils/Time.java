/*
 * Gives a monotonic nanosecond clock; SECOND is one second in nanoseconds.
 */
package com.elnenix.protune.utils;

public class Time {

    public static final long SECOND = 1000000000l;

    public static long getTime() {
        return System.nanoTime();
    }
}
