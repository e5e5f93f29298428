package android.support.v4.view;

// Stand-in: names the androidx class under the old support-library name that the code uses.
public abstract class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
}
