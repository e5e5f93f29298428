// Stand-in for WheelView 4.x (com.contrarywind): told the index a wheel settled on.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
