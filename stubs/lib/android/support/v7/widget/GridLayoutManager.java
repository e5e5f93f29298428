package android.support.v7.widget;

// Stand-in: names the androidx class under the old support-library name that the code uses.
import android.content.Context;

public class GridLayoutManager extends androidx.recyclerview.widget.GridLayoutManager {
    public GridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
