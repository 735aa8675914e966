/*
 * Shows every event from the database as CardEvent cards in a pull-to-refresh list, and sets the
 * toolbar title. First load and refresh do the same work: read all events, set a fresh adapter and
 * end the refresh. Nothing is fetched from the network here.
 */
package renravel.com.biathlonapp.event;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renravel.qlib.fragments.SwipeRefreshListviewFragment;

import java.util.ArrayList;

import renravel.com.biathlonapp.R;
import renravel.com.biathlonapp.database.DbAdapterAll;
import renravel.com.biathlonapp.items.DbItemEvent;
import renravel.com.biathlonapp.main.MainActivity;

public class FragmentEventList extends SwipeRefreshListviewFragment {

	ListView lv;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        MainActivity a = (MainActivity) getActivity();
        a.getToolbar().setTitle(R.string.navi_schedule);
	}
	
	@Override
	public void onBuildAtFirstLoad() {
		lv = getListView();
		
		// The cast throws ClassCastException if the returned list is not an ArrayList.
		ArrayList<DbItemEvent> items = (ArrayList<DbItemEvent>) DbAdapterAll.getEventAll(getContext());
		lv.setAdapter(new EventsListViewAdapter(getContext(), items));
		
		refreshFinished();
	}

	@Override
	public void onBuildAtRefresh() {
		// A refresh only rereads the database and rebuilds the adapter.
		onBuildAtFirstLoad();
	}

	
	private class EventsListViewAdapter extends ArrayAdapter<DbItemEvent> {

		public EventsListViewAdapter(Context context, ArrayList<DbItemEvent> items) {
			super(context, 0, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so a new card is built for every row each time it is shown.
			return new CardEvent(getContext()).buildForList(getItem(position));
		}
	}
}
