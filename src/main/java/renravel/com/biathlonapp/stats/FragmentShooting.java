/*
 * Shows a shooting statistics list for one season and gender, with a floating button that switches
 * between all athletes and only those of the stored home country. onBuildAtFirstLoad either starts
 * an AsyncLoadShooting web load, which answers through webapiOk or webapiError, or reads the list
 * from DbAdapterAll. Every successful path goes through finishAllExecutions, which installs a
 * fresh adapter, configures the button and calls refreshFinished. The countryRes flag records
 * which list is on screen; loads reset it and the button flips it.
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
import renravel.com.biathlonapp.items.DbItemShoot;
import renravel.com.biathlonapp.main.CustomRecyclerFragment;
import renravel.com.biathlonapp.webapi.AsyncLoadShooting;
import renravel.com.biathlonapp.webapi.WebapiResponseReceiverShooting;

public class FragmentShooting extends CustomRecyclerFragment implements WebapiResponseReceiverShooting {
    private RecyclerView recyclerView;
    private List<DbItemShoot> items;
    private int season, gender;
    private boolean countryRes = false;
    ImageLoader imageLoader;

    /**
     * Parameters go both into fields and into the arguments bundle, so they can be restored after
     * the system recreates the fragment with zeroed fields.
     */
    public static Fragment newInstance(int season, int gender) {
        FragmentShooting f = new FragmentShooting();
        f.season = season;
        f.gender = gender;
        Bundle args = new Bundle();
        args.putInt("season",season);
        args.putInt("gender",gender);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onBuildAtFirstLoad() {
        imageLoader = ImageLoader.getInstance();
        recyclerView = getRecyclerView();
        // If either field is zero, both values are taken from the arguments instead.
        if (season==0||gender==0) {
            season = getArguments().getInt("season");
            gender = getArguments().getInt("gender");
        }
        // Season 1516 is always fetched from the web; other seasons are fetched when the stored
        // flag for this pair reads 0. The key is the plain sum season + gender, so season 1617
        // with gender 2 uses key "1619".
        if (season==1516||Mem.getStoredVariable(getContext(),String.valueOf(season+gender),0)==0) {
            AsyncLoadShooting loader = new AsyncLoadShooting(getContext(),this,season,gender);
            loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            items =  DbAdapterAll.shootGetByseasonGender(getContext(),season,gender);
            // The database gives the full list, so the toggle is reset to show all athletes.
            countryRes = false;
            finishAllExecutions(items);
        }
    }

    @Override
    public void onBuildAtRefresh() {
        // Refresh runs the same source selection as the first load.
        onBuildAtFirstLoad();
    }

    public void finishAllExecutions(final List<DbItemShoot> results) {
        // Detaches the previous adapter, then wraps the given list, by reference, in a new one.
        recyclerView.setAdapter(null);
        recyclerView.setAdapter(new RecyclerAdapter(results));
       // The button is hidden when the list is null or empty or no home country is stored (the
       // "no" default, ignoring case); otherwise it shows the country's flag and toggles the list.
       if (results == null || results.size() == 0 || Mem.getStoredVariable(getContext(), "my_country", "no").equalsIgnoreCase("no")) {
            getFloating().setVisibility(View.GONE);
        } else {
            getFloating().setVisibility(View.VISIBLE);
            getFloating().setImageResource(getFlagResources("ic_"+Mem.getStoredVariable(getContext(), "my_country", "no")));
            getFloating().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    countryResultsOnOff();

                }
            });
        }
        refreshFinished();
    }

    /**
     * Alternates between the home-country query and the full query for the same season and gender,
     * then redraws; the redraw sets the same listener again.
     */
    private void countryResultsOnOff() {
        if (countryRes==false) {
            items =  DbAdapterAll.shootGetByseasonGenderNat(getContext(),season,gender,Mem.getStoredVariable(getContext(),"my_country","no"));
            countryRes = true;
        } else {
            items =  DbAdapterAll.shootGetByseasonGender(getContext(),season,gender);
            countryRes = false;
        }
        finishAllExecutions(items);
    }

    /**
     * Resolves the flag drawable from its lowercased name at run time; an unknown name gives 0
     * from getIdentifier and falls back to ic_noflag.
     */
    private int getFlagResources(String name) {
        int r = getResources().getIdentifier(name.toLowerCase(), "drawable", getContext().getPackageName());
        if (r==0) r = R.drawable.ic_noflag;
        return r;
    }

    @Override
    public void webapiOk(List<DbItemShoot> results) {
        // A web result is the full list, so the toggle flag goes back to off before drawing.
        countryRes = false;
        items = results;
        finishAllExecutions(items);
    }

    @Override
    public void webapiError() {
        // Errors leave the existing list and button in place and only end the refresh indicator.
        refreshFinished();
    }

    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ShootingViewHolder> {

        private List<DbItemShoot> items;

        RecyclerAdapter(List<DbItemShoot> items) {
            this.items = items;
        }

        @Override
        public ShootingViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
            final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_stats_shooting, viewGroup, false);
            ShootingViewHolder h = new ShootingViewHolder(view);
            // Non-recyclable holders keep their views bound to one position instead of being
            // reused while scrolling.
            h.setIsRecyclable(false);
            return h;
        }

        @Override
        public void onBindViewHolder(final ShootingViewHolder vh, final int position) {
            final DbItemShoot item = items.get(position);
            vh.name.setText(item.getShort_name());
            vh.num.setText(String.valueOf(item.getPlace()));
            vh.v1.setText(String.valueOf(item.getV1()));
            vh.v2.setText(String.valueOf(item.getV2()));
            vh.nat.setText(item.getNat());

            final String imgUri = "drawable://" + getFlagResources("ic_"+item.getNat());
            imageLoader.displayImage(imgUri, vh.nat_pic);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public final class ShootingViewHolder extends RecyclerView.ViewHolder {
            TextView    num,
                        name,
                        v1,
                        v2,
                        nat;
            ImageView nat_pic;

            public ShootingViewHolder(View view) {
                super(view);
                num  = (TextView) view.findViewById(R.id.item_stats_shooting_num);
                name = (TextView) view.findViewById(R.id.item_stats_shooting_name);
                v1 = (TextView) view.findViewById(R.id.item_stats_shooting_v1);
                v2 = (TextView) view.findViewById(R.id.item_stats_shooting_v2);

                nat  = (TextView) view.findViewById(R.id.item_stats_shooting_nat);
                nat_pic  = (ImageView) view.findViewById(R.id.item_stats_shooting_net_pic);
            }
        }
    }
}
