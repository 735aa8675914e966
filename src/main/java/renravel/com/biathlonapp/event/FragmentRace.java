/*
 * Shows one race's results as a list with a status header and a footer, and lets the user switch
 * between all results and only those of a stored home country. The race comes either from
 * newInstance or, when the fragment is rebuilt, from the database by the id kept in its arguments.
 * onBuildAtFirstLoad then starts AsyncLoadRcRs, which calls back webapiOk or webapiError. Both
 * callbacks rebuild the adapter and end the refresh, and webapiOk goes through
 * finishAllExecutions, which also sets up the floating country button. Pressing that button flips
 * countryRes and reloads results from the database instead of the web.
 */
package renravel.com.biathlonapp.event;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renravel.qlib.sys.Mem;

import java.util.ArrayList;
import java.util.List;

import renravel.com.biathlonapp.R;
import renravel.com.biathlonapp.database.DbAdapterAll;
import renravel.com.biathlonapp.items.DbItemRace;
import renravel.com.biathlonapp.items.DbItemResult;
import renravel.com.biathlonapp.main.CustomRecyclerFragment;
import renravel.com.biathlonapp.main.F;
import renravel.com.biathlonapp.webapi.AsyncLoadRcRs;
import renravel.com.biathlonapp.webapi.RcRs;
import renravel.com.biathlonapp.webapi.WebapiResponseReceiverRcRs;

public class FragmentRace extends CustomRecyclerFragment implements WebapiResponseReceiverRcRs {
    ImageLoader imageLoader;
    private RecyclerView recyclerView;
    private DbItemRace race;
    private String raceId;
    /**
     * True while the list holds only the home country's results; webapiOk resets it, and
     * countryResultsOnOff flips it.
     */
    private boolean countryRes = false;

