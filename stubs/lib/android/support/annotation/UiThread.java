package android.support.annotation;

// Stand-in: names the androidx class under the old support-library name that the code uses.
public @interface UiThread {
}
