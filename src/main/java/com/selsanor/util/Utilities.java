/*
 * Formats durations for display.
 */
package com.selsanor.util;

import java.util.Locale;

public class Utilities {

    /**
     * Milliseconds as "m:ss". Example: 125000 gives "2:05".
     */
    public static String convertDuration(long duration) {
        // Whole seconds, truncated: 1999 ms counts as 1 second.
        long seconds = duration / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
