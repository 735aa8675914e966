/*
 * Empty swipe-refresh page shown in content_frame while the database initializes.
 */
package renravel.com.biathlonapp.main;

import com.renravel.qlib.fragments.SwipeRefreshFragment;

public class MainLoadingFragment extends SwipeRefreshFragment {
    @Override
    public void onBuildAtFirstLoad() {

    }

    @Override
    public void onBuildAtRefresh() {

    }
}
