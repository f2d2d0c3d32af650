package com.lanbelio.client.contacts.adapters.items;

/**
 * A tag of the teacher's contacts list with its users as SubItems, in the section of its tag
 * category; it shows and expands as an ExpandableHeaderItem does.
 */
public class TeacherExpandableItem extends ExpandableHeaderItem {

    public TeacherExpandableItem(String id) {
        super(id);
    }
}
