/*
 * Abstract BaseExpandableListAdapter with no members of its own, so subclasses implement every
 * list callback.
 */
package com.lanbelio.client.contacts.adapters;

import android.widget.BaseExpandableListAdapter;

public abstract class ArtRealmBaseExpandableAdapter extends BaseExpandableListAdapter {
}
