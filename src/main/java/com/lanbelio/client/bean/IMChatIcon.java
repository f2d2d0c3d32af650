package com.lanbelio.client.bean;

/**
 * A tool of the chat's more panel: its position in the full tool list, icon and label.
 */
public class IMChatIcon {
    private int position;
    private Integer drawable;
    private String label;

    public IMChatIcon(int position, Integer drawable, String label) {
        this.position = position;
        this.drawable = drawable;
        this.label = label;
    }

    public int getDrawable() {
        return drawable;
    }

    public String getLabel() {
        return label;
    }
}
