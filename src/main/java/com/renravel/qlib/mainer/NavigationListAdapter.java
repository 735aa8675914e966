/*
 * Adapter that turns NavigationListItem entries into drawer rows, each showing the item's text
 * resource and, unless the item is marked skip, its image resource.
 */
package com.renravel.qlib.mainer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renravel.qlib.R;

import java.util.List;

public class NavigationListAdapter extends ArrayAdapter<NavigationListItem> {

    Context context;

    public NavigationListAdapter(Context context, List<NavigationListItem> mDrawerTitles) {
        super(context, R.layout.navigation_item, mDrawerTitles);
        this.context = context;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated for every position; convertView is never reused.
        View row = LayoutInflater.from(getContext()).inflate(R.layout.navigation_item, null);
        // Skip items come from the two-argument NavigationListItem constructor and carry imageId
        // 0, so no image is set and the layout's default image stays.
        if (!getItem(position).isSkip()) {
            ImageView iv = (ImageView) row.findViewById(R.id.item_drawer_navigation_image);
            iv.setImageResource(getItem(position).getImageId());
        }
        TextView tv = (TextView) row.findViewById(R.id.item_drawer_navigation_text);
        tv.setText(getItem(position).getStringId());
        return row;
    }


    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }
}
