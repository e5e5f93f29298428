// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview): year/month/day/hour/minute/second wheels, starting at now.
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePickerView extends BasePickerView {
    private static final int START_YEAR = 1900;
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    /**
     * The ranges are fixed here, years 1900 to 2100, and the picker always opens at the current
     * time. The library's builder can also set a start date, an end date and the date shown first.
     */
    private static final int[][] RANGES = {{START_YEAR, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};

    private final Calendar calendar = Calendar.getInstance();
    private final WheelView[] wheels = new WheelView[6];

    public TimePickerView(PickerOptions options) {
        super(options);
        for (int i = 0; i < 6; i++) {
            if (options.type[i]) {
                wheels[i] = addWheel();
                wheels[i].setLabel(options.labels[i]);
                wheels[i].isCenterLabel(options.centerLabel);
                wheels[i].setAdapter(new ArrayWheelAdapter<>(numbers(RANGES[i][0], RANGES[i][1])));
                wheels[i].setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        readWheels();
                        if (mPickerOptions.timeSelectChangeListener != null) {
                            mPickerOptions.timeSelectChangeListener.onTimeSelectChanged(calendar.getTime());
                        }
                    }
                });
            }
        }
        calendar.set(Calendar.MILLISECOND, 0);
        showCalendar();
        readWheels();
    }

    private static List<Integer> numbers(int from, int to) {
        List<Integer> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(i);
        }
        return list;
    }

    /** wheel index + shift = calendar field value (Calendar months count from 0) */
    private static int shift(int i) {
        return RANGES[i][0] - (i == 1 ? 1 : 0);
    }

    /** Takes the wheels' values into the calendar; the day wheel follows the month's length. */
    private void readWheels() {
        int day = wheels[2] != null ? wheels[2].getCurrentItem() + 1 : calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (wheels[i] != null && i != 2) {
                calendar.set(FIELDS[i], wheels[i].getCurrentItem() + shift(i));
            }
        }
        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        day = Math.min(day, max);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        if (wheels[2] != null) {
            wheels[2].setAdapter(new ArrayWheelAdapter<>(numbers(1, max)));
            wheels[2].setCurrentItem(day - 1);
        }
    }

    private void showCalendar() {
        for (int i = 0; i < 6; i++) {
            if (wheels[i] != null) {
                wheels[i].setCurrentItem(calendar.get(FIELDS[i]) - shift(i));
            }
        }
    }

    @Override
    protected void returnData() {
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(calendar.getTime(), clickView);
        }
    }
}
