package me.nereo.multi_image_selector.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures the selector lists and pages through, newest first.
 */
public class Folder {
    public List<Image> images = new ArrayList<>();
}
