/*
 * LinearLayout that inflates a card frame into itself and redirects content into the frame's inner
 * card_ll layout. addView, addLayout and the has... helpers all append to that inner layout in
 * call order, so a header appears on top only if it is requested before body content. The header
 * is inflated once and shared, and the footer reference tracks the latest footer. noSelector
 * replaces the whole frame, discarding content added earlier.
 */
package com.renravel.qlib.qcard;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renravel.qlib.R;
import com.renravel.qlib.sys.Utils;

public class CardExtender extends LinearLayout {

    private int card_extender_layout;
    private LinearLayout ll;
    private View headerView;
    private View footerView;


    public CardExtender(Context context) {
        super(context);
        card_extender_layout = R.layout.card_extender;
        // Inflating into this attaches through the two-argument addView, which is not redirected,
        // so it works while ll is still null.
        LayoutInflater.from(getContext()).inflate(card_extender_layout, this);
        ll = (LinearLayout) findViewById(R.id.card_ll);

    }


    public CardExtender(Context context, int customLayout) {
        super(context);
        card_extender_layout = customLayout;
        LayoutInflater.from(getContext()).inflate(card_extender_layout, this);
        ll = (LinearLayout) findViewById(R.id.card_ll);

    }

    /**
     * rebuilds the card without selector effect
     */
    public void noSelector() {
        // Clears the outer frame, inner layout included, so anything added before is gone and
        // header and footer will be inflated again.
        super.removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.card_extender_no_select, this);
        ll = (LinearLayout) findViewById(R.id.card_ll);
        headerView = null;
        footerView = null;

    }


    public LinearLayout getLayout() {
        return this.ll;
    }

    @Override
    public void removeAllViews() {
        // Clears only the inner content and keeps the frame; nulling headerView lets the next
        // has-header call inflate a fresh header.
        ll.removeAllViews();
        headerView = null;
        footerView = null;
    }

    public void hasNoHeader() {
        // Sets a top padding of 10 dp, converted to pixels by Utils.DPToPixel, and sets the other
        // three sides to 0, replacing any earlier padding.
        getLayout().setPadding(0, (int) Utils.DPToPixel(10, getContext()), 0, 0);
    }


    public TextView hasHeaderWithText() {
        // All header helpers share one header view, so calling several of them reveals more of its
        // children instead of adding more headers.
        if (headerView == null) {
            headerView = LayoutInflater.from(this.getContext()).inflate(
                    R.layout.card_extender_header, null);

            ll.addView(headerView);
        }

        TextView tv = (TextView) headerView.findViewById(R.id.card_extender_header_text);
        tv.setVisibility(View.VISIBLE);
        return tv;
    }

    public ImageView hasHeaderWithPicture() {
        if (headerView == null) {
            headerView = LayoutInflater.from(this.getContext()).inflate(
                    R.layout.card_extender_header, null);

            ll.addView(headerView);
        }
        ImageView iv = (ImageView) headerView.findViewById(R.id.card_extender_header_pic);
        iv.setVisibility(View.VISIBLE);
        return iv;
    }


    public ImageView hasHeaderWithRightButton() {
        if (headerView == null) {
            headerView = LayoutInflater.from(this.getContext()).inflate(
                    R.layout.card_extender_header, null);

            ll.addView(headerView);
        }
        ImageView iv = (ImageView) headerView.findViewById(R.id.card_extender_header_right_pic);
        iv.setVisibility(View.VISIBLE);
        return iv;
    }


    /**
     * Shows the same child as hasHeaderWithRightButton, only with a transparent background.
     */
    public ImageView hasHeaderWithRightImage() {
        if (headerView == null) {
            headerView = LayoutInflater.from(this.getContext()).inflate(
                    R.layout.card_extender_header, null);
            ll.addView(headerView);
        }
        ImageView iv = (ImageView) headerView.findViewById(R.id.card_extender_header_right_pic);
        iv.setVisibility(View.VISIBLE);
        iv.setBackgroundResource(R.drawable.transparent_background);
        return iv;
    }

    /**
     * Only this one-argument overload is redirected; other addView overloads still add to the
     * outer frame.
     */
    @Override
    public void addView(View v) {
        ll.addView(v);
    }

    public View addLayout(int layoutId) {
        View view = LayoutInflater.from(this.getContext()).inflate(layoutId, null);
        addView(view);
        return view;
    }

    public TextView getTextView(int id) {
        // Searches the whole card, frame included, not only the inner layout.
        return (TextView) findViewById(id);
    }


    public Typeface getRobotoLight() {
        // Loads a new Typeface from assets on every call.
        return Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Light.ttf");
    }

    public TextView hasSimpleTextViewBody() {
        return (TextView) addLayout(R.layout.card_extender_body).findViewById(R.id.card_extender_body_text);
    }

    public TextView hasFooter() {
        // Each call appends another footer, and footerView keeps only the latest one.
        footerView = addLayout(R.layout.card_extender_footer);
        return (TextView) footerView.findViewById(R.id.card_extender_footer_text);
    }

    public void setFooterOnClickListener(View.OnClickListener listener) {
        // footerView is set only by hasFooter, so hasFooter has to be called first.
        footerView.setOnClickListener(listener);
    }
}
