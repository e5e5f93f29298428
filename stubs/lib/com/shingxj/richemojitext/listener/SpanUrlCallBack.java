// Stand-in for RichEmojiText (com.shingxj.richemojitext): told when a shown link or phone number is tapped.
package com.shingxj.richemojitext.listener;

import android.view.View;

public interface SpanUrlCallBack {
    void phone(View view, String phone);

    void url(View view, String url);
}
