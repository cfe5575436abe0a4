/*
 * Formats a duration in seconds as zero-padded "mm:ss", or as "hh:mm:ss" when the value is above
 * 3600.
 */
package com.zentania.chat.utils;

public class CountUtil {

    /**
     * 时长试转换
     * @param time
     * @return
     */
    public static String timeConversion(int time){
        int hour=0;
        int minute;
        int second=time%3600;
        // Only values strictly above 3600 take the hour path; e.g. 3725 gives hour 1 and remainder
        // 125, then minute 2 and second 5, printed "01:02:05".
        if(time>3600){
            hour=time/3600;
            if(second!=0){
                if(second>=60){
                    minute=second/60;
                    second=second%60;
                    if(second==0){
                        second=0;
                    }
                }else{
                    minute=0;
                }
            }else{
                second=0;
                minute=0;
            }
        }else{
            // Without hours, 125 gives minute 2 and second 5, printed "02:05".
            minute=time/60;
            second=time%60;
            if(second==0){
                second=0;
            }
        }
        if(hour<=0){
            return (minute<10?"0"+minute:minute)+":"+(second<10?"0"+second:second);
        }
        return (hour<10?"0"+hour:hour)+":"+(minute<10?"0"+minute:minute)+":"+(second<10?"0"+second:second);
    }

}
