/*
 * Builds one event screen from the "event_id" extra. The title comes from a string resource named
 * after the event, and the races are loaded from the database once. A pager then shows them: page
 * 0 is the overview and page n shows race n-1, so there is one more page than races. setActiveTab
 * lets other code move the pager.
 */
package renravel.com.biathlonapp.event;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

import com.renravel.qlib.sys.Quick;

import java.util.List;

import renravel.com.biathlonapp.R;
import renravel.com.biathlonapp.database.DbAdapterAll;
import renravel.com.biathlonapp.items.DbItemRace;

/**
 * One event: an overview page with its races, then a page for each race.
 */
public class ActivityEventView extends AppCompatActivity {

    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // Final so that the anonymous adapter can capture it. If the extra is missing, the value
        // is null and the lookup uses the name "event_null".
        final String eventId = getIntent().getStringExtra("event_id");
        setTitle(Quick.strByStr(this, "event_" + eventId, "Biathlon World Cup"));
        // Read once here. Every page and title below indexes into this same list, so it must not
        // change while the activity lives.
        final List<DbItemRace> races = DbAdapterAll.raceGetForEvent(this, eventId);

        ViewGroup frame = (ViewGroup) findViewById(R.id.content_frame);
        // The frame is passed only so the pager gets its layout params; false leaves the attaching
        // to the next line.
        pager = (ViewPager) getLayoutInflater().inflate(R.layout.pager, frame, false);
        frame.addView(pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return FragmentOverview.newInstance(eventId, races);
                }
                // Example: with three races, position 2 maps to races.get(1), the second race.
                return FragmentRace.newInstance(races.get(position - 1));
            }

            @Override
            public int getCount() {
                return races.size() + 1;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (position == 0) {
                    return getString(R.string.race_overview);
                }
                DbItemRace race = races.get(position - 1);
                // Falls back to the race's short description when no "race_<id>" string resource
                // exists.
                return Quick.strByStr(ActivityEventView.this, "race_" + race.getRace_id(), race.getDescription_short());
            }
        });
    }

    public void setActiveTab(int x) {
        pager.setCurrentItem(x);
    }
}
