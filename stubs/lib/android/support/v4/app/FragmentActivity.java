package android.support.v4.app;

// Stand-in: names the androidx class under the old support-library name that the code uses.
public class FragmentActivity extends androidx.fragment.app.FragmentActivity {
}
