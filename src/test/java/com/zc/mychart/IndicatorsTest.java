package com.zc.mychart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.fenvolin.operate.model.KLineItemBean;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.zc.mychart.chart.MyBarChart;
import com.zc.mychart.chart.MyChartListener;
import com.zc.mychart.chart.MyKChart;
import com.zc.mychart.chart.MyKView;
import com.zc.mychart.chart.MyLineChart;
import com.zc.mychart.model.BOLLEntrys;
import com.zc.mychart.model.EMAEntrys;
import com.zc.mychart.model.KDJEntrys;
import com.zc.mychart.model.KTimeType;
import com.zc.mychart.model.MACDEntrys;
import com.zc.mychart.model.MAEntrys;
import com.zc.mychart.model.RSIEntrys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The K-line indicators (MA, EMA, BOLL, MACD, KDJ, RSI) against values worked out by hand on short series, and
 * MyKView fed candles through its listener as MarketActivity feeds it, drawn into target/indicators-kview.png, and
 * its minute line fed the same way (time labels, a price axis about each day's close).
 */
@RunWith(RobolectricTestRunner.class)
public class IndicatorsTest {

    /**
     * x is compared exactly and y within EPS, since the hand-worked values are rounded to six
     * places.
     */
    private static final float EPS = 1e-3f;
    private static final int UP = 0xFFF54337;   // mychart_rose_red
    private static final int DOWN = 0xFF0FBC62; // mychart_fall_green

    @Test
    public void movingAveragesAverageTheLastNClosesAndEmaWeighsTheNewClose2Over21() {
        // Closes 1..10 (open = close - 1): MA5 at index i averages candles i-4..i, ((i-3) + .. + (i+1))/5 = i - 1.
        List<CandleEntry> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            list.add(bar(i, i, i + 2, i - 1, i + 1));
        }
        MAEntrys ma = new MAEntrys(list);
        // Ten candles give 10 - 4 = 6 MA5 points. The first is at x = 4, where the first full
        // window of five ends.
        assertEquals(6, ma.getMA5s().size());
        assertEquals(4f, ma.getMA5s().get(0).getX(), 0f);
        for (Entry e : ma.getMA5s()) {
            assertEquals(e.getX() - 1, e.getY(), EPS);
        }
        // MA10: one point at index 9, (1+..+10)/10 = 5.5; MA20 needs 20 candles.
        assertEquals(1, ma.getMA10s().size());
        assertPoint(9f, 5.5f, ma.getMA10s().get(0));
        assertTrue(ma.getMA20s().isEmpty());

        // EMA20 on closes 10, 31, 10: 10; (10*19 + 31*2)/21 = 12; (12*19 + 10*2)/21 = 248/21.
        List<Entry> ema = new EMAEntrys(series(10, 31, 10)).getEMAs();
        assertEquals(3, ema.size());
        assertPoint(0f, 10f, ema.get(0));
        assertPoint(1f, 12f, ema.get(1));
        // 248/21 = 11.809524.
        assertPoint(2f, 11.809524f, ema.get(2));
    }

    @Test
    public void bollingerBandsUseTheGivenMiddleOfTheNineteenCloseBeforeTheCurrentOne() {
        // 19 closes of 10, then 30, then 10. Each 20-close window sums 220: mean 11, squared deviations
        // 19*1 + 19^2 = 380, md = sqrt(380/20) = sqrt(19) = 4.358899.
        float[] closes = new float[21];
        Arrays.fill(closes, 10f);
        closes[19] = 30f;
        BOLLEntrys boll = new BOLLEntrys(series(closes));
        // Only indices 19 and 20 have twenty closes up to them, so 21 closes give two points.
        assertEquals(2, boll.getMBs().size());
        // Index 19: mb = (220 - 30)/19 = 10, up/dn = 10 -+ 2*sqrt(19). (The textbook middle, MA20, would be 11.)
        assertPoint(19f, 10f, boll.getMBs().get(0));
        assertPoint(19f, 18.717798f, boll.getUPs().get(0));
        assertPoint(19f, 1.282202f, boll.getDNs().get(0));
        // Index 20, window 1..20: mb = (220 - 10)/19 = 11.052632, md still sqrt(19).
        assertPoint(20f, 11.052632f, boll.getMBs().get(1));
        assertPoint(20f, 19.770430f, boll.getUPs().get(1));
        assertPoint(20f, 2.334834f, boll.getDNs().get(1));
        // Nineteen closes never fill a window, so there is no band at all.
        assertTrue(new BOLLEntrys(series(new float[19])).getMBs().isEmpty());
    }

    @Test
    public void macdIsTwiceDifMinusDeaColouredBySign() {
        // Closes 10, 36, 10. Index 0: all zero, colour of a bar >= 0.
        // Index 1: ema12 = (10*11 + 36*2)/13 = 14, ema26 = (10*25 + 36*2)/27 = 322/27, dif = 56/27 = 2.074074,
        // dea = 0.2*dif = 0.414815, macd = 2*(dif - dea) = 3.318519.
        // Index 2: ema12 = (14*11 + 20)/13 = 174/13, ema26 = (322/27*25 + 20)/27 = 8590/729, dif = 1.601351,
        // dea = 0.8*0.414815 + 0.2*1.601351 = 0.652122, macd = 1.898457.
        MACDEntrys macd = new MACDEntrys(series(10, 36, 10));
        float[] dif = {0f, 2.074074f, 1.601351f};
        float[] dea = {0f, 0.414815f, 0.652122f};
        float[] bar = {0f, 3.318519f, 1.898457f};
        for (int i = 0; i < 3; i++) {
            assertPoint(i, dif[i], macd.getDIFs().get(i));
            assertPoint(i, dea[i], macd.getDEAs().get(i));
            assertPoint(i, bar[i], macd.getMACDs().get(i));
            // All three bars are >= 0 here, so all take the rising colour.
            assertEquals(UP, (int) macd.getBarColors().get(i));
        }
        // Closes 36, 10 mirror index 1: macd = -3.318519, a falling bar.
        MACDEntrys falling = new MACDEntrys(series(36, 10));
        assertPoint(1f, -3.318519f, falling.getMACDs().get(1));
        assertEquals(DOWN, (int) falling.getBarColors().get(1));
    }

    @Test
    public void kdjSmoothsRsvOverANineCandleWindowAndClampsJ() {
        // Candle 0 has the only low of 0; candles 1..10 span 10..20.
        List<CandleEntry> list = new ArrayList<>();
        list.add(bar(0, 5, 15, 0, 5));
        float[] closes = {15, 15, 15, 15, 15, 15, 15, 16, 19, 20};
        for (int i = 1; i <= 10; i++) {
            list.add(bar(i, 15, 20, 10, closes[i - 1]));
        }
        KDJEntrys kdj = new KDJEntrys(list);
        // A nine-candle window first fits at index 8, so 11 candles give three points, at 8, 9 and
        // 10.
        assertEquals(3, kdj.getKs().size());
        // Index 8, window 0..8 (low 0, high 20): rsv = 16/20 = 80, K = (2*50 + 80)/3 = 60,
        // D = (2*50 + 60)/3 = 53.333, J = 3*60 - 2*53.333 = 73.333.
        assertPoint(8f, 60f, kdj.getKs().get(0));
        assertPoint(8f, 53.333333f, kdj.getDs().get(0));
        assertPoint(8f, 73.333333f, kdj.getJs().get(0));
        // Index 9, window 1..9 (candle 0 has left: low 10): rsv = 90, K = (120 + 90)/3 = 70,
        // D = (2*160/3 + 70)/3 = 530/9 = 58.889, J = 210 - 1060/9 = 830/9 = 92.222.
        assertPoint(9f, 70f, kdj.getKs().get(1));
        assertPoint(9f, 58.888889f, kdj.getDs().get(1));
        assertPoint(9f, 92.222222f, kdj.getJs().get(1));
        // Index 10: rsv = 100, K = 80, D = (1060/9 + 80)/3 = 65.926, J = 240 - 131.852 = 108.148, clamped to 100.
        assertPoint(10f, 80f, kdj.getKs().get(2));
        assertPoint(10f, 65.925926f, kdj.getDs().get(2));
        assertPoint(10f, 100f, kdj.getJs().get(2));
    }

    @Test
    public void rsiDividesTheSmoothedRiseByTheSmoothedMove() {
        // Closes 10, 16, 13. Index 1: +6 seeds rise 6 and move 6, RSI 100 for every N.
        // Index 2: -3. RSI6: rise (0 + 5*6)/6 = 5, move (3 + 5*6)/6 = 5.5 -> 90.909;
        // RSI12: 66/12 over 69/12 -> 95.652; RSI24: 138/24 over 141/24 -> 97.872.
        RSIEntrys rsi = new RSIEntrys(series(10, 16, 13));
        assertEquals(2, rsi.getRSI6s().size());
        assertPoint(1f, 100f, rsi.getRSI6s().get(0));
        assertPoint(1f, 100f, rsi.getRSI24s().get(0));
        assertPoint(2f, 90.909091f, rsi.getRSI6s().get(1));
        assertPoint(2f, 95.652174f, rsi.getRSI12s().get(1));
        assertPoint(2f, 97.872340f, rsi.getRSI24s().get(1));
        // A close that never moves gives 50.
        assertPoint(1f, 50f, new RSIEntrys(series(10, 10)).getRSI6s().get(0));
    }

    @Test
    public void kViewDrawsTheCandlesItsListenerHandsIt() throws Exception {
        // open, high, low, close: up, down, up, up, down, down, up, up.
        float[][] prices = {{10, 13, 9, 12}, {12, 13, 10, 11}, {11, 14, 10, 13}, {13, 15, 12, 14},
                {14, 15, 11, 12}, {12, 13, 10, 11}, {11, 14, 11, 13}, {13, 16, 12, 15}};
        List<KLineItemBean> beans = new ArrayList<>();
        for (int i = 0; i < prices.length; i++) {
            KLineItemBean bean = new KLineItemBean();
            // Epoch milliseconds five minutes (300000 ms) apart.
            bean.setTime(String.valueOf(1700000000000L + i * 300000L));
            bean.setOpen(String.valueOf(prices[i][0]));
            bean.setHigh(String.valueOf(prices[i][1]));
            bean.setLow(String.valueOf(prices[i][2]));
            bean.setClose(String.valueOf(prices[i][3]));
            beans.add(bean);
        }
        // As MarketActivity.getKLineData: candles for every period but the one-minute line.
        List<KTimeType> asked = new ArrayList<>();
        MyChartListener listener = (timeType, callBack) -> {
            asked.add(timeType);
            // MIN1 gets no answer here, so only the candle periods load data.
            if (timeType != KTimeType.MIN1) {
                callBack.onSuccess(candles(beans), timeType);
            }
        };
        MyKView view = new MyKView(RuntimeEnvironment.getApplication(), null);
        view.init(listener);
        // Measuring and laying out at 720 by 1000 gives the charts a size that matches the bitmap
        // drawn into below.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1000);
        // The click asks the listener for five-minute candles. Idling the main looper runs the
        // work it posts before the charts are read.
        view.findViewById(R.id.rb_5_min).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        view.onPause();
        assertEquals(KTimeType.MIN5, asked.get(asked.size() - 1));
        assertEquals(View.GONE, view.findViewById(R.id.rl_loading).getVisibility());

        MyKChart kChart = view.findViewById(R.id.mKChart);
        CombinedData k = kChart.getCombinedData();
        assertEquals(1, k.getCandleData().getDataSets().size());
        assertEquals(8, k.getCandleData().getDataSetByIndex(0).getEntryCount());
        assertEquals(3, k.getLineData().getDataSets().size()); // MA5, MA10, MA20
        // MA5 on 8 candles starts at index 4, giving 8 - 4 = 4 points. MA10 and MA20 are still
        // data sets, just empty ones.
        assertEquals(4, k.getLineData().getDataSetByIndex(0).getEntryCount());
        MyBarChart barChart = view.findViewById(R.id.mBarChart);
        assertEquals(8, barChart.getCombinedData().getBarData().getDataSetByIndex(0).getEntryCount());

        Bitmap bitmap = Bitmap.createBitmap(720, 1000, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and mkdirs creates target if it is not
        // there yet.
        File file = new File("target", "indicators-kview.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Count the candle colours inside the candle chart only (the MACD bars share them).
        int left = 0, top = 0;
        // getLeft and getTop are relative to the parent, so they are summed up to view to place
        // kChart in the bitmap's coordinates.
        for (View v = kChart; v != view; v = (View) v.getParent()) {
            left += v.getLeft();
            top += v.getTop();
        }
        int up = 0, down = 0;
        for (int y = top; y < top + kChart.getHeight(); y++) {
            for (int x = left; x < left + kChart.getWidth(); x++) {
                int c = bitmap.getPixel(x, y);
                up += c == UP ? 1 : 0;
                down += c == DOWN ? 1 : 0;
            }
        }
        System.out.println("kview: " + file + " up px " + up + ", down px " + down);
        assertTrue("rising candles drawn: " + up, up > 500);
        assertTrue("falling candles drawn: " + down, down > 500);
    }

    @Test
    public void minuteLineLabelsEachXByItsPointAndCentresOnEachDaysClose() {
        // Yesterday's close, the day's high and low: a first day, then the next day's smaller spread.
        float[][] days = {{100, 110, 90}, {200, 201, 199}};
        int[] polls = {0};
        MyChartListener listener = (timeType, callBack) -> {
            // Math.min keeps every poll after the second on the second day. polls is an array so
            // the lambda can count its calls.
            float[] day = days[Math.min(polls[0]++, 1)];
            // As MarketActivity.generateEntries: x counts the points, the label is the time; the first two have no
            // price yet.
            List<Entry> line = new ArrayList<>();
            for (int i = 0; i < 9; i++) {
                // From i = 2 the points run close +1, -1, 0 in turn: 101, 99, 100, ... for a close
                // of 100.
                line.add(new Entry(i, i < 2 ? 0 : day[0] + i % 3 - 1, String.format(Locale.US, "09:%02d", i)));
            }
            callBack.onSuccess(line, day[0], day[1], day[2]);
        };
        MyKView view = new MyKView(RuntimeEnvironment.getApplication(), null);
        view.init(listener);
        // onResume starts polling the minute line. Idling runs the first poll, which brings day 1.
        view.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1000);
        view.draw(new Canvas(Bitmap.createBitmap(720, 1000, Bitmap.Config.ARGB_8888)));
        MyLineChart chart = view.findViewById(R.id.mLineChart);
        XAxis x = chart.getXAxis();
        assertTrue(x.mEntries.length > 1);
        for (int i = 0; i < x.mEntries.length; i++) {
            // Each label must be the time carried by the entry at that x, not the x itself.
            assertEquals(String.format(Locale.US, "09:%02d", (int) x.mEntries[i]), x.getFormattedLabel(i));
        }

        // The next poll brings the next day: the price axis spans its close ± 1.2 times the spread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        view.onPause();
        // Two polls: the first on resume and one more after the 31 seconds.
        assertEquals(2, polls[0]);
        // pixelsToValue converts the x,y pairs in place. contentTop maps to the top of the price
        // axis and contentBottom to its bottom.
        float[] range = {0, chart.getViewPortHandler().contentTop(), 0, chart.getViewPortHandler().contentBottom()};
        chart.getTransformer(YAxis.AxisDependency.RIGHT).pixelsToValue(range);
        assertEquals(201.2f, range[1], 0.01f);
        assertEquals(198.8f, range[3], 0.01f);
    }

    private static CandleEntry bar(float x, float open, float high, float low, float close) {
        // CandleEntry takes high and low before open and close, while bar takes open first.
        return new CandleEntry(x, high, low, open, close, null);
    }

    /** Candles at x = 0, 1, ... whose open, high and low all equal the close. */
    private static List<CandleEntry> series(float... closes) {
        List<CandleEntry> list = new ArrayList<>();
        for (int i = 0; i < closes.length; i++) {
            list.add(bar(i, closes[i], closes[i], closes[i], closes[i]));
        }
        return list;
    }

    /** As MarketActivity.generateCandleEntries: x counts the candles, the label is the time. */
    private static List<CandleEntry> candles(List<KLineItemBean> beans) {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        List<CandleEntry> list = new ArrayList<>();
        for (int i = 0; i < beans.size(); i++) {
            KLineItemBean b = beans.get(i);
            list.add(new CandleEntry(i, Float.parseFloat(b.getHigh()), Float.parseFloat(b.getLow()),
                    Float.parseFloat(b.getOpen()), Float.parseFloat(b.getClose()),
                    format.format(new Date(Long.parseLong(b.getTime())))));
        }
        return list;
    }

    private static void assertPoint(float x, float y, Entry e) {
        assertEquals("x", x, e.getX(), 0f);
        assertEquals("y at x=" + x, y, e.getY(), EPS);
    }
}
