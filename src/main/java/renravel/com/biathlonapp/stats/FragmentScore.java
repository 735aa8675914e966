/*
 * Shows a ranked score list for one season, category and type in a RecyclerView, with a floating
 * button that switches between all entries and only those of the stored home country.
 * onBuildAtFirstLoad picks a source: either an AsyncLoadScore web load that reports back through
 * webapiOk or webapiError, or a direct DbAdapterAll query. Both paths end in finishAllExecutions,
 * which installs a new adapter, sets up the button and calls refreshFinished. The countryRes flag
 * is shared by the loaders and the toggle, and each fresh load resets it to the full-list state.
 */
package renravel.com.biathlonapp.stats;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renravel.qlib.sys.Mem;

import java.util.List;

import renravel.com.biathlonapp.R;
import renravel.com.biathlonapp.database.DbAdapterAll;
import renravel.com.biathlonapp.items.DbItemScore;
import renravel.com.biathlonapp.main.CustomRecyclerFragment;
import renravel.com.biathlonapp.webapi.AsyncLoadScore;
import renravel.com.biathlonapp.webapi.WebapiResponseReceiverScore;

public class FragmentScore extends CustomRecyclerFragment implements WebapiResponseReceiverScore {
    private RecyclerView recyclerView;
    private List<DbItemScore> items;
    private int season, cat, type;
    private boolean countryRes = false;
    ImageLoader imageLoader;

    /**
     * Keeps the parameters both in fields, for immediate use, and in the arguments bundle, which
     * survives when the system recreates the fragment with its fields back at zero.
     */
    public static Fragment newInstance(int season, int cat, int type) {
        FragmentScore f = new FragmentScore();
        f.season = season;
        f.cat = cat;
        f.type = type;
        Bundle args = new Bundle();
        args.putInt("season",season);
        args.putInt("cat",cat);
        args.putInt("type",type);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onBuildAtFirstLoad() {
        imageLoader = ImageLoader.getInstance();
        recyclerView = getRecyclerView();
        // A zero in any field means the fields were not set by newInstance, so all three are
        // reread from the arguments.
        if (season==0||cat==0||type==0) {
            season = getArguments().getInt("season");
            cat = getArguments().getInt("cat");
            type = getArguments().getInt("type");
        }
        // Season 1516 always goes to the web; for other seasons the web is used when the stored
        // flag for this combination reads 0. The flag key is the decimal sum season + cat*10 +
        // type, so season 1617, cat 2, type 3 gives key "1640".
        if (season==1516||Mem.getStoredVariable(getContext(),String.valueOf(season+(cat*10)+type),0)==0) {
            AsyncLoadScore loader = new AsyncLoadScore(getContext(),this,season,cat,type);
            loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            items =  DbAdapterAll.scoreGetBySeasonCatType(getContext(),season,cat,type);
            // The database query returns the full list, so the country toggle restarts from its
            // off state.
            countryRes = false;
            finishAllExecutions(items);
        }
    }

    @Override
    public void onBuildAtRefresh() {
        // A refresh repeats the same source choice as the first load.
        onBuildAtFirstLoad();
    }

    public void finishAllExecutions(final List<DbItemScore> results) {
        // The old adapter is detached before a new one is built around the given list; the adapter
        // keeps this list reference rather than a copy.
        recyclerView.setAdapter(null);
        recyclerView.setAdapter(new RecyclerAdapter(results));
        // The button appears only when there is at least one row and the stored home country is
        // something other than "no" (compared ignoring case); its icon is that country's flag.
        if (results != null && results.size() != 0 && !Mem.getStoredVariable(getContext(), "my_country", "no").equalsIgnoreCase("no")) {
            getFloating().setVisibility(View.VISIBLE);
            getFloating().setImageResource(getFlagResources("ic_"+Mem.getStoredVariable(getContext(), "my_country", "no")));
            getFloating().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    countryResultsOnOff();

                }
            });
        } else {
            getFloating().setVisibility(View.GONE);
        }
        refreshFinished();
    }

    /**
     * Flips between the home-country query and the full query for the same season, cat and type,
     * then redraws through finishAllExecutions, which also rebinds this method to the button.
     */
    private void countryResultsOnOff() {
        if (countryRes==false) {
            items =  DbAdapterAll.scoreGetBySeasonCatTypeNat(getContext(),season,cat,type,Mem.getStoredVariable(getContext(),"my_country","no"));
            countryRes = true;
        } else {
            items =  DbAdapterAll.scoreGetBySeasonCatType(getContext(),season,cat,type);
            countryRes = false;
        }
        finishAllExecutions(items);
    }

    /**
     * Looks up a drawable by its lowercased name at run time, so "ic_GER" resolves ic_ger.
     * getIdentifier returns 0 for an unknown name, and that case falls back to ic_noflag.
     */
    private int getFlagResources(String name) {
        int r = getResources().getIdentifier(name.toLowerCase(), "drawable", getContext().getPackageName());
        if (r==0) r = R.drawable.ic_noflag;
        return r;
    }

    @Override
    public void webapiOk(List<DbItemScore> results) {
        // Web results are the full list, so the toggle state is reset before drawing.
        countryRes = false;
        items = results;
        finishAllExecutions(items);
    }

    @Override
    public void webapiError() {
        // On failure the current list and button are left as they are; only the refresh indicator
        // is stopped.
        refreshFinished();
    }

    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ScoreViewHolder> {

        private List<DbItemScore> items;

        RecyclerAdapter(List<DbItemScore> items) {
            this.items = items;
        }

        @Override
        public ScoreViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
            final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_stats_score, viewGroup, false);
            ScoreViewHolder h = new ScoreViewHolder(view);
            // Marking holders not recyclable stops the RecyclerView from reusing their views for
            // other positions.
            h.setIsRecyclable(false);
            return h;
        }

        @Override
        public void onBindViewHolder(final ScoreViewHolder vh, final int position) {
            final DbItemScore item = items.get(position);
            vh.name.setText(item.getShort_name());
            vh.num.setText(String.valueOf(item.getRank()));
            vh.value.setText(String.valueOf(item.getScore()));
            vh.nat.setText(item.getNat());

            final String imgUri = "drawable://" + getFlagResources("ic_"+item.getNat());
            imageLoader.displayImage(imgUri, vh.nat_pic);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public final class ScoreViewHolder extends RecyclerView.ViewHolder {
            TextView    num,
                        name,
                        value,
                        nat;
            ImageView nat_pic;

            public ScoreViewHolder(View view) {
                super(view);
                num  = (TextView) view.findViewById(R.id.item_stats_score_num);
                name = (TextView) view.findViewById(R.id.item_stats_score_name);
                value = (TextView) view.findViewById(R.id.item_stats_score_value);

                nat  = (TextView) view.findViewById(R.id.item_stats_score_nat);
                nat_pic  = (ImageView) view.findViewById(R.id.item_stats_score_net_pic);
            }
        }
    }
}
