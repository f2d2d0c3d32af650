/*
 * Event pairing one ArtUserEntity with a boolean selected flag; both are private and exposed
 * through getters and setters, so a handler can read or change either value after the event is
 * built.
 */
package com.lanbelio.client.event;

import com.lanbelio.client.contacts.bean.ArtUserEntity;

public class HeaderIconEvent {
    private boolean isSelected;
    private ArtUserEntity artUserEntity;

    public HeaderIconEvent(boolean isSelected, ArtUserEntity artUserEntity) {
        this.isSelected = isSelected;
        this.artUserEntity = artUserEntity;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public ArtUserEntity getArtUserEntity() {
        return artUserEntity;
    }

    public void setArtUserEntity(ArtUserEntity artUserEntity) {
        this.artUserEntity = artUserEntity;
    }
}
