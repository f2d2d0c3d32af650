/*
 * Event carrying one CircleCustom in a public, mutable field assigned at construction time.
 */
package com.lanbelio.client.event;

import com.lanbelio.client.bean.CircleCustom;

public class CirCleChangeEvent {

    public CircleCustom circleCustom;

    public CirCleChangeEvent(CircleCustom circleCustom) {
        this.circleCustom = circleCustom;
    }
}
