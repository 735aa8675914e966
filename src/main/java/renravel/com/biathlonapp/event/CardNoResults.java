/*
 * A placeholder card, set up entirely in its constructor, whose header shows only the localized
 * no-results text.
 */
package renravel.com.biathlonapp.event;

import android.content.Context;
import android.widget.TextView;

import com.renravel.qlib.qcard.CardExtender;

import renravel.com.biathlonapp.R;

public class CardNoResults extends CardExtender {

    public CardNoResults(Context context) {
        super(context);
        TextView tv = hasHeaderWithText();
        tv.setText(R.string.no_results);
    }
}
