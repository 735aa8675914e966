/*
 * Country picker built on AlertDialog.Builder. It lists every team from DbAdapterAll.scoreTeams
 * with its name and a flag resolved through the card's getFlagResources, and highlights the row
 * matching the stored "my_country". Tapping a row saves that country, rebuilds the card through
 * setNat, and dismisses the dialog. create() is overridden to keep the built dialog, because the
 * row listeners need it for dismissing. Builder.show() goes through create(), so the card's
 * dia.show() fills that field in.
 */
package renravel.com.biathlonapp.my;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renravel.qlib.sys.Mem;
import com.renravel.qlib.sys.Quick;

import java.util.ArrayList;
import java.util.List;

import renravel.com.biathlonapp.R;
import renravel.com.biathlonapp.database.DbAdapterAll;
import renravel.com.biathlonapp.items.DbItemScore;

public class DialogChangeMy extends AlertDialog.Builder {

    /**
     * Index of the row matching the stored country. It stays -1 when no team matches, including
     * when nothing has been stored.
     */
    private int selected_position=-1;
    /**
     * "no" is the same unset sentinel that CardMyCountry checks.
     */
    private String selected_country="no";
    private Context context;
    private ArrayList<View> views;

    AlertDialog dialog;
    private ImageLoader imageLoader;

    private CardMyCountry card;

    public DialogChangeMy(Context context, CardMyCountry card) {
        super(context);

        this.card=card;
        this.context=context;
        views = new ArrayList<>();

        selected_country= Mem.getStoredVariable(context, "my_country", "no");

        imageLoader = ImageLoader.getInstance();
        init();
    }

    @Override
    public AlertDialog create() {
        // Row listeners dismiss through this field, so it must be set, via create() or show(),
        // before a row can be tapped.
        dialog = super.create();

        return dialog;
    }

    protected void init() {


        setTitle(context.getResources().getString(R.string.my_country));

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.lib_fragment_ll_vertical, null, false);
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.white));

        LinearLayout ll = (LinearLayout) view.findViewById(R.id.lib_ll_vertical);
        final List<DbItemScore> items = DbAdapterAll.scoreTeams(getContext());
        int x = 0;
        for (DbItemScore item : items) {

            View row = inflater.inflate(R.layout.item_my_country, null, false);
            TextView tv = (TextView) row.findViewById(R.id.item_my_country);
            tv.setText(Quick.strByStr(getContext(), item.getNat(), item.getNat()));

            ImageView iv = (ImageView) row.findViewById(R.id.item_my_pic);
            String imgUri = "drawable://" + card.getFlagResources("ic_" + item.getNat());
            imageLoader.displayImage(imgUri, iv);

            // The match ignores case, so a saved value still highlights its row even if its letter
            // case differs from the team code.
            if(item.getNat().equalsIgnoreCase(selected_country)){
                selected_position=x;
                row.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
            }

            // The position given here matches the index of this row in views, because rows are
            // added to views in the same loop order.
            row.setOnClickListener(new ChangeCountryListener(item.getNat(), x));
            ll.addView(row);
            views.add(row);
            x++;
        }

        // OK only closes the dialog. A choice has already been saved and applied the moment its
        // row is tapped.
        setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        setView(view);
    }

    private class ChangeCountryListener implements View.OnClickListener{

        String country_sid;
        int position=0;

        ChangeCountryListener(String country_sid, int position){
            this.country_sid=country_sid;
            this.position=position;
        }
        @Override
        public void onClick(View view) {
            View row = views.get(position);
            row.setBackgroundColor(context.getResources().getColor(R.color.light_blue));

            // The choice is stored before setNat, so the saved preference and the rebuilt card
            // show the same nation, and a new CardMyCountry will read it back.
            Mem.setStoredVariable(context, "my_country", country_sid);
            card.setNat(country_sid);

            dialog.dismiss();
        }
    }
}
