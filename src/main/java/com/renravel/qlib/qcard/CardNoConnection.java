/*
 * Ready-made card whose single shared header shows the no-connection text with a warning icon.
 */
package com.renravel.qlib.qcard;

import android.content.Context;

import com.renravel.qlib.R;

public class CardNoConnection extends CardExtender {

    public CardNoConnection(Context context) {
        super(context);
        this.hasHeaderWithText().setText(R.string.no_connection);
        this.hasHeaderWithPicture().setImageResource(R.drawable
                .ic_alert_warning);
    }
}
