/*
 * Card that shows a nation's flag and name in its header, then one row per athlete from
 * DbAdapterAll.scoreCountry with rank, name and score. Only the first row is visible until the
 * header button expands the rest. setMy rebuilds the whole card from the nation field. That field
 * comes first from the stored "my_country" value and later from setNat, which DialogChangeMy calls
 * after the user picks a country through the footer.
 */
package renravel.com.biathlonapp.my;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renravel.qlib.qcard.CardExtender;
import com.renravel.qlib.sys.Mem;
import com.renravel.qlib.sys.Quick;

import java.util.ArrayList;
import java.util.List;

import renravel.com.biathlonapp.R;
import renravel.com.biathlonapp.database.DbAdapterAll;
import renravel.com.biathlonapp.items.DbItemScore;

public class CardMyCountry extends CardExtender {

    /**
     * True while the extra rows are hidden. It is reset to true on every rebuild, because the new
     * extra rows start out hidden.
     */
    private boolean collapsed = true;
    private ImageLoader imageLoader;
    private String nation;
    private TextView cou;
    /**
     * Rows after the first. The expand button shows or hides all of them together.
     */
    ArrayList<View> views;
    private ImageView pic;



    public CardMyCountry(Context context) {
        super(context);
        this.imageLoader = ImageLoader.getInstance();
        String n = Mem.getStoredVariable(getContext(), "my_country", "no");
        // "no" is the default for an unset preference. In that case the nation falls back to the
        // R.string.my_country text.
        if (n.equalsIgnoreCase("no"))
            this.nation = getResources().getString(R.string.my_country);
        else
            this.nation = n;

        views = new ArrayList<>();

        setMy();
    }

    public void setNat(String nat){
        this.nation=nat;
        setMy();
    }

    public void setMy(){
        // Clearing the views and the list first means repeated setNat calls replace the card's
        // content instead of stacking a second copy below it.
        this.removeAllViews();
        views.clear();
        collapsed = true;

        cou = hasHeaderWithText();
        pic = hasHeaderWithPicture();

        cou.setText(Quick.strByStr(getContext(), this.nation, nation));
        String imgUri = "drawable://" + getFlagResources("ic_" + this.nation);
        imageLoader.displayImage(imgUri, pic);

        List<DbItemScore> items = DbAdapterAll.scoreCountry(getContext(), this.nation);
        int x = 0;
        for (DbItemScore item : items) {
            View v;
            // A category of 1 uses the men's row layout, and any other value uses the women's.
            if (item.getCat() == 1) {
                v = addLayout(R.layout.item_my_person_men);
            } else {
                v = addLayout(R.layout.item_my_person_woman);
            }

            TextView tv = (TextView) v.findViewById(R.id.item_my_person_num);
            tv.setText(String.valueOf(item.getRank()));

            TextView tv1 = (TextView) v.findViewById(R.id.item_my_person_name);
            tv1.setText(item.getName());

            TextView tv2 = (TextView) v.findViewById(R.id.item_my_person_value);
            tv2.setText(String.valueOf(item.getScore()));

            // only the first athlete is shown until the card is expanded
            if (x != 0) {
                views.add(v);
                v.setVisibility(GONE);
            }
            x++;
        }

        // The toggle button is only added when there are at least two athletes, so an empty list
        // or a single athlete gets no button.
        if (views.size() > 0) {
            final ImageView iv = hasHeaderWithRightButton();
            iv.setImageResource(R.drawable.ic_more);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // collapsed is still the state before this click here and is only flipped at
                    // the end, so both the animation and the visibility loop key off the old
                    // state.
                    if (collapsed)
                        expand(iv);
                    else
                        collapse(iv);

                    for (View x : views) {
                        if (collapsed)
                            x.setVisibility(VISIBLE);
                        else
                            x.setVisibility(GONE);
                    }

                    if (collapsed)
                        collapsed = false;
                    else
                        collapsed = true;
                }
            });
        }


        TextView tv = hasFooter();
        tv.setText(R.string.select_country);
        tv.setTextColor(getResources().getColor(R.color.my_action_bar_color));
        setFooterOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {


                DialogChangeMy dia = new DialogChangeMy(getContext(), CardMyCountry.this);
                dia.show();
            }
        });
    }

    /**
     * Looks up a drawable by its lowercased name, so "ic_NOR" and "ic_nor" resolve alike.
     * getIdentifier returns 0 when no drawable matches, and ic_noflag is used in that case.
     * DialogChangeMy also calls this.
     */
    public int getFlagResources(String name){

        int resId = getResources().getIdentifier(name.toLowerCase(), "drawable", getContext().getPackageName());
        if(resId==0)
            resId = R.drawable.ic_noflag;

        return resId;
    }


    /**
     * setFillAfter keeps the arrow at its rotated end position after the animation, so it stays
     * turned while the card is expanded.
     */
    private void expand(ImageView iv) {
        Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
        rotateAnimation.setRepeatCount(1);
        rotateAnimation.setFillAfter(true);

        iv.startAnimation(rotateAnimation);
    }

    private void collapse(ImageView iv) {
        Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_back);
        rotateAnimation.setRepeatCount(1);
        rotateAnimation.setFillAfter(true);

        iv.startAnimation(rotateAnimation);
    }
}
