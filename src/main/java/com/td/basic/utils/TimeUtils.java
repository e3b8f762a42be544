/*
 * Numeric helpers: parsing an int with -1 on failure, and formatting a millisecond duration as a
 * clock string.
 */
package com.td.basic.utils;

public class TimeUtils {

    /**
     * Null or non-numeric input also yields -1, which looks the same as a parsed -1.
     */
    public static int parseIntOrDefault(String count) {
        try {
            return Integer.parseInt(count);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Formats a duration in milliseconds as [hh:]mm:ss.
     */
    public static String formatDuration(int time_value){
        String str = "";
        int hour,min,sec;
        int beforeSeconds = time_value / 1000;
        hour = beforeSeconds / 3600;
        beforeSeconds = beforeSeconds - (hour * 3600);
        min = beforeSeconds / 60;
        beforeSeconds = beforeSeconds - (min * 60);
        sec = beforeSeconds;
        // The hour part is dropped only when it is zero. Example: 3,725,000 ms gives "01:02:05",
        // and 65,000 ms gives "01:05".
        if(hour < 10){str = "0" + hour + ":";}
        else {str = hour + ":";}
        if(str.equals("00:")){str = "";}
        if(min < 10){str = str + "0" + min + ":";}
        else {str = str + min + ":";}
        if(sec < 10){str = str + "0" + sec;}
        else{str = str + sec;}
        return str;

    }


}
