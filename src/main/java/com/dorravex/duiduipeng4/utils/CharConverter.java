/*
 * Formats a seconds count as two-digit fields and drops the hours when they are zero: 3725 gives
 * 01:02:05 and 125 gives 02:05.
 */
package com.dorravex.duiduipeng4.utils;

public class CharConverter {

    public static String getFormatedTime(long seconds) {

        int hour, min, sec;

        hour = (int)seconds / 3600;
        min = (int)(seconds % 3600 / 60);
        sec = (int)seconds % 60;

        if (hour == 0) {
            return String.format("%02d:%02d", min, sec);
        }
        else
            return String.format("%02d:%02d:%02d", hour, min, sec);
    }
}
