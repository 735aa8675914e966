/*
 * Static helpers that convert between date strings, Date values and epoch milliseconds with
 * SimpleDateFormat, and read parts of the current time. Each call builds its own formatter, so no
 * formatter state is shared between calls. Parsing and formatting use the default time zone unless
 * a pattern carries a zone field. A failed parse prints its stack trace and returns an empty
 * string or 0 instead of throwing.
 */
package com.renravel.qlib.sys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class  Dater {

    public static final String SHORT = "yyyy-MM-dd";
    public static final String FULL = "yyyy-MM-dd HH:mm";

    public static final String formDate(String in_date, String in_format, String out_format){
        return formDate(in_date, in_format, out_format, 0);
    }
    public static final String formDate(String in_date, String in_format, String out_format, int correct_hours){
        SimpleDateFormat sdf = new SimpleDateFormat(in_format);
        Date date;
        try {
            date = sdf.parse(in_date);
            // The shift is in whole hours. For example, correct_hours = 2 adds 2 * 3,600,000 =
            // 7,200,000 ms before formatting, and a negative value moves the time back.
            date = new Date(date.getTime() + correct_hours * 1000*60*60 );
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return new SimpleDateFormat(out_format).format(date);
    }

    public static final String formNow(String in_format){
        return new SimpleDateFormat(in_format).format(new Date());
    }

    // Monday = 0 ... Sunday = 6
    public static final int dayOfWeekNow(){
        // Calendar counts Sunday as 1 through Saturday as 7, and the chain shifts that so the week
        // starts at Monday: Tuesday (3) gives 1 and Sunday (1) gives 6.
        int d =  Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        if(d == 2){
            return 0;
        } else if(d == 3){
            return 1;
        }else if(d == 4){
            return 2;
        }else if(d == 5){
            return 3;
        }else if(d == 6){
            return 4;
        }else if(d == 7){
            return 5;
        }else if(d == 1){
            return 6;
        }
        return 0;
    }

    // current time as hh.mm, e.g. 14:05 -> 14.05
    public static final double hhMMasDouble(){
        int hh =  Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int mm =  Calendar.getInstance().get(Calendar.MINUTE);
        // Minutes stay below .60, so results still order like times: 9:59 gives 9.59, which is
        // below 10.0 for 10:00.
        return hh + mm/100.0;
    }

    public static final long dateToUnix(String date, String format){
        SimpleDateFormat df2 = new SimpleDateFormat(format);

        Date dat = null;
        try {
            dat = df2.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
            // Like formDate, a date that does not parse gives an empty value, here 0.
            return 0;
        }
        // The result is milliseconds since the epoch, not seconds, which is the unit unixToDate
        // expects back.
        return dat.getTime();
    }

    public static final String unixToDate(long unix_millisec, String format){
        Date de = new Date(unix_millisec);
        return new SimpleDateFormat(format).format(de);
    }

    public static final long getUnixMillisecNowBerlin(){
        TimeZone timeZone = TimeZone.getTimeZone("Europe/Berlin");
        Calendar.getInstance(timeZone);
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeInMillis();
    }
}
