/*
 * Base fragment that puts a ListView inside a pull-to-refresh layout, together with a main
 * RelativeLayout and a second LinearLayout exposed through getters, and sets the action bar title.
 * onCreateView looks up the views. onActivityCreated sends swipes to onBuildAtRefresh, queues the
 * first load through onBuildAtFirstLoad and keeps the support action bar. Subclasses fill
 * getListView and call refreshStarted and refreshFinished around their own loads.
 */
package com.renravel.qlib.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.renravel.qlib.R;

public abstract class SwipeRefreshListviewFragment extends Fragment {


    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    private Context context;
    private RelativeLayout mainRL;
    private LinearLayout hiddenLL;
    /**
     * Read from the host in onActivityCreated, so setTitle and setTitel work only after that
     * point.
     */
    private ActionBar actionBar;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_swipe_refresh_listview, null);
        this.mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        this.mListView = (ListView) view.findViewById(R.id.lib_listview);
        this.hiddenLL = (LinearLayout) view.findViewById(R.id.hidden_ll);
        this.mainRL = (RelativeLayout) view.findViewById(R.id.main_layout);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onBuildAtRefresh();
            }
        });

        /**
         * Showing Swipe Refresh animation on activity create
         * Fetching items here
         */
        mSwipeRefreshLayout.post(new Runnable() {

            @Override
            public void run() {

                // Because this is posted, it runs after onActivityCreated has finished; by then
                // actionBar is set, so onBuildAtFirstLoad may already call setTitle.
                mSwipeRefreshLayout.setRefreshing(true);
                onBuildAtFirstLoad();


            }
        });

        // The cast requires the host activity to be an AppCompatActivity; any other host throws
        // ClassCastException here.
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();


    }


    public abstract void onBuildAtRefresh();

    public abstract void onBuildAtFirstLoad();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    public void refreshFinished() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Shows the spinner for loads the subclass starts itself, the way the swipe gesture does for
     * user refreshes.
     */
    public void refreshStarted() {
        mSwipeRefreshLayout.setRefreshing(true);
    }


    public ListView getListView() {
        return mListView;
    }


    public void setTitle(String title) {
        actionBar.setTitle(title);
    }

    public void setTitel(int titleId) {
        actionBar.setTitle(titleId);
    }

    public RelativeLayout getMainRL() {
        return mainRL;
    }

    public LinearLayout getHiddenLL() {
        return hiddenLL;
    }
}
