// Stand-in for RichEmojiText (com.shingxj.richemojitext): sets up a RichEditText with its topic/user lists, colours and "#"/"@" listener.
package com.shingxj.richemojitext;

import android.graphics.Color;

import com.shingxj.richemojitext.listener.OnEditTextUtilJumpListener;
import com.shingxj.richemojitext.model.TopicModel;
import com.shingxj.richemojitext.model.UserModel;

import java.util.List;

public class RichEditBuilder {
    private RichEditText editText;
    private List<TopicModel> topicModels;
    private List<UserModel> userModels;
    private String colorAtUser = "#0000FF";
    private String colorTopic = "#0000FF";
    private OnEditTextUtilJumpListener listener;

    public RichEditBuilder setEditText(RichEditText editText) {
        this.editText = editText;
        return this;
    }

    /** Topics inserted later are added to this list. */
    public RichEditBuilder setTopicModels(List<TopicModel> topicModels) {
        this.topicModels = topicModels;
        return this;
    }

    /** Users inserted later are added to this list. */
    public RichEditBuilder setUserModels(List<UserModel> userModels) {
        this.userModels = userModels;
        return this;
    }

    public RichEditBuilder setColorAtUser(String color) {
        this.colorAtUser = color;
        return this;
    }

    public RichEditBuilder setColorTopic(String color) {
        this.colorTopic = color;
        return this;
    }

    public RichEditBuilder setEditTextAtUtilJumpListener(OnEditTextUtilJumpListener listener) {
        this.listener = listener;
        return this;
    }

    public RichEditText builder() {
        editText.setup(topicModels, userModels, Color.parseColor(colorAtUser), Color.parseColor(colorTopic), listener);
        return editText;
    }
}
