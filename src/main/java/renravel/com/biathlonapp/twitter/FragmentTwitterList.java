/*
 * Configures the library's tweet list fragment with this app's API address and, once the activity
 * exists, sets the host toolbar title to the news string.
 */
package renravel.com.biathlonapp.twitter;

import android.os.Bundle;

import com.renravel.qlib.twitter.TwitterListFragment;

import renravel.com.biathlonapp.R;
import renravel.com.biathlonapp.main.MainActivity;

public class FragmentTwitterList extends TwitterListFragment {

    public static final String URL = "http://sports-data.example:980/api/twitter/offset";

    /**
     * Setting the argument here means every instance carries the "url" key, including ones the
     * framework recreates through this no-argument constructor.
     */
    public FragmentTwitterList() {
        Bundle b = new Bundle();
        b.putString("url", URL);
        setArguments(b);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The host activity is cast, so this fragment must be shown inside MainActivity; any other
        // host throws ClassCastException.
        super.onActivityCreated(savedInstanceState);

        ((MainActivity) getActivity()).getToolbar().setTitle(R.string.navi_news);
    }


}
