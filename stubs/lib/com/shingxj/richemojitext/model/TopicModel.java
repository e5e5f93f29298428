// Stand-in for RichEmojiText (com.shingxj.richemojitext): a #topic# in rich text.
package com.shingxj.richemojitext.model;

public class TopicModel {
    private String topicName;
    private String topicId;

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
}
