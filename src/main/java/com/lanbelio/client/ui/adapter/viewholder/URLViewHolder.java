/*
 * Fills a circle item's stub with a link card: initSubView inflates the card layout and finds its
 * icon and title, and initView later binds a Url to them or hides the card when there is none.
 */
package com.lanbelio.client.ui.adapter.viewholder;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.bean.Url;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.ui.adapter.CircleViewHolder;
import com.lanbelio.client.util.ImgLoader;

/**
 * Circle item whose body is a shared link card; view type 1 is passed to the base holder. Tapping
 * the card opens the link.
 */
public class URLViewHolder extends CircleViewHolder {
    public View urlBody;
    public ImageView urlIcon;
    public TextView urlTitle;

    public URLViewHolder(View itemView, CommentChange commentChange) {
        super(itemView, TYPE_URL, commentChange);
    }

    @Override
    public void initSubView(int viewType, ViewStub viewStub) {
        // A URL item needs a stub to hold the card, so without one this fails at once rather than
        // leaving the card fields null.
        if (viewStub == null) {
            throw new IllegalArgumentException("viewStub is null...");
        }
        viewStub.setLayoutResource(R.layout.viewstub_urlbody);
        urlBody = viewStub.inflate();
        urlIcon = (ImageView) urlBody.findViewById(R.id.url_icon);
        urlTitle = (TextView) urlBody.findViewById(R.id.url_title);
    }

    /**
     * Must follow initSubView, which sets urlBody, urlIcon and urlTitle; a null url hides the card
     * so no earlier link stays on screen.
     */
    public void initView(final Url url) {
        if (url == null) {
            urlBody.setVisibility(View.GONE);
            return;
        }
        // Shown again here because an earlier bind with a null url may have hidden it.
        urlBody.setVisibility(View.VISIBLE);
        ImgLoader.getInstance().showImg(url.realmGet$icon(), urlIcon);
        urlTitle.setText(url.realmGet$title());
        // The listener is replaced on each bind, so a tap opens the link of the url bound last,
        // with its title.
        urlBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.start(v.getContext(), url.realmGet$link(), url.realmGet$title());
            }
        });
    }
}
