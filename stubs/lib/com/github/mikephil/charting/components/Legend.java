// Stand-in for MPAndroidChart v3.0.0 (com.github.mikephil.charting), written for this project from its callers.
package com.github.mikephil.charting.components;

/**
 * One entry per labelled data set (its colour and label); where it sits and how it is laid out.
 * Drawn by the chart, inside the content or in room left for it beside the content.
 */
public class Legend extends ComponentBase {

    /**
     * The library also has CENTER here and in the horizontal alignment.
     */
    public enum LegendVerticalAlignment {
        TOP, BOTTOM
    }

    public enum LegendHorizontalAlignment {
        LEFT, RIGHT
    }

    public enum LegendOrientation {
        HORIZONTAL, VERTICAL
    }

    public enum LegendForm {
        SQUARE, CIRCLE, LINE
    }

    private LegendVerticalAlignment mVerticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment mHorizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation mOrientation = LegendOrientation.HORIZONTAL;
    private LegendForm mForm = LegendForm.SQUARE;
    private boolean mDrawInside = false;

    public LegendVerticalAlignment getVerticalAlignment() {
        return mVerticalAlignment;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        mVerticalAlignment = alignment;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return mHorizontalAlignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        mHorizontalAlignment = alignment;
    }

    public LegendOrientation getOrientation() {
        return mOrientation;
    }

    public void setOrientation(LegendOrientation orientation) {
        mOrientation = orientation;
    }

    public LegendForm getForm() {
        return mForm;
    }

    public void setForm(LegendForm form) {
        mForm = form;
    }

    public boolean isDrawInside() {
        return mDrawInside;
    }

    public void setDrawInside(boolean inside) {
        mDrawInside = inside;
    }
}
