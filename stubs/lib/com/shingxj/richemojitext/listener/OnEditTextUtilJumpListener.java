// Stand-in for RichEmojiText (com.shingxj.richemojitext): told when "@" or "#" is typed, to pick a user or topic.
package com.shingxj.richemojitext.listener;

public interface OnEditTextUtilJumpListener {
    void notifyAt();

    void notifyTopic();
}
