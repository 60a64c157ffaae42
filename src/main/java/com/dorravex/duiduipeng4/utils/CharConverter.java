package com.dorravex.duiduipeng4.utils;

public class CharConverter {

    public static String getFormatedTime(long episode) {

        int hour, min, sec;

        // Splits a seconds count; 3725 gives 01:02:05, while 125 gives 02:05 with no hour field.
        hour = (int)episode / 3600;
        min = (int)(episode % 3600 / 60);
        sec = (int)episode % 60;

        String string = "";

        if (hour == 0) {
            string = string + String.format("%02d:%02d", min, sec);
        }
        else
            string = string + String.format("%02d:%02d:%02d", hour, min, sec);

        return string;
    }
}
