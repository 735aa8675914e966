/*
 * Shows tweets from a URL argument in a swipe-to-refresh list and loads more pages as the user
 * scrolls. Each request goes to url + "/" + offset through a ParsableGetCall, whose parsed
 * TwitterItem objects arrive in onCallResponseReceived; the offset then grows by 10. The adapter
 * asks for the next page when a row near the end is drawn, and lockLoading lets only one such
 * request run at a time. Refresh clears the list and starts again at offset 0. A failed request
 * shows a no-connection card, which the next refresh removes.
 */
package com.renravel.qlib.twitter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renravel.qlib.R;
import com.renravel.qlib.caller.OnCallResponceReceiver;
import com.renravel.qlib.caller.ParsableGetCall;
import com.renravel.qlib.fragments.SwipeRefreshListviewFragment;
import com.renravel.qlib.qcard.CardNoConnection;

import java.util.ArrayList;
import java.util.List;

public class TwitterListFragment extends SwipeRefreshListviewFragment implements OnCallResponceReceiver {

    private ListView listView;
    private TwitterAdapter adapter;
    private String url;
    private int offeset = 0;
    private boolean lockLoading = false;
    ParsableGetCall call;
    LinearLayout hidden_ll;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The url argument must be set before the fragment is shown, because both first load and
        // refresh build their requests from it.
        url = getArguments().getString("url");
        return super.onCreateView(inflater,container,savedInstanceState);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        if(call != null){
            call.cancel(true);
        }
    }

    @Override
    public void onCallResponseReceived(List<Object> listOfObjects) {
        for(Object o: listOfObjects){
            adapter.add((TwitterItem)o);
        }
        // The offset grows by 10 per response whatever the item count: after two pages it is 20,
        // so the next request goes to url/20.
        offeset += 10;
        refreshFinished();
        lockLoading = false;
    }

    @Override
    public void onCallErrorReceived() {
        if(hidden_ll == null){
            // The container is looked up once and kept, so refresh can clear the cards added here.
            hidden_ll = (LinearLayout) getView().findViewById(R.id.hidden_ll);
        }
        hidden_ll.addView(new CardNoConnection(getContext()));
        refreshFinished();
        lockLoading = false;
    }

    @Override
    public void onBuildAtFirstLoad() {
        listView = getListView();
        adapter = new TwitterAdapter(getContext(), new ArrayList<TwitterItem>());
        listView.setAdapter(adapter);
        call = new ParsableGetCall(this, TwitterItem.class);
        call.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url + "/" + offeset);
    }

    @Override
    public void onBuildAtRefresh() {
        if(hidden_ll != null) {
            hidden_ll.removeAllViews();
        }
        // Stops a paging request still running, so its page is not appended to the fresh list.
        if(call != null){
            call.cancel(true);
        }
        lockLoading = false;
        offeset = 0;
        adapter = null;
        listView.setAdapter(null);
        adapter = new TwitterAdapter(getContext(), new ArrayList<TwitterItem>());
        listView.setAdapter(adapter);
        call = new ParsableGetCall(this, TwitterItem.class);
        call.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url + "/" + offeset);
    }

    private void load(){
        if(!lockLoading) {
            lockLoading = true;
            call = new ParsableGetCall(this, TwitterItem.class);
            call.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url + "/" + offeset);
        }
    }


    private class TwitterAdapter extends ArrayAdapter<TwitterItem> {
        public TwitterAdapter(Context context, ArrayList<TwitterItem> items) {
            super(context, 0, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Drawing any of the last three rows asks for more. With 10 items, rows 7, 8 and 9
            // call load, which returns at once while a request is running.
            if(position >= getCount() - 3){
                load();
            }

            return new TwitterSingleCard(getContext(), getItem(position));

        }
    }
}
