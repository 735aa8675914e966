/*
 * Click handler tied to one address. Each click parses the stored string as a Uri and starts an
 * ACTION_VIEW activity from the stored context, so the context must still be able to start
 * activities when the click comes.
 */
package com.renravel.qlib.twitter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the tweet's address with whatever app handles it.
 */
public class OnTwitterClickListener implements View.OnClickListener {

    private Context context;
    private String url;

    public OnTwitterClickListener(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
