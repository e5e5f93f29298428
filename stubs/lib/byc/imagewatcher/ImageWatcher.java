// Stand-in for ImageWatcher (byc.imagewatcher): shows a tapped picture large over the activity, loaded through its Loader; a tap closes it.
package byc.imagewatcher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ImageWatcher extends FrameLayout {
    private final ImageView image;
    private final TextView hint;
    private int errorImageRes;
    private int hintColor = Color.WHITE;
    private Loader loader;

    public interface Loader {
        void load(Context context, String url, LoadCallback lc);
    }

    public interface LoadCallback {
        void onResourceReady(Bitmap resource);

        void onLoadStarted(Drawable placeholder);

        void onLoadFailed(Drawable errorDrawable);
    }

    public ImageWatcher(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setVisibility(GONE);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(image, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        hint = new TextView(context);
        hint.setPadding(0, 0, 0, 48);
        addView(hint, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // A tap hides the watcher at once, whereas the real ImageWatcher first animates the
        // picture back to the view that was tapped.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
    }

    /**
     * Shows the url that belongs to the tapped view (same place in urls as i in imageGroup),
     * starting with what the tapped view shows until the loader has the large picture.
     */
    public void show(ImageView clicked, List<ImageView> imageGroup, List<String> urls) {
        // Only the tapped picture is shown and there is no swiping to the other pictures in the
        // group, which the real ImageWatcher allows.
        int index = Math.max(0, imageGroup.indexOf(clicked));
        image.setImageDrawable(clicked.getDrawable());
        hint.setText(urls.size() > 1 ? (index + 1) + "/" + urls.size() : "");
        hint.setTextColor(hintColor);
        setVisibility(VISIBLE);
        bringToFront();
        if (loader != null && index < urls.size()) {
            loader.load(getContext(), urls.get(index), new LoadCallback() {
                @Override
                public void onResourceReady(Bitmap resource) {
                    image.setImageBitmap(resource);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    if (placeholder != null) {
                        image.setImageDrawable(placeholder);
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    if (errorImageRes != 0) {
                        image.setImageResource(errorImageRes);
                    } else {
                        image.setImageDrawable(errorDrawable);
                    }
                }
            });
        }
    }

    public static class Helper {
        private final Activity activity;
        private int errorImageRes;
        private int hintSelectedColor = Color.WHITE;
        private Loader loader;

        private Helper(Activity activity) {
            this.activity = activity;
        }

        public static Helper with(Activity activity) {
            return new Helper(activity);
        }

        public Helper setErrorImageRes(int errorImageRes) {
            this.errorImageRes = errorImageRes;
            return this;
        }

        /** Only the text hint ("2/5") is offered. */
        public Helper setHintMode(int hintMode) {
            return this;
        }

        /** The hint is drawn in the selected colour. */
        public Helper setHintColor(int selectedColor, int normalColor) {
            this.hintSelectedColor = selectedColor;
            return this;
        }

        public Helper setLoader(Loader loader) {
            this.loader = loader;
            return this;
        }

        /** Adds the (hidden) watcher over the activity's content. */
        public ImageWatcher create() {
            ImageWatcher watcher = new ImageWatcher(activity);
            watcher.errorImageRes = errorImageRes;
            watcher.hintColor = hintSelectedColor;
            watcher.loader = loader;
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(watcher, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return watcher;
        }
    }
}
