/*
 * Event naming a forward target together with a Context: each constructor sets either a user or a
 * group and leaves the other field null, so receivers can branch on which one is non-null.
 */
package com.lanbelio.client.event;

import android.content.Context;

import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.contacts.bean.ArtUserEntity;

public class ForwardEvent {

    public Context context;
    public ArtUserEntity user;
    public ArtGroupEntity group;

    public ForwardEvent(Context context, ArtUserEntity user) {
        this.context = context;
        this.user = user;
        this.group = null;
    }
    public ForwardEvent(Context context, ArtGroupEntity group) {
        this.context = context;
        this.group = group;
        this.user = null;
    }
}
