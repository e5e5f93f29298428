package com.zc.mychart.model;

import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * RSI over 6, 12 and 24 candles: the smoothed rise of the close divided by the smoothed absolute
 * change, times 100. Smoothing takes 1/N of the new change and (N-1)/N of the old value, seeded
 * with the first change. Output starts at index 1, the first candle with a change.
 */
public class RSIEntrys {
    private List<Entry> RSI6s = new ArrayList<>();
    private List<Entry> RSI12s = new ArrayList<>();
    private List<Entry> RSI24s = new ArrayList<>();

    public RSIEntrys(List<CandleEntry> entryList){
        // Fewer than two candles give no change, so all three lists stay empty.
        if(entryList != null && entryList.size() > 1) {
            addRSIs(6, entryList, RSI6s);
            addRSIs(12, entryList, RSI12s);
            addRSIs(24, entryList, RSI24s);
        }
    }

    private void addRSIs(int n, List<CandleEntry> entryList, List<Entry> RSIs) {
        float up = 0f;
        float abs = 0f;
        for (int i = 1; i < entryList.size(); i++) {
            float change = entryList.get(i).getClose() - entryList.get(i - 1).getClose();
            float rise = Math.max(change, 0f);

            // Seeded with the first change alone, not with an average of the first n.
            if (i == 1) {
                up = rise;
                abs = Math.abs(change);
            } else {
                // Example for n = 6: up 2 and a rise of 8 give (8 + 5 * 2) / 6 = 3.
                up = (rise + (n - 1) * up) / n;
                // The rise never exceeds the absolute change and both use the same smoothing, so
                // up never exceeds abs and the RSI stays in 0 to 100.
                abs = (Math.abs(change) + (n - 1) * abs) / n;
            }
            // A close that has not moved at all gives 50, avoiding a division by zero.
            float rsi = abs == 0f ? 50f : up / abs * 100;

            RSIs.add(new Entry(entryList.get(i).getX(), rsi));
        }
    }

    public List<Entry> getRSI6s() {
        return RSI6s;
    }

    public List<Entry> getRSI12s() {
        return RSI12s;
    }

    public List<Entry> getRSI24s() {
        return RSI24s;
    }
}
