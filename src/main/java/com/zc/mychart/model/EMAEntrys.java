package com.zc.mychart.model;

import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * EMA over N=20 closes, seeded with the first close; each new close weighs 2/(N+1), like the EMAs
 * in MACDEntrys. Every candle yields one output.
 */
public class EMAEntrys {
    final private int N = 20;
    private List<Entry> EMAs = new ArrayList<>();

    /**
     * A null list leaves the output empty.
     */
    public EMAEntrys(List<CandleEntry> entryList){
        if(entryList != null) {
            float ema = 0f;
            for (int i = 0; i < entryList.size(); i++) {
                float close = entryList.get(i).getClose();

                // The first output equals the first close.
                if (i == 0) {
                    ema = close;
                } else {
                    // The weights 19/21 and 2/21 sum to 1. Example: ema 10, close 31 give 190/21 +
                    // 62/21 = 12.
                    ema = (ema * (N - 1) / (N + 1)) + (close * 2 / (N + 1));
                }

                EMAs.add(new Entry(entryList.get(i).getX(), ema));
            }
        }
    }

    public List<Entry> getEMAs() {
        return EMAs;
    }
}
