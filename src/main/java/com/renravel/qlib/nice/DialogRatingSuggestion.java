/*
 * Dialog builder that asks the user to rate the app. Its constructor already sets the title,
 * launcher icon, custom view and three buttons, and the caller still has to create or show it. The
 * decline and rate buttons both record 1 under the key "rated" through Mem. The later button only
 * dismisses, so nothing is recorded and the prompt can be offered again.
 */
package com.renravel.qlib.nice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.renravel.qlib.R;
import com.renravel.qlib.sys.Mem;

public class DialogRatingSuggestion extends AlertDialog.Builder {

    private Activity mActivity;
    private String mUrl;
    private int mLauncherIconId;

    public DialogRatingSuggestion(Activity activity, String url, int launcherIconId) {
        super(activity);
        mActivity = activity;
        mUrl = url;
        mLauncherIconId = launcherIconId;

        init();
    }

    /**
     * Called from the constructor, so an override in a subclass runs before that subclass's own
     * field initializers.
     */
    protected void init() {
        setTitle(mActivity.getResources().getString(R.string.dialog_support));
        setIcon(mActivity.getResources().getDrawable(mLauncherIconId));

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_rating_suggestion, null);

        setNegativeButton(mActivity.getResources().getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Mem.setStoredVariable(mActivity, "rated", 1);
            }

        });
        setPositiveButton(mActivity.getResources().getString(R.string.dialog_rateme), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Opens mUrl with whatever app handles ACTION_VIEW for it, then records that the
                // prompt was answered.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(mUrl));
                mActivity.startActivity(i);
                dialog.dismiss();
                Mem.setStoredVariable(mActivity, "rated", 1);
            }
        });
        setNeutralButton(mActivity.getResources().getString(R.string.dialog_later), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });

        setView(view);
    }


}
