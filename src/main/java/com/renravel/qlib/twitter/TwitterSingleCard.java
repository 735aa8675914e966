/*
 * Renders one TwitterItem as a card: name, handle with age, avatar, tweet text with clickable
 * links and hashtags, an optional picture, and a tap target for the tweet. The card is built
 * either from an already parsed item or from a request and name. In the second case these go to
 * CacheableCardExtender with TwitterItem as the type.
 */
package com.renravel.qlib.twitter;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.renravel.qlib.R;
import com.renravel.qlib.qcard.CacheableCardExtender;

public class TwitterSingleCard extends CacheableCardExtender {

    public TwitterSingleCard(Context context, String request, String name) {
        super(context, request, name, TwitterItem.class);
    }

    public TwitterSingleCard(Context context, TwitterItem parsedObject) {
        super(context, parsedObject);
    }

    @Override
    public void build(Object parsedConentObject) {

        final TwitterItem item = (TwitterItem)parsedConentObject;

        // A null item leaves the card as it is.
        if (item != null) {

            // The views are cleared first so that a repeated build does not stack a second header
            // and body.
            this.removeAllViews();

            addLayout(R.layout.twitter_header);

            addLayout(R.layout.twitter_body);

            TextView twitter_name = (TextView) findViewById(R.id.card_twitter_include_name);
            twitter_name.setText(item.getName());
            twitter_name.setIncludeFontPadding(false);

            TextView twitter_tag = (TextView) findViewById(R.id.card_twitter_include_tag);
            // The age comes from TwitterUtils. If the date does not parse, the age is an empty
            // string and the tag ends in " . ".
            twitter_tag.setText(" @" + item.getScreen_name() + " . " + TwitterUtils.getTimeDifference(getContext(), item.getCreated_at()));

            ImageView twitter_pic = (ImageView) findViewById(R.id.card_twitter_include_pic_logo);
            Ion.with(twitter_pic)
                    .placeholder(R.drawable.ic_twitter_logo_blue)
                    .load(item.getProfile_image_url());

            TextView innerText = (TextView) findViewById(R.id.card_twitter_innertext);
            // URLs are wrapped in anchors first; the character class takes in query strings, so a
            // link ends at whitespace or punctuation such as a quote or bracket.
            String text = item.getText().replaceAll("(?:https?|ftps?)://[\\w/%.?=&;-]+", "<a href='$0'>$0</a>");
            String replacement = " <a href=\"https://twitter.com/hashtag/$1?src=hash\"><b>#$1</b></a>";

            // A # at the start of the text or after whitespace starts a tag, and the whitespace is
            // consumed and replaced by one space. For example, "Go #IBU_2" becomes "Go" followed
            // by a space and a bold link to hashtag/IBU_2; letters, digits, '-' and '_' belong to
            // the tag.
            innerText.setText(Html.fromHtml(text.replaceAll("(?:\\s|\\A|^)[##]+([A-Za-z0-9-_]+)", replacement)));
            innerText.setMovementMethod(LinkMovementMethod.getInstance());

            // The picture appears only when its URL is present and is not the text "no" in any
            // letter case. Otherwise the view keeps the visibility set in its layout.
            if(!(item.getPicture_url() == null || item.getPicture_url().equalsIgnoreCase("no"))){
                ImageView pic = (ImageView) findViewById(R.id.card_twitter_entities_pic);
                pic.setVisibility(View.VISIBLE);
                Ion.with(pic)
                        .placeholder(R.drawable.ic_twitter_logo_blue)
                        .load(item.getPicture_url());
            }

            RelativeLayout rl = (RelativeLayout) findViewById(R.id.card_twitter_include_rl);
            // The header's listener is given the tweet's status URL, built from the screen name
            // and the id string.
            rl.setOnClickListener(new OnTwitterClickListener(getContext(), "https://twitter.com/" + item.getScreen_name() + "/status/" + item.getId_str()));

        }
    }

}
