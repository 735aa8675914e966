/*
 * Shared base for the men's and women's standings screens. Subclasses set cat and the toolbar
 * title through the protected constructor. The pager shows a score page and a shooting page for
 * that cat in one fixed season.
 */
package renravel.com.biathlonapp.stats;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import renravel.com.biathlonapp.R;
import renravel.com.biathlonapp.main.MainActivity;

/**
 * Standings of one category in two tabs: the World Cup score and shooting.
 */
public abstract class FragmentStatsTabs extends Fragment {

    /**
     * The season is fixed here, and every page this class creates asks for it.
     */
    private static final int SEASON = 1516;
    private final int cat;
    private final int title;

    protected FragmentStatsTabs(int cat, int title) {
        this.cat = cat;
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewPager pager = (ViewPager) inflater.inflate(R.layout.pager, container, false);
        // The child fragment manager is used because the pages are nested inside this fragment,
        // not the activity.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the score page with type 1; any other position, and with a count
                // of 2 that is only 1, is the shooting page.
                return position == 0 ? FragmentScore.newInstance(SEASON, cat, 1) : FragmentShooting.newInstance(SEASON, cat);
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.tab_score : R.string.tab_shooting);
            }
        });
        return pager;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) getActivity()).getToolbar().setTitle(title);
    }
}
