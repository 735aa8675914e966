/*
 * Base fragment that wraps an empty vertical LinearLayout in a pull-to-refresh layout and leaves
 * loading to subclasses. onCreateView finds the two views. onActivityCreated sends swipes to
 * onBuildAtRefresh and starts onBuildAtFirstLoad with the spinner already showing. Subclasses fill
 * getVerticalLinearLayout and call refreshFinished to stop the spinner after either load.
 */
package com.renravel.qlib.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renravel.qlib.R;

/**
 * Fragment that handles a SwipeRefresh with an empty vertical linear layout
 */
public abstract class SwipeRefreshFragment extends Fragment {


    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mVll;
    /**
     * Set in onAttach and returned by getContext; it stays null until the fragment is attached.
     */
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_swipe_refresh_vll, null);
        this.mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        this.mVll = (LinearLayout) view.findViewById(R.id.lib_vll);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // SwipeRefreshLayout shows its spinner by itself on a user swipe, so the listener only
        // starts the rebuild; the subclass still has to call refreshFinished.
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

                // This runs from the view's message queue after onActivityCreated has returned, so
                // the spinner is switched on once the layout is in place.
                mSwipeRefreshLayout.setRefreshing(true);
                onBuildAtFirstLoad();


            }
        });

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

    /**
     * Valid only after onCreateView has set mSwipeRefreshLayout.
     */
    public void refreshFinished() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public LinearLayout getVerticalLinearLayout() {
        return mVll;
    }
}
