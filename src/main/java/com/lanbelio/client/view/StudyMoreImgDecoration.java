package com.lanbelio.client.view;

/**
 * Spacing of the three-column grid of study pictures: 3dp between the cells and around the grid.
 */
public class StudyMoreImgDecoration extends GridSpacingItemDecoration {

    public StudyMoreImgDecoration() {
        super(3, true);
    }
}
