/*
 * Home screen. Each first load or pull-to-refresh starts AsyncLoadNew on the thread pool with this
 * fragment as its receiver. Both webapiOk and webapiError rebuild the cards from the database, so
 * the page shows stored data even when the fetch fails. build clears the layout before adding
 * cards, so repeated refreshes do not stack them, and it ends the spinner.
 */
package renravel.com.biathlonapp.main;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.renravel.qlib.fragments.SwipeRefreshFragment;

import renravel.com.biathlonapp.R;
import renravel.com.biathlonapp.database.DbAdapterAll;
import renravel.com.biathlonapp.event.CardEvent;
import renravel.com.biathlonapp.event.CardNoResults;
import renravel.com.biathlonapp.items.DbItemEvent;
import renravel.com.biathlonapp.my.CardMyCountry;
import renravel.com.biathlonapp.twitter.FragmentTwitterList;
import renravel.com.biathlonapp.twitter.TwitterLastCard;
import renravel.com.biathlonapp.webapi.AsyncLoadNew;
import renravel.com.biathlonapp.webapi.WebapiResponseReceiver;

/**
 * Home page: fetches what is new, then shows the next and the last event, my country and the
 * newest tweet from the database.
 */
public class StartFragment extends SwipeRefreshFragment implements WebapiResponseReceiver {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) getActivity()).getToolbar().setTitle(R.string.navi_home);
    }

    @Override
    public void onBuildAtFirstLoad() {
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting in
        // the default serial queue.
        new AsyncLoadNew(getContext(), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onBuildAtRefresh() {
        onBuildAtFirstLoad();
    }

    @Override
    public void webapiOk() {
        build();
    }

    @Override
    public void webapiError() {
        // With no reply, whatever the database already holds is shown; ServerTest checks this with
        // the server stopped.
        build();
    }

    private void build() {
        LinearLayout ll = getVerticalLinearLayout();
        // Clears the previous build, so each refresh replaces the cards instead of appending to
        // them.
        ll.removeAllViews();
        DbItemEvent next = DbAdapterAll.getEventNextRunnung(getContext());
        // null means no next or running event is stored. A placeholder card takes that first slot,
        // so the cards below keep their order.
        if (next == null) {
            ll.addView(new CardNoResults(getContext()));
        } else {
            ll.addView(new CardEvent(getContext()).buildForList(next));
        }
        ll.addView(new CardEvent(getContext()).buildForMain(CardEvent.LAST));
        ll.addView(new CardMyCountry(getContext()));
        ll.addView(new TwitterLastCard(getContext(), FragmentTwitterList.URL + "/0"));
        // Must come last, so the spinner stops only after every card has been added.
        refreshFinished();
    }
}
