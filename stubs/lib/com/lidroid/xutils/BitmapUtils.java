// Stand-in for xUtils 2 (com.lidroid.xutils.BitmapUtils): loads a picture into an ImageView, handing on to Glide.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class BitmapUtils {
    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public void display(ImageView container, String uri) {
        Glide.with(context).load(uri).into(container);
    }
}
