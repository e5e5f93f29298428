/*
 * Builds three Bollinger band series from candle closes over sliding 20-candle windows. For each
 * candle from the twentieth on, md is the population standard deviation of the 20 closes ending
 * there, taken around their mean. The middle value is the mean of the 19 closes before that
 * candle, since the current close is subtracted from the window sum before dividing by 19. The
 * upper and lower series are that middle value plus and minus 2 md. Fewer than 20 candles, or a
 * null list, leaves all three lists empty.
 */
package com.zc.mychart.model;

import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

public class BOLLEntrys {
    final private int N = 20;
    private List<Entry> UPs = new ArrayList<>();
    private List<Entry> MBs = new ArrayList<>();
    private List<Entry> DNs = new ArrayList<>();

    public BOLLEntrys(List<CandleEntry> entryList){
        if(entryList != null && entryList.size() > 0) {
            // Output starts at index N - 1, so each list has size - 19 entries, each at its
            // candle's X.
            for (int i = N - 1; i < entryList.size(); i++) {
                float sumClose = getSumClose(i, entryList);
                float ma = sumClose / (float)N;
                float sum = getSum(i, ma, entryList);
                // Example: twenty equal closes of 10 give ma 10, sum 0 and md 0, so all three
                // series are 10 at that X.
                float md = (float) Math.sqrt(sum/(float)N);
                float mb = (sumClose - entryList.get(i).getClose())/(float)(N-1);
                float up = mb + 2 * md;
                float dn = mb - 2 * md;

                float x = entryList.get(i).getX();
                UPs.add(new Entry(x, up));
                MBs.add(new Entry(x, mb));
                DNs.add(new Entry(x, dn));
            }
        }
    }

    private float getSum(int i, float ma, List<CandleEntry> entryList) {
        float sum = 0;
        for (int k = 0; k < N; k++) {
            CandleEntry candleEntry = entryList.get(i - k);
            sum += (candleEntry.getClose()-ma)*(candleEntry.getClose() -ma);
        }
        return sum;
    }

    private float getSumClose(int i, List<CandleEntry> entryList) {
        float sum = 0;
        for (int k = 0; k < N; k++) {
            CandleEntry candleEntry = entryList.get(i - k);
            sum += candleEntry.getClose();
        }
        return sum;
    }

    public List<Entry> getUPs() {
        return UPs;
    }

    public List<Entry> getMBs() {
        return MBs;
    }

    public List<Entry> getDNs() {
        return DNs;
    }
}
