// Stand-in for MPAndroidChart v3.0.0 (com.github.mikephil.charting), written for this project from its callers.
package com.github.mikephil.charting.data;

import android.graphics.Paint;

import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/**
 * A candle rises when close is above open and falls when it is below; the colours not set fall
 * back to the set's colour.
 */
public class CandleDataSet extends DataSet<CandleEntry> {

    private float mShadowWidth = Utils.convertDpToPixel(1f);
    private Integer mIncreasingColor;
    private Integer mDecreasingColor;
    private Integer mNeutralColor;
    private Paint.Style mIncreasingPaintStyle = Paint.Style.STROKE;
    private Paint.Style mDecreasingPaintStyle = Paint.Style.FILL;
    private boolean mShadowColorSameAsCandle = false;
    /** Space left on each side of a body, in x units (a body is 1 - 2 * 0.1 wide). */
    private float mBarSpace = 0.1f;

    public CandleDataSet(List<CandleEntry> values, String label) {
        super(values, label);
    }

    @Override
    protected float low(CandleEntry e) {
        return e.getLow();
    }

    @Override
    protected float high(CandleEntry e) {
        return e.getHigh();
    }

    public float getShadowWidth() {
        return mShadowWidth;
    }

    /** Width in dp. */
    public void setShadowWidth(float width) {
        mShadowWidth = Utils.convertDpToPixel(width);
    }

    public int getIncreasingColor() {
        // When no colour is set, this stub falls back to the set's first colour. MPAndroidChart's
        // getter returns its stored value and leaves that fallback to the renderer.
        return mIncreasingColor != null ? mIncreasingColor : getColor();
    }

    public void setIncreasingColor(int color) {
        mIncreasingColor = color;
    }

    public int getDecreasingColor() {
        return mDecreasingColor != null ? mDecreasingColor : getColor();
    }

    public void setDecreasingColor(int color) {
        mDecreasingColor = color;
    }

    public int getNeutralColor() {
        return mNeutralColor != null ? mNeutralColor : getColor();
    }

    public void setNeutralColor(int color) {
        mNeutralColor = color;
    }

    public Paint.Style getIncreasingPaintStyle() {
        return mIncreasingPaintStyle;
    }

    public void setIncreasingPaintStyle(Paint.Style style) {
        mIncreasingPaintStyle = style;
    }

    public Paint.Style getDecreasingPaintStyle() {
        return mDecreasingPaintStyle;
    }

    public void setDecreasingPaintStyle(Paint.Style style) {
        mDecreasingPaintStyle = style;
    }

    /** When false the wicks take the set's colour. */
    public boolean getShadowColorSameAsCandle() {
        return mShadowColorSameAsCandle;
    }

    public void setShadowColorSameAsCandle(boolean same) {
        mShadowColorSameAsCandle = same;
    }

    public float getBarSpace() {
        return mBarSpace;
    }
}
