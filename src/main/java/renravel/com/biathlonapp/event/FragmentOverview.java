/*
 * Lists the races of one event as CardRace cards; tapping a card switches ActivityEventView to
 * that race's tab. The races can be passed in through newInstance; if they are missing, they are
 * reloaded from the database using the event id kept in the arguments. A refresh starts
 * AsyncLoadNew on the thread pool. On success the races are reread, on error the old list is
 * redrawn, and both paths end the refresh.
 */
package renravel.com.biathlonapp.event;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;

import com.renravel.qlib.fragments.SwipeRefreshFragment;

import java.util.List;

import renravel.com.biathlonapp.database.DbAdapterAll;
import renravel.com.biathlonapp.items.DbItemRace;
import renravel.com.biathlonapp.webapi.AsyncLoadNew;
import renravel.com.biathlonapp.webapi.WebapiResponseReceiver;

public class FragmentOverview extends SwipeRefreshFragment implements WebapiResponseReceiver {
	
	LinearLayout ll;
	String event_id;
	List<DbItemRace> races;

	/**
	 * The fields are lost when the system recreates the fragment and only the Bundle survives,
	 * which is why finishAllExecutions falls back to the argument.
	 */
	public static Fragment newInstance(String event_id, List<DbItemRace> races) {
		FragmentOverview f = new FragmentOverview();
		f.event_id = event_id;
		f.races = races;
		
		Bundle args = new Bundle();
		args.putString("eventId", event_id);
		f.setArguments(args);
	        
		return f;
	}
	
	@Override
	public void onBuildAtFirstLoad() {
		ll = getVerticalLinearLayout();
		
		finishAllExecutions();
	}
	
	@Override
	public void onBuildAtRefresh() {
		AsyncLoadNew as = new AsyncLoadNew(getContext(), this);
		as.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
    private void finishAllExecutions(){
		// Clearing first keeps repeated calls from adding a second copy of every card.
		ll.removeAllViews();

		// Tab numbers given to the cards start at 1.
		int x = 1;
		if (races == null) {
			event_id = getArguments().getString("eventId");
			races = DbAdapterAll.raceGetForEvent(getContext(), event_id);
		}
		for (DbItemRace item : races) {
			CardRace card = new CardRace(getContext()).buildForList(item);
			card.setOnClickListener((ActivityEventView) getActivity(), x);
			ll.addView(card);
			x++;
		}
		
    	refreshFinished();
    }

    @Override
	public void webapiOk() {
		// The races are reread from the database, which the finished web load has presumably
		// updated.
		races = DbAdapterAll.raceGetForEvent(getContext(), event_id);
		finishAllExecutions();
	}
	
    @Override
    public void webapiError() {
    	finishAllExecutions();
    }

}
