/*
 * Callback interface that receives the integer index of a selected item.
 */
package com.lanbelio.client.view.LoopView;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
