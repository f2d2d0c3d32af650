/*
 * Event carrying two floats, mRawX and mRawY, set together by the constructor.
 */
package com.lanbelio.client.event;

public class PopLocation {

    public float mRawX;

    public float mRawY;

    public PopLocation(float mRawX, float mRawY) {
        this.mRawX = mRawX;
        this.mRawY = mRawY;
    }

}
