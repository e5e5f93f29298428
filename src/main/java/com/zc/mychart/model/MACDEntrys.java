/*
 * Computes MACD series from candle closes, one entry per candle at that candle's X. Two
 * exponential averages are seeded with the first close and then weighted by 2/13 and 2/27 of each
 * new close. DIF is their difference; DEA starts at 0 and keeps 8/10 of itself plus 2/10 of DIF.
 * Each bar is 2 (DIF - DEA), with a colour chosen by its sign and stored at the same index in
 * barColors. A null list leaves all lists empty.
 */
package com.zc.mychart.model;

import android.graphics.Color;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

public class MACDEntrys {
    private List<Entry> DEAs = new ArrayList<>();
    private List<Entry> DIFs = new ArrayList<>();
    private List<BarEntry> MACDs = new ArrayList<>();
    private List<Integer> barColors = new ArrayList<>();

    public MACDEntrys(List<CandleEntry> entryList){
        if(entryList != null) {
            float dif = 0f;
            float dea = 0f;
            float ema12 = 0f;
            float ema26 = 0f;
            for (int i = 0; i < entryList.size(); i++) {
                float close = entryList.get(i).getClose();

                if (i == 0) {
                    // Seeding both averages with the first close makes the first DIF, DEA and bar
                    // 0.
                    ema12 = ema26 = close;
                } else {
                    ema12 = (ema12 * 11 / 13) + (close * 2 / 13);
                    ema26 = (ema26 * 25 / 27) + (close * 2 / 27);
                }

                dif = ema12 - ema26;
                dea = dea * 8 / 10 + dif * 2 / 10;
                float macd = 2 * (dif - dea);

                float x = entryList.get(i).getX();
                DEAs.add(new Entry(x, dea));
                DIFs.add(new Entry(x, dif));
                MACDs.add(new BarEntry(x, macd));

                // A bar of exactly zero takes the same colour as positive bars.
                if (macd >= 0) {
                    barColors.add(Color.parseColor("#FFF54337"));
                } else {
                    barColors.add(Color.parseColor("#FF0FBC62"));
                }
            }
        }
    }

    public List<Entry> getDEAs() {
        return DEAs;
    }

    public List<Entry> getDIFs() {
        return DIFs;
    }

    public List<BarEntry> getMACDs() {
        return MACDs;
    }

    public List<Integer> getBarColors() {
        return barColors;
    }
}
