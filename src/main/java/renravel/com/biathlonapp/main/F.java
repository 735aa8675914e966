package renravel.com.biathlonapp.main;

import android.content.Context;

import com.renravel.qlib.sys.Dater;
import com.renravel.qlib.sys.Mem;

public class F {

    /**
     * A server time (UTC) in the format given, moved by the stored "tz_offset" hours.
     */
    public static String realDate(String date, String format, Context context) {
        // tz_offset is 0 when unset. With 1 stored, 15:00Z shows as 16:00.
        return Dater.formDate(date, "yyyy-MM-dd'T'HH:mm:ss'Z'", format, Mem.getStoredVariable(context, "tz_offset", 0));
    }
}
