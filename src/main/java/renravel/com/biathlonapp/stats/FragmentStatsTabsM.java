/*
 * Standings tabs for category 1, titled with the men's standings string.
 */
package renravel.com.biathlonapp.stats;

import renravel.com.biathlonapp.R;

public class FragmentStatsTabsM extends FragmentStatsTabs {

    public FragmentStatsTabsM() {
        super(1, R.string.navi_standing_men);
    }
}
