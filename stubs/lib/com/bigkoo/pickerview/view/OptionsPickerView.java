// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview): up to three linked option wheels.
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private WheelView wheel1;
    private WheelView wheel2;
    private WheelView wheel3;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    /** options2 and options3 (may be null) hold, per option above, the choices of the next wheel. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        options2 = options2Items;
        options3 = options3Items;
        if (wheel1 == null) {
            wheel1 = addWheel();
            wheel1.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    link();
                }
            });
        }
        wheel1.setAdapter(new ArrayWheelAdapter<>(options1Items));
        if (options2 != null && wheel2 == null) {
            wheel2 = addWheel();
            wheel2.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    link();
                }
            });
        }
        if (options3 != null && wheel3 == null) {
            wheel3 = addWheel();
        }
        link();
    }

    private void link() {
        if (wheel2 != null && options2 != null && wheel1.getCurrentItem() < options2.size()) {
            int keep = wheel2.getCurrentItem();
            wheel2.setAdapter(new ArrayWheelAdapter<>(options2.get(wheel1.getCurrentItem())));
            wheel2.setCurrentItem(keep);
        }
        if (wheel3 != null && options3 != null && wheel1.getCurrentItem() < options3.size()) {
            List<List<T>> level = options3.get(wheel1.getCurrentItem());
            if (wheel2.getCurrentItem() < level.size()) {
                int keep = wheel3.getCurrentItem();
                wheel3.setAdapter(new ArrayWheelAdapter<>(level.get(wheel2.getCurrentItem())));
                wheel3.setCurrentItem(keep);
            }
        }
    }

    @Override
    protected void returnData() {
        if (mPickerOptions.optionsSelectListener != null && wheel1 != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(wheel1.getCurrentItem(),
                    wheel2 == null ? 0 : wheel2.getCurrentItem(),
                    wheel3 == null ? 0 : wheel3.getCurrentItem(), clickView);
        }
    }
}
