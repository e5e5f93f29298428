// Stand-in for RichEmojiText (com.shingxj.richemojitext): told when a #topic# is tapped.
package com.shingxj.richemojitext.listener;

import android.view.View;

import com.shingxj.richemojitext.model.TopicModel;

public interface SpanTopicCallBack {
    void onClick(View view, TopicModel topicModel);
}