    /**
     * The race object is kept in a field, but fields are lost when the system recreates the
     * fragment, so its id also goes into the arguments Bundle, which survives recreation.
     */
    public static Fragment newInstance(DbItemRace r) {
        FragmentRace fragment = new FragmentRace();
        fragment.race = r;
        Bundle args = new Bundle();
        args.putString("raceID", r.getRace_id());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onBuildAtFirstLoad() {
        imageLoader = ImageLoader.getInstance();
        recyclerView = getRecyclerView();
        // Null only after recreation; the race is then read back from the database by the saved
        // id.
        if (race == null) {
            raceId = this.getArguments().getString("raceID");
            race = DbAdapterAll.raceGetById(getContext(), raceId);
        }

        AsyncLoadRcRs loader = new AsyncLoadRcRs(getContext(), this, race.getRace_id());
        // Running on the thread pool lets the load run alongside other AsyncTasks instead of
        // queuing behind them on the default serial executor.
        loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onBuildAtRefresh() {
        // A refresh repeats the full web load; race is already set, so the database lookup is
        // skipped.
        onBuildAtFirstLoad();
    }

    /**
     * Called with web results from webapiOk or with database results from countryResultsOnOff; a
     * fresh adapter replaces the old one before the button's state is decided.
     */
    public void finishAllExecutions(List<DbItemResult> items) {
        recyclerView.setAdapter(null);
        recyclerView.setAdapter(new RecyclerAdapter(items));

        // While only your country is shown, the button stays, even over an empty list.
        if (!countryRes && (items == null || items.size() == 0) ||
                Mem.getStoredVariable(getContext(), "my_country", "no").equalsIgnoreCase("no")){
            // Reached when (not filtered and the list is null or empty) or the stored country
            // reads "no", because && binds tighter than ||.
            getFloating().setVisibility(View.GONE);
        }else {
            getFloating().setVisibility(View.VISIBLE);
            // The flag drawable is named "ic_" plus the stored country; for example "ic_GER" is
            // lowered to "ic_ger" in getFlagResources, which falls back to a generic flag if no
            // such drawable exists.
            getFloating().setImageResource(getFlagResources("ic_" + Mem.getStoredVariable(getContext(), "my_country", "no")));
            // The listener is set anew on every call, replacing the previous one, so each press
            // toggles exactly once.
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
     * Toggle between all results and the results filtered by your country
     * and send them to the adapter
     */
    private void countryResultsOnOff() {
        List<DbItemResult> items = null;

        // Both branches read from the local database rather than starting a new web load; the flag
        // is set before finishAllExecutions because that method reads countryRes to decide whether
        // to keep the button.
        if (!countryRes) {
            //Only your country
            items = DbAdapterAll.resultsGetForRaceNat(getContext(), race.getRace_id(), Mem.getStoredVariable(getContext(), "my_country", "no"));
            countryRes = true;
        } else {
            //Show All
            items = DbAdapterAll.resultsGetForRace(getContext(), race.getRace_id());
            countryRes= false;
        }

        finishAllExecutions(items);
    }

    @Override
    public void webapiOk(RcRs rcRs) {
            // Web results are treated as the full list, so the country filter is switched off; the
            // race is replaced so the header shows the status returned with the results.
            countryRes = false;
            race = rcRs.getRace();
            finishAllExecutions(rcRs.getResults());
    }

    @Override
    public void webapiError() {
        // On failure the list shows just the header and footer; the floating button keeps whatever
        // state it had.
        recyclerView.setAdapter(new RecyclerAdapter(new ArrayList<DbItemResult>()));
        refreshFinished();
    }

    private int getFlagResources(String flag){
        // getIdentifier returns 0 when no drawable has that name, which selects the generic flag;
        // the name is lowered because Android resource names are lower case.
        int flagId = getResources().getIdentifier(flag.toLowerCase(), "drawable", getContext().getPackageName());
        if (flagId == 0) {
            flagId = R.drawable.ic_noflag;
        }
        return flagId;
    }

    /**
     * Position 0 is the header, the last position is the footer, and result i sits at position i +
     * 1; an empty list still yields two rows.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<DbItemResult> items;
        private static final int TYPE_ITEM = 1;
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_FOOTER = 2;

        RecyclerAdapter(List<DbItemResult> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh;
            if(viewType == TYPE_HEADER)
            {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_header, parent, false);
                vh = new HeaderViewHolder(view);
                // Recycling is turned off for every holder type because onBindViewHolder sets the
                // red number colour, the nation fields and the result block only on some branches
                // and never resets them, so a reused row could keep another row's values.
                vh.setIsRecyclable(false);
            }
            else if(viewType == TYPE_ITEM)
            {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_result_row, parent, false);
                vh = new ResultViewHolder(view);
                vh.setIsRecyclable(false);
            }
            else if(viewType == TYPE_FOOTER)
            {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_footer, parent, false);
                vh = new FooterViewHolder(view);
                vh.setIsRecyclable(false);
            }
            else
            {
                // getItemViewType returns only the three known types, so this branch is reached
                // only if that method changes.
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
            }
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder vh = (HeaderViewHolder) holder;

                // Cancelled is checked first; other statuses are compared with running: a higher
                // value means finished, an equal one means running.
                if (race.getStatus() == EventLib.RACE_STATUS_CANCELED) {
                    String imgUri = "drawable://" + R.drawable.ic_race_canceled;
                    imageLoader.displayImage(imgUri, vh.picture);
                    vh.title.setText(R.string.race_canceled);
                } else if (race.getStatus() > EventLib.RACE_STATUS_RUNNING) {
                    String imgUri = "drawable://" + R.drawable.ic_action_race_finished;
                    imageLoader.displayImage(imgUri, vh.picture);
                    vh.title.setText(R.string.race_finished);
                } else if (race.getStatus() == EventLib.RACE_STATUS_RUNNING) {
                    String imgUri = "drawable://" + R.drawable.ic_action_race_running;
                    imageLoader.displayImage(imgUri, vh.picture);
                    vh.title.setText(R.string.race_running);
                } else if (race.getStatus() < EventLib.RACE_STATUS_RUNNING && items != null && items.size() > 10) {
                    String imgUri = "drawable://" + R.drawable.ic_action_race_scheduled;
                    imageLoader.displayImage(imgUri, vh.picture);
                    vh.title.setText(R.string.race_start_list);
                } else {
                    String imgUri = "drawable://" + R.drawable.ic_action_race_scheduled;
                    imageLoader.displayImage(imgUri, vh.picture);
                    vh.title.setText(R.string.race_scheduled);
                }
            } else if (holder instanceof ResultViewHolder) {
                // Minus one skips the header, so position 1 shows the first result.
                DbItemResult item = items.get(pos - 1);
                ResultViewHolder vh = (ResultViewHolder) holder;
                boolean ranking = false;

                // A rank of 0 marks the row as unranked, so it shows the start time and start
                // position instead of the total time and rank.
                if (item.getRank() != 0)
                    ranking = true;

                vh.name.setText(item.getName_short());

                if (ranking) {
                    vh.time.setText(item.getTotal_time());
                } else {
                    String startText= F.realDate(item.getStart_time(), "HH:mm:ss", getContext());
                    vh.time.setText(startText);
                }

                // For disciplines 1 and 2, the number, nation and flag are filled only on the
                // first row of each run of equal nations, compared with the previous result at pos
                // - 2; for example, nations A, A, B at positions 1 to 3 fill rows 1 and 3 and skip
                // row 2. Other disciplines fill them on every row.
                if ((race.getDiscipline() != 1 && race.getDiscipline() != 2) || ((race.getDiscipline() == 1 || race.getDiscipline() == 2) && (pos == 1 || !items.get(pos - 2).getNat().equals(item.getNat())))) {
                    if (ranking) {
                        String r= String.valueOf(item.getRank());

                        // Ranks 200 and 201 are shown in red as DNS and DNF instead of a number.
                        if (item.getRank() ==200) {
                            r = "DNS";
                            vh.num.setTextColor(ContextCompat.getColor(getContext(), R.color.app_light_red));
                        }
                        if (item.getRank() ==201) {
                            r ="DNF";
                            vh.num.setTextColor(ContextCompat.getColor(getContext(), R.color.app_light_red));
                        }
                        vh.num.setText(r);
                    } else
                        vh.num.setText(String.valueOf(item.getStart_pos()));

                    vh.nat.setText(item.getNat());
                    String imgUri = "drawable://" + getFlagResources("ic_" + item.getNat());
                    imageLoader.displayImage(imgUri, vh.nat_pic);
                }

                if (ranking) {
                    // The block holding shooting and time behind is made visible only for ranked
                    // rows.
                    vh.realResults.setVisibility(View.VISIBLE);
                    vh.shooting.setText(item.getShooting());
                    vh.behind.setText(item.getBehind());
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The header is tested first, so with an empty list position 0 is the header and
            // position 1 the footer.
            if(isPositionHeader(position))
                return TYPE_HEADER;

            if(isPositionFooter(position))
                return TYPE_FOOTER;

            return TYPE_ITEM;
        }

        private boolean isPositionHeader(int position)
        {
            return position == 0;
        }

        private boolean isPositionFooter(int position)
        {
            return position == getItemCount() - 1;
        }

        @Override
        public int getItemCount() {
            // Two extra rows hold the header and the footer.
            return items.size() + 2;
        }

        public final class HeaderViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            ImageView picture;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                this.title = (TextView) itemView.findViewById(R.id.header_txt);
                this.picture = (ImageView) itemView.findViewById(R.id.header_pic);
            }
        }

        public final class ResultViewHolder extends RecyclerView.ViewHolder {
            TextView nat, name, time, behind, shooting, num;
            ImageView nat_pic;
            LinearLayout realResults;

            public ResultViewHolder(View view) {
                super(view);

                this.num = (TextView) view.findViewById(R.id.item_result_row_num);
                this.name = (TextView) view.findViewById(R.id.item_result_row_name);
                this.time = (TextView) view.findViewById(R.id.item_result_row_time);
                this.behind = (TextView) view.findViewById(R.id.item_result_row_second_time);
                this.nat = (TextView) view.findViewById(R.id.item_result_row_nat);
                this.shooting = (TextView) view.findViewById(R.id.item_result_row_target);
                this.nat_pic = (ImageView) view.findViewById(R.id.item_result_row_net_pic);
                this.realResults = (LinearLayout) view.findViewById(R.id.item_result_ll_real_results);
            }
        }

        /**
         * The footer binds no data; it only adds the footer layout at the end of the list.
         */
        public final class FooterViewHolder extends RecyclerView.ViewHolder {
            public FooterViewHolder(View itemView) {
                super(itemView);
            }
        }

    }
}
