package me.nereo.multi_image_selector.bean;

/**
 * One picture of the device: its file path, whether the user has chosen it, and whether it is to
 * be sent at its original size.
 */
public class Image {
    public String path;
    public boolean choosed;
    public boolean isOri;

    public Image(String path) {
        this.path = path;
    }
}
