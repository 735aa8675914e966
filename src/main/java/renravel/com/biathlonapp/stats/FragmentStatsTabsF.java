/*
 * Standings tabs for category 2, titled with the women's standings string.
 */
package renravel.com.biathlonapp.stats;

import renravel.com.biathlonapp.R;

public class FragmentStatsTabsF extends FragmentStatsTabs {

    public FragmentStatsTabsF() {
        super(2, R.string.navi_standing_women);
    }
}
