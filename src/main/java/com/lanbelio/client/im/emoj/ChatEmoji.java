package com.lanbelio.client.im.emoj;

/**
 * One face or emoji cell: its drawable id, the text it stands for, and for custom faces the
 * category and index that a face message carries. A blank cell leaves character null.
 */
public class ChatEmoji {
    private int id;
    private String character;
    private String faceName;
    private String faceCate;
    private int index;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public String getFaceName() {
        return faceName;
    }

    public void setFaceName(String faceName) {
        this.faceName = faceName;
    }

    public String getFaceCate() {
        return faceCate;
    }

    public void setFaceCate(String faceCate) {
        this.faceCate = faceCate;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }
}
