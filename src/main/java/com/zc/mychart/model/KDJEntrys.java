/*
 * Builds KDJ stochastic series over sliding 9-candle windows. For each candle from the ninth on,
 * RSV places the close within the window's highest high and lowest low on a 0 to 100 scale. K and
 * D start at 50 and are carried across candles: K moves a third of the way toward RSV, then D a
 * third of the way toward the new K. J is 3K - 2D, clamped to 0 to 100, while K and D are not
 * clamped. Fewer than 9 candles, or a null list, gives empty lists.
 */
package com.zc.mychart.model;

import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

public class KDJEntrys {
    final private int N = 9;
    private List<Entry> Ks = new ArrayList<>();
    private List<Entry> Ds = new ArrayList<>();
    private List<Entry> Js = new ArrayList<>();

    public KDJEntrys(List<CandleEntry> entryList){
        if(entryList != null && entryList.size() > 0) {
            float K = 50.0f;
            float D = 50.0f;
            for (int i = N - 1; i < entryList.size(); i++) {
                float rsv = 0.0f;

                Float[] hightAndLowByK = getHighAndLowByK(i, entryList);
                float high = hightAndLowByK[0];
                float low = hightAndLowByK[1];
                // A flat window, where high equals low, keeps RSV at 0 and avoids dividing by
                // zero.
                if(high != low) {
                    rsv = (entryList.get(i).getClose() - low) / (high - low) * 100;
                }
                // Example: a first window closing at its high gives RSV 100, so K = 33.33 + 33.33
                // = 66.67, D = 33.33 + 22.22 = 55.56 and J = 200 - 111.11 = 88.89.
                K = 2 * K / 3 + rsv / 3;
                D = 2 * D / 3 + K / 3;
                float j = 3 * K - 2 * D;
                if(j < 0f) j = 0f;
                if(j > 100f) j = 100f;

                float x = entryList.get(i).getX();
                Ks.add(new Entry(x, K));
                Ds.add(new Entry(x, D));
                Js.add(new Entry(x, j));
            }
        }
    }

    /**
     * Scans candles i - 8 through i and returns the highest high at index 0 and the lowest low at
     * index 1; the caller must keep i at least N - 1.
     */
    private Float[] getHighAndLowByK(int i, List<CandleEntry> entryList) {
        CandleEntry candleEntry = entryList.get(i);
        float high = candleEntry.getHigh();
        float low = candleEntry.getLow();

        Float[] arr = new Float[2];
        for (int k = 0; k < N; k++) {
            candleEntry = entryList.get(i - k);
            if (high > candleEntry.getHigh()) {
            } else {
                high = candleEntry.getHigh();
            }

            if (low < candleEntry.getLow()) {
            } else {
                low = candleEntry.getLow();
            }
        }

        arr[0] = high;
        arr[1] = low;

        return arr;
    }

    public List<Entry> getKs() {
        return Ks;
    }

    public List<Entry> getDs() {
        return Ds;
    }

    public List<Entry> getJs() {
        return Js;
    }
}
