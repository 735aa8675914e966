package com.renravel.qlib.nice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens a maps app searching for the address; latitude and longitude are stored but not used in
 * the URI.
 */
public class GotToMapListener implements View.OnClickListener {

    String address;
    double latitude;
    double longitude;
    Context context;

    public GotToMapListener(Context c, String address, double latitude, double longitude) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.context = c;
    }

    @Override
    public void onClick(View arg0) {
        // The geo URI with 0,0 and q= makes the handler search for the address text, which is
        // encoded so that characters such as '#' or '&' stay part of it.
        String uri = "geo:0,0?q=" + Uri.encode(address);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse(uri));
        context.startActivity(intent);

    }

}
