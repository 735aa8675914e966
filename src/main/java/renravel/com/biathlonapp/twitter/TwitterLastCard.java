/*
 * A single-tweet card whose footer is added after the base card is built; tapping the footer opens
 * the full tweet list in a separate screen.
 */
package renravel.com.biathlonapp.twitter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renravel.qlib.twitter.TwitterSingleCard;

import renravel.com.biathlonapp.R;
import renravel.com.biathlonapp.main.FragmentActivity;

public class TwitterLastCard extends TwitterSingleCard {

    public TwitterLastCard(Context context, String url) {
        super(context, url, "twitter");
    }

    @Override
    public void build(Object parsedConentObject) {
        // The base build runs first so the card exists before hasFooter supplies the footer
        // TextView, which is then labelled, coloured and made clickable.
        super.build(parsedConentObject);

        TextView footer = hasFooter();

        footer.setText(R.string.more_twitter);
        footer.setTextColor(getResources().getColor(R.color.my_action_bar_color));

        // The click builds an Intent for FragmentActivity that names the list fragment class and
        // the same endpoint as FragmentTwitterList.URL; FLAG_ACTIVITY_NEW_TASK lets startActivity
        // work when the card's context is not an Activity.
        setFooterOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FragmentActivity.class);
                intent.putExtra("fragment", "com.renravel.qlib.twitter.TwitterListFragment");
                intent.putExtra("url", "http://sports-data.example:980/api/twitter/offset");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });

    }
}
