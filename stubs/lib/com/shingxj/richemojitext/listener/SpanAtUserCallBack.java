// Stand-in for RichEmojiText (com.shingxj.richemojitext): told when an @user is tapped.
package com.shingxj.richemojitext.listener;

import android.view.View;

import com.shingxj.richemojitext.model.UserModel;

public interface SpanAtUserCallBack {
    void onClick(View view, UserModel userModel);
}
