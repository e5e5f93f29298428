// Stand-in for MPAndroidChart v3.0.0 (com.github.mikephil.charting), written for this project from its callers.
package com.github.mikephil.charting.highlight;

/**
 * A selected value: its x, the part of combined data it lies in (-1 outside combined data),
 * the set within that part, and the pixel position where the renderer drew it.
 */
public class Highlight {

    private float mX;
    private int mDataIndex;
    private int mDataSetIndex;
    private float mDrawX;
    private float mDrawY;

    public Highlight(float x, int dataIndex, int dataSetIndex) {
        mX = x;
        mDataIndex = dataIndex;
        mDataSetIndex = dataSetIndex;
    }

    public float getX() {
        return mX;
    }

    public int getDataIndex() {
        return mDataIndex;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }

    public void setDraw(float x, float y) {
        mDrawX = x;
        mDrawY = y;
    }

    public float getDrawX() {
        return mDrawX;
    }

    public float getDrawY() {
        return mDrawY;
    }

    /** Same value of the same set. */
    public boolean equalTo(Highlight h) {
        return h != null && h.mX == mX && h.mDataIndex == mDataIndex && h.mDataSetIndex == mDataSetIndex;
    }
}
