// Stand-in for WheelView 4.x (com.contrarywind): what a wheel reads its items from.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}
