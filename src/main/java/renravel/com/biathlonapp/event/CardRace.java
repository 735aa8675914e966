/*
 * Builds a card for one race: a header with the start time and a status icon, and a body with the
 * race name and a marker for its category. It can also be given a click that switches the event
 * view to a chosen tab. The tab index comes from the caller, not from the race.
 */
package renravel.com.biathlonapp.event;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renravel.qlib.qcard.CardExtender;
import com.renravel.qlib.sys.Quick;

import renravel.com.biathlonapp.R;
import renravel.com.biathlonapp.items.DbItemRace;
import renravel.com.biathlonapp.main.F;

public class CardRace extends CardExtender {
   private ImageLoader imageLoader = ImageLoader.getInstance();

    public CardRace(Context context) {
        super(context);
    }

    public CardRace buildForList(DbItemRace item) {
        TextView tv = hasHeaderWithText();
        // The pattern puts day, month and weekday on the first line and the time on the second,
        // for example "14 December, Saturday" then "10:15".
        String s = F.realDate(item.getTime(), "dd MMMM, EEEE\nHH:mm", getContext());
        tv.setTextColor(ContextCompat.getColor(getContext(), R.color.app_light_blue));
        tv.setText(s);

        ImageView iv = hasHeaderWithPicture();
        // The icon is chosen from the race status ranges in EventLib.
        String imgUri = "drawable://" + EventLib.getRaceDrawable(item.getStatus());
        imageLoader.displayImage(imgUri, iv);

        View v = addLayout(R.layout.item_race_list_body);
        TextView tv1 = (TextView) v.findViewById(R.id.item_race_list_body_title);
        // The name is looked up by the key "race_" plus the race id, with the short description
        // passed as the default.
        tv1.setText(Quick.strByStr(getContext(), "race_" + item.getRace_id(), item.getDescription_short()));
        // At most one category label is made visible; a category outside 1–3 leaves all three as
        // the layout has them.
        if (item.getCat() == EventLib.CAT_MEN) {
            tv = (TextView) v.findViewById(R.id.item_race_list_men);
            tv.setVisibility(View.VISIBLE);
        } else if (item.getCat() == EventLib.CAT_WOMEN) {
            tv = (TextView) v.findViewById(R.id.item_race_list_women);
            tv.setVisibility(View.VISIBLE);
        } else if (item.getCat() == EventLib.CAT_MIXXED) {
            tv = (TextView) v.findViewById(R.id.item_race_list_mixed);
            tv.setVisibility(View.VISIBLE);
        }

        return this;
    }

    /**
     * x is the tab to open; FragmentOverview passes 1 for the first race, 2 for the second, and so
     * on.
     */
    public void setOnClickListener(final ActivityEventView activity, final int x) {
        setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.setActiveTab(x);
            }
        });
    }

}
