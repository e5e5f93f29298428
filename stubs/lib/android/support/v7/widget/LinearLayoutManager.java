package android.support.v7.widget;

// Stand-in: names the androidx class under the old support-library name that the code uses.
import android.content.Context;

public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {
    public LinearLayoutManager(Context context) {
        super(context);
    }
}
