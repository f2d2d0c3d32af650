/*
 * Serializable record of one chosen image: its path, thumbnail, original flag and type code.
 */
package me.nereo.multi_image_selector.bean;

import java.io.Serializable;

public class ImageResult implements Serializable {
    public String path;
    public String thumb;
    public boolean isOri;
    public int type;

    public ImageResult(String path){
        this.path=path;
    }
}
