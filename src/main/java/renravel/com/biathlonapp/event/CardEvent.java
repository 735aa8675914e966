/*
 * Builds a card for one event: a header with the date range, a localized title and place, a flag,
 * a status icon on the right, and a tap that opens ActivityEventView for that event. buildForList
 * fills the card from a given item. buildForMain first loads either the next or running event or
 * the last one from the database, then hands it to buildForList. Flags are found by resource name,
 * with a placeholder when none exists.
 */
package renravel.com.biathlonapp.event;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renravel.qlib.qcard.CardExtender;
import com.renravel.qlib.sys.Dater;
import com.renravel.qlib.sys.Quick;

import renravel.com.biathlonapp.R;
import renravel.com.biathlonapp.database.DbAdapterAll;
import renravel.com.biathlonapp.items.DbItemEvent;

public class CardEvent extends CardExtender {

    /**
     * Codes that buildForMain understands; any other value leaves item as it was.
     */
    public final static int NEXT_RUNNING = 1;
    public final static int LAST = 3;
    private DbItemEvent item;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public CardEvent(Context context) {
        super(context, R.layout.mycard);
    }

    /**
     * With a null item nothing is added, and an empty card is returned.
     */
    public CardEvent buildForList(DbItemEvent Item) {
        item = Item;

        if (item != null) {
            TextView tv = hasHeaderWithText();
            tv.setTextColor(ContextCompat.getColor(getContext(), R.color.app_light_blue));
            if (item == null) {
                tv.setText("Error loading Event");
            } else {
                // If start and end fall in the same month the start shows only the day, for
                // example "05 - 12 December"; across months it also gets a short month, for
                // example "28 Nov - 04 December" in an English locale.
                String m1 = Dater.formDate(item.getStart_date(), "yyyy-MM-dd'T'HH:mm:ss'Z'", "MM");
                String m2 = Dater.formDate(item.getEnd_date(), "yyyy-MM-dd'T'HH:mm:ss'Z'", "MM");
                String m = Dater.formDate(item.getStart_date(), "yyyy-MM-dd'T'HH:mm:ss'Z'", "dd");
                if (!m1.equals(m2)) {
                    m = Dater.formDate(item.getStart_date(), "yyyy-MM-dd'T'HH:mm:ss'Z'", "dd MMM");
                }
                m2 = Dater.formDate(item.getEnd_date(), "yyyy-MM-dd'T'HH:mm:ss'Z'", "dd MMMM");
                tv.setText(m + " - " + m2);

                View v = addLayout(R.layout.item_event_list_body);
                TextView tv1 = (TextView) v.findViewById(R.id.item_event_list_body_title);
                // The title is looked up by the key "event_" plus the event id, with "Biathlon
                // World Cup" passed as the default.
                tv1.setText(Quick.strByStr(getContext(), "event_" + item.getId(), "Biathlon World Cup"));

                // The lowercased nationality is the lookup key for the country name, and the raw
                // nationality is the default.
                String s = item.getCity() + ", " + Quick.strByStr(getContext(), item.getNationality().toLowerCase(), item.getNationality());
                TextView tv2 = (TextView) v.findViewById(R.id.item_event_list_body_small);
                tv2.setText(s);

                ImageView iv = hasHeaderWithPicture();
                // For example, a nationality of "AUT" looks up the drawable ic_aut.
                String imgUri = "drawable://" + getFlagResources("ic_" + item.getNationality());
                imageLoader.displayImage(imgUri, iv);

                setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), ActivityEventView.class);
                        // This flag lets startActivity work even when the card's context is not an
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("event_id", item.getId());
                        getContext().startActivity(intent);
                    }
                });

                ImageView ivc = hasHeaderWithRightImage();
                // Event status uses its own 0–3 scale, not the race status ranges in EventLib; any
                // other value leaves the right image empty.
                if (item.getStatus() == 0) {
                    imgUri = "drawable://" + R.drawable.ic_action_race_scheduled;
                    imageLoader.displayImage(imgUri, ivc);
                } else if (item.getStatus() == 1) {
                    imgUri = "drawable://" + R.drawable.ic_action_race_running;
                    imageLoader.displayImage(imgUri, ivc);
                } else if (item.getStatus() == 2) {
                    imgUri = "drawable://" + R.drawable.ic_action_race_finished;
                    imageLoader.displayImage(imgUri, ivc);
                } else if (item.getStatus() == 3) {
                    imgUri = "drawable://" + R.drawable.ic_race_canceled;
                    imageLoader.displayImage(imgUri, ivc);
                }
            }
        }
        return this;
    }

    public CardEvent buildForMain(int status) {
        if (status == NEXT_RUNNING) {
            // If the query returns null, buildForList returns an empty card.
            item = DbAdapterAll.getEventNextRunnung(getContext());
        }

        if (status == LAST) {
            item = DbAdapterAll.getEventLast(getContext());
        }

        buildForList(item);
        return this;
    }

    private int getFlagResources(String name) {
        // getIdentifier returns 0 when no drawable has that name, which selects the no-flag
        // picture.
        int r = getResources().getIdentifier(name.toLowerCase(), "drawable", getContext().getPackageName());
        if (r == 0) {
            r = R.drawable.ic_noflag;
        }
        return r;
    }
}
