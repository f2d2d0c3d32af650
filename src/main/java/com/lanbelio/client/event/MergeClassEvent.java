/*
 * Event pairing one ArtGroupEntity with a boolean selected flag; the constructor sets both at
 * once, and both stay private behind getters and setters, so a handler can read or overwrite
 * either value after construction.
 */
package com.lanbelio.client.event;

import com.lanbelio.client.contacts.bean.ArtGroupEntity;

public class MergeClassEvent {

    private boolean isSelected;
    private ArtGroupEntity artGroupEntity;

    public MergeClassEvent(boolean isSelected, ArtGroupEntity artGroupEntity) {
        this.isSelected = isSelected;
        this.artGroupEntity = artGroupEntity;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public ArtGroupEntity getArtGroupEntity() {
        return artGroupEntity;
    }

    public void setArtGroupEntity(ArtGroupEntity artGroupEntity) {
        this.artGroupEntity = artGroupEntity;
    }

}
