/*
 * Static helpers that build a bottom ActionSheetDialog, make it cancelable by back press and
 * outside touch, add one entry per given name and show it. One click listener is shared by all
 * entries. The String[] overloads draw every entry in black, with or without a title; the list
 * overload takes the color from each SheetItem.
 */
package com.lanbelio.client.widget;

import android.content.Context;

import java.util.List;

/**
 * 底部选择框
 */
public class SheetDialogUtil {

    /**
     * 以黑色字体显示选项
     */
    public static void showActionSheetDialog(Context currentActivity, String[] names, ActionSheetDialog.OnSheetItemClickListener listener) {
        ActionSheetDialog dialog = new ActionSheetDialog(currentActivity);
        // Every overload calls builder() before any item is added and calls show() only after all
        // items are added.
        dialog.builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        addItem(dialog, names, listener);
        dialog.show();
    }

    /**
     * 以黑色字体显示选项
     * 有标题
     */
    public static void showActionSheetDialog(Context currentActivity, String title, String[] names, ActionSheetDialog.OnSheetItemClickListener listener) {
        ActionSheetDialog dialog = new ActionSheetDialog(currentActivity);
        dialog.builder().setTitle(title)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        addItem(dialog, names, listener);
        dialog.show();
    }

    private static void addItem(ActionSheetDialog dialog, String[] names, ActionSheetDialog.OnSheetItemClickListener listener) {
        // Items are added in array order; an empty array yields a sheet with no entries, and a
        // null array throws a NullPointerException.
        for (int i = 0; i < names.length; i++) {
            dialog.addSheetItem(names[i], ActionSheetDialog.SheetItemColor.Black, listener);
        }
    }

    public static void showActionSheetDialog(Context currentActivity, String title, List<ActionSheetDialog.SheetItem> names, ActionSheetDialog.OnSheetItemClickListener listener) {
        ActionSheetDialog dialog = new ActionSheetDialog(currentActivity);
        dialog.builder().setTitle(title)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        addItemWithColor(dialog, names, listener);
        dialog.show();
    }

    /**
     * Same as addItem, but each entry keeps its own SheetItem color instead of Black.
     */
    private static void addItemWithColor(ActionSheetDialog dialog, List<ActionSheetDialog.SheetItem> sheetItems, ActionSheetDialog.OnSheetItemClickListener listener) {
        for (int i = 0; i < sheetItems.size(); i++) {
            dialog.addSheetItem(sheetItems.get(i).name, sheetItems.get(i).color, listener);
        }
    }

}
