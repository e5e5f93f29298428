package android.support.v4.content;

// Stand-in: names the androidx class under the old support-library name that the code uses.
public class ContextCompat extends androidx.core.content.ContextCompat {
    protected ContextCompat() {
    }
}
