/*
 * Formats media times given in milliseconds as clock strings, and converts between a position and
 * a progress value from 0 to 100.
 */
package com.solravex.controlpanel.notify.util;

import java.util.Locale;

/**
 * Time and progress conversions for the music player.
 */
public class ConvertOS {

    /**
     * A song's duration as m:ss, e.g. 185000 ms gives "3:05".
     */
    public static String convertTimeOS12N(long ms) {
        long seconds = ms / 1000;
        // Minutes are not wrapped at 60, so 3725000 ms gives "62:05" here.
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Elapsed time as m:ss, or h:mm:ss from one hour up, e.g. 3725000 ms gives "1:02:05".
     */
    public static String milliSecondsToTimerOS12N(long ms) {
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
        }
        return convertTimeOS12N(ms);
    }

    /**
     * Position as a percentage 0-100 of the total; 0 while the total is unknown.
     */
    public static int getProgressPercentageOS12N(long current, long total) {
        if (total <= 0)
            return 0;
        // Multiplying before dividing keeps the fraction; for example, 30000 out of 120000 gives
        // 25.
        return (int) (current * 100 / total);
    }

    /**
     * The reverse: a 0-100 progress as a position in ms.
     */
    public static int progressToTimerOS12N(int progress, int totalMs) {
        // Widening to long prevents overflow, since 30000000 ms times 100 is beyond the int range.
        return (int) ((long) totalMs * progress / 100);
    }
}
