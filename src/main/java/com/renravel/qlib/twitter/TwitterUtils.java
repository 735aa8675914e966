/*
 * Turns a tweet's creation time into a short age relative to now. The age is counted in whole
 * minutes up to one hour, whole hours up to one day, then whole days, each followed by a localized
 * suffix.
 */
package com.renravel.qlib.twitter;

import android.content.Context;

import com.renravel.qlib.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TwitterUtils {


    public static String getTimeDifference(Context context, String twitter_time){

        // Locale.ENGLISH keeps the English day and month names parsable on devices set to other
        // languages.
        SimpleDateFormat sf = new SimpleDateFormat(
                "EEE MMM dd HH:mm:ss ZZZZZ yyyy",
                Locale.ENGLISH);
        sf.setLenient(true);

        Date d;
        try {
            d = sf.parse(twitter_time);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        long twitter = d.getTime()/1000;
        long now = System.currentTimeMillis()/1000;
        String result;
        long diff = now - twitter;
        // Integer division rounds down: 3600 s gives 60 minutes, 5400 s gives 1 hour and 100000 s
        // gives 1 day.
        if(diff <= 60*60){
            // minutes
            int r = (int)diff / 60;
            result = String.valueOf(r) + context.getResources().getString(R.string.diff_minutes);
        }else{
            if(diff > 60*60 && diff <= 60*60*24) {
                // hours
                int r = (int)diff / (60*60);
                result = String.valueOf(r) + context.getResources().getString(R.string.diff_hours);
            } else {
                // days
                int r = (int)diff / (60*60*24);
                result = String.valueOf(r) + context.getResources().getString(R.string.diff_days);
            }
        }


        return result;
    }
}
