/*
 * Builds the three average lines once, in the constructor; the getters return those same lists.
 * addMAs walks each end index from n-1 to the last candle. getSumClose adds up the n closes ending
 * at that index, so each point costs n additions.
 */
package com.zc.mychart.model;

import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple moving averages of the close over 5, 10 and 20 candles. Each line starts at index N-1,
 * so fewer than N candles give an empty line.
 */
public class MAEntrys {
    private List<Entry> MA5s = new ArrayList<>();
    private List<Entry> MA10s = new ArrayList<>();
    private List<Entry> MA20s = new ArrayList<>();

    public MAEntrys(List<CandleEntry> entryList){
        // A null or empty list leaves all three lines empty.
        if(entryList != null && entryList.size() > 0) {
            addMAs(5, entryList, MA5s);
            addMAs(10, entryList, MA10s);
            addMAs(20, entryList, MA20s);
        }
    }

    private void addMAs(int n, List<CandleEntry> entryList, List<Entry> MAs) {
        for (int i = n - 1; i < entryList.size(); i++) {
            // Example: for n = 5 at i = 4, closes of 10, 11, 12, 13 and 14 sum to 60. That gives
            // an average of 12, placed at candle 4's x.
            float ma = getSumClose(i, n, entryList) / (float) n;
            MAs.add(new Entry(entryList.get(i).getX(), ma));
        }
    }

    private float getSumClose(int i, int n, List<CandleEntry> entryList) {
        float sum = 0;
        for (int k = 0; k < n; k++) {
            // Index i - k stays at 0 or above, because addMAs starts i at n - 1.
            CandleEntry candleEntry = entryList.get(i - k);
            sum += candleEntry.getClose();
        }
        return sum;
    }

    public List<Entry> getMA5s() {
        return MA5s;
    }

    public List<Entry> getMA10s() {
        return MA10s;
    }

    public List<Entry> getMA20s() {
        return MA20s;
    }
}
