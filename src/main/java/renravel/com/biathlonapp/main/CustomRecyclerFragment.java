/*
 * Base class for list pages that refresh. onCreateView finds the swipe layout, a RecyclerView and
 * a floating image in one layout. onActivityCreated then ties the pull gesture to onBuildAtRefresh
 * and starts the first load with the spinner showing. Subclasses build their content in the two
 * abstract methods and must call refreshFinished when done, or the spinner keeps turning.
 */
package renravel.com.biathlonapp.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import renravel.com.biathlonapp.R;

/**
 * Like qlib's SwipeRefreshFragment, around a vertical RecyclerView with a floating button.
 */
public abstract class CustomRecyclerFragment extends Fragment {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private ImageView mFloating;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_recycler, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Without a layout manager the RecyclerView lays out no rows; a default
        // LinearLayoutManager stacks them vertically.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mFloating = (ImageView) view.findViewById(R.id.floating);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here and not in onCreateView, so that a pull can reach the subclass only once the
        // activity exists.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onBuildAtRefresh();
            }
        });
        // Posted to the view's message queue, so it runs after the current pass with the view
        // attached. The spinner is switched on first, then the first build starts.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                onBuildAtFirstLoad();
            }
        });
    }

    public abstract void onBuildAtRefresh();

    public abstract void onBuildAtFirstLoad();

    /**
     * Both the first load and each refresh end here. This is the only place the spinner is turned
     * off.
     */
    public void refreshFinished() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public ImageView getFloating() {
        return mFloating;
    }
}
