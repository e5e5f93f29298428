package android.support.annotation;

// Stand-in: names the androidx class under the old support-library name that the code uses.
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.CLASS)
public @interface Nullable {
}
