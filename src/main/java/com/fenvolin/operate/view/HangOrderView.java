/*
 * Two-tab container that switches between the pending-order list and the history list with a radio
 * group. Only the checked tab's view is visible, and it is resumed each time its tab is chosen.
 */
package com.fenvolin.operate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenvolin.operate.R;

public class HangOrderView extends MyTabView implements RadioGroup.OnCheckedChangeListener {

    private View mView;
    private RadioButton rb_hanging, rb_history;
    private RadioGroup rg_group;
    private HangIngListView view_hang_ing;
    private HangHistoryListView view_hang_history;
    private Context mContext;
    public HangOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.fragment_hang_view, this, true);
        rb_hanging = (RadioButton) mView.findViewById(R.id.rb_hanging);
        rb_history = (RadioButton) mView.findViewById(R.id.rb_history);
        rg_group = (RadioGroup) mView.findViewById(R.id.rg_group);
        view_hang_ing = (HangIngListView) mView.findViewById(R.id.view_hang_ing);
        view_hang_history = (HangHistoryListView) mView.findViewById(R.id.view_hang_history);
        rg_group.setOnCheckedChangeListener(this);
    }

    @Override
    public void onResume() {
        // If history was checked, setChecked fires onCheckedChanged, which already hides history
        // and resumes the pending list. The two lines after it then repeat that resume.
        rb_hanging.setChecked(true);
        view_hang_ing.setVisibility(VISIBLE);
        view_hang_ing.onResume();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Both views are hidden first, so only the checked tab's view ends up visible.
        view_hang_ing.setVisibility(GONE);
        view_hang_history.setVisibility(GONE);
        switch (i) {
            case R.id.rb_hanging:
                view_hang_ing.setVisibility(VISIBLE);
                view_hang_ing.onResume();

                break;
            case R.id.rb_history:
                view_hang_history.setVisibility(VISIBLE);
                view_hang_history.onResume();
                break;
            default:
                break;
        }
    }
}
