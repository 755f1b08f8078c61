package com.lorvalin.util;

import java.util.Locale;

/**
 * Texts of the timer display and of the time settings.
 */
public final class TimeOperations {
    private TimeOperations() {
    }

    /**
     * Seconds as min:sec, both with two digits at least: 180 gives "03:00", and minutes grow past
     * 99:59, so 6000 gives "100:00".
     */
    public static String getMinSec(long seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A round number as the round labels show it.
     */
    public static String getRound(int round) {
        return String.valueOf(round);
    }
}
