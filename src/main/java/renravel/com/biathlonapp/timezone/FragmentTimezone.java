/*
 * Shows the current time shifted by a user-chosen whole-hour UTC offset, held in the "tz_offset"
 * preference, with plus and minus controls to change it. onCreateView first seeds that preference
 * from the device zone when it holds the -1000 unset marker, then fills three labels. Each time
 * string is built by formatting the current UTC time as text, replacing its trailing Z with a
 * sign-reversed offset, parsing the result with Joda-Time and printing it in UTC, so the clock
 * shown is UTC moved by the offset. Every button press stores the new offset and redraws all three
 * labels.
 */
package renravel.com.biathlonapp.timezone;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renravel.qlib.sys.Mem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import renravel.com.biathlonapp.R;

public class FragmentTimezone extends Fragment {
    Typeface robotoLight;
    TextView time,timeFull, timeUTC;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.navi_timezone);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the labels are filled, because the reads below treat -1000 as an absent
        // offset.
        View view = inflater.inflate(R.layout.timezone, null);
        storeUtcOffsetIfUnset(getContext());
        robotoLight = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Light.ttf");

        time = (TextView) view.findViewById(R.id.tz_time);
        time.setTypeface(robotoLight);
        time.setText(getParsedDateDisplayed());

        timeFull = (TextView) view.findViewById(R.id.tz_full);
        timeFull.setTypeface(robotoLight);
        timeFull.setText(getParsedDateDisplayedFull());

        timeUTC = (TextView) view.findViewById(R.id.tz_offset);
        timeUTC.setTypeface(robotoLight);
        // Offset 3 shows "UTC +3" and -2 shows "UTC -2".
        int offset = Mem.getStoredVariable(getContext(),"tz_offset",-1000);
        String signedOffset;
        if (offset>=0) signedOffset = " +"+offset; else signedOffset = " -"+(-offset);
        timeUTC.setText("UTC"+signedOffset);

        TextView plus = (TextView) view.findViewById(R.id.tz_plus);
        plus.setTypeface(robotoLight);
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = Mem.getStoredVariable(getContext(),"tz_offset",-1);
                // Increases by one hour, stopping at +22.
                if (p==22) p = 22; else p++;
                Mem.setStoredVariable(getContext(),"tz_offset",p);
                time.setText(getParsedDateDisplayed());
                timeFull.setText(getParsedDateDisplayedFull());
                int offset = Mem.getStoredVariable(getContext(),"tz_offset",-1000);
                String signedOffset;
                if (offset>=0) signedOffset = " +"+offset; else signedOffset = " -"+(-offset);
                timeUTC.setText("UTC"+signedOffset);
            }
        });

        TextView minus = (TextView) view.findViewById(R.id.tz_minus);
        minus.setTypeface(robotoLight);
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = Mem.getStoredVariable(getContext(),"tz_offset",-1);
                // Decreases by one hour, stopping at -22.
                if (p==-22) p = -22; else p--;
                Mem.setStoredVariable(getContext(),"tz_offset",p);
                time.setText(getParsedDateDisplayed());
                timeFull.setText(getParsedDateDisplayedFull());
                int offset = Mem.getStoredVariable(getContext(),"tz_offset",-1000);
                String signedOffset;
                if (offset>=0) signedOffset = " +"+offset; else signedOffset = " -"+(-offset);
                timeUTC.setText("UTC"+signedOffset);
            }
        });

        return view;
    }

    /**
     * Produces the offset with its sign reversed, because the string is later parsed as local time
     * at that offset: stored 3 gives "-03:00" and stored -5 gives "+05:00".
     */
    private String getStringFormatedOffset() {
        int off = Mem.getStoredVariable(getContext(),"tz_offset",-1000);
        int offset = off;
        if (off<0) offset= -off;

        String h = String.format("%02d", offset);
        if (off>=0) h = "-"+h; else h = "+"+h;

        return h +":00";
    }

    /**
     * Worked example with offset 3: a UTC string ending in T10:00:00Z becomes T10:00:00-03:00,
     * which Joda reads as 13:00 UTC, and printing in the UTC zone shows "13:00".
     */
    private String getParsedDateDisplayed() {
        DateTimeFormatter dtfOut = DateTimeFormat.forPattern("HH:mm");
        return dtfOut.print(getDateTimeWithOffset(getUTCFormated().replace("Z",getStringFormatedOffset())).withZone(DateTimeZone.UTC));
    }

    private String getParsedDateDisplayedFull() {
        // Same conversion as getParsedDateDisplayed, with the day and the full month name added;
        // the month name follows the default locale.
        DateTimeFormatter dtfOut = DateTimeFormat.forPattern("dd MMMM, HH:mm");
        return dtfOut.print(getDateTimeWithOffset(getUTCFormated().replace("Z",getStringFormatedOffset())).withZone(DateTimeZone.UTC));
    }

    public static String getUTCFormated() {
        // Formats the current instant in UTC with a literal Z suffix, which the display methods
        // replace with the offset.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date());
    }

    // put the current time-zone to preferences, unless an offset is stored already
    public static void storeUtcOffsetIfUnset(Context context) {
        if(Mem.getStoredVariable(context, "tz_offset", -1000)==-1000){
            Mem.setStoredVariable(context, "tz_offset", getUtcOffset());
        }
    }

    /**
     * TimeZone.getOffset(0) gives the zone's offset in milliseconds at the epoch instant. Dividing
     * by 1000, 60 and 60 truncates this to whole hours, so a +5:30 zone yields 5 and -3:30 yields
     * -3.
     */
    public static int getUtcOffset() {
        Calendar c = Calendar.getInstance();
        return c.getTimeZone().getOffset(0)/1000/60/60;
    }

    public static DateTime getDateTimeWithOffset(final String str_with_offset) {
        // Joda parses the ISO-8601 text into the instant it describes; callers then switch the
        // result to UTC before printing.
        return new DateTime(str_with_offset);
    }
}
