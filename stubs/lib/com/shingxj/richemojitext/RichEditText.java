// Stand-in for RichEmojiText (com.shingxj.richemojitext): an edit text that takes #topics# and @users as coloured tokens and reports typed "#"/"@".
package com.shingxj.richemojitext;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.shingxj.richemojitext.listener.OnEditTextUtilJumpListener;
import com.shingxj.richemojitext.model.TopicModel;
import com.shingxj.richemojitext.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class RichEditText extends EditText {
    private List<TopicModel> topics = new ArrayList<>();
    private List<UserModel> users = new ArrayList<>();
    private int atColor = Color.BLUE;
    private int topicColor = Color.BLUE;
    private OnEditTextUtilJumpListener jumpListener;

    public RichEditText(Context context) {
        this(context, null);
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // one typed character; inserted tokens come in whole and are not reported
                if (jumpListener != null && before == 0 && count == 1) {
                    if (s.charAt(start) == '@') {
                        jumpListener.notifyAt();
                    } else if (s.charAt(start) == '#') {
                        jumpListener.notifyTopic();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    void setup(List<TopicModel> topics, List<UserModel> users, int atColor, int topicColor, OnEditTextUtilJumpListener listener) {
        if (topics != null) {
            this.topics = topics;
        }
        if (users != null) {
            this.users = users;
        }
        this.atColor = atColor;
        this.topicColor = topicColor;
        this.jumpListener = listener;
    }

    /** Inserts "#name#" at the cursor. */
    public void resolveTopicResult(TopicModel topicModel) {
        insertToken("#" + topicModel.getTopicName() + "#", topicColor);
        topics.add(topicModel);
    }

    /** As resolveTopicResult, taking the place of the "#" just typed. */
    public void resolveTopicResultByEnter(TopicModel topicModel) {
        removeTypedBeforeCursor('#');
        resolveTopicResult(topicModel);
    }

    /** Inserts "@name" at the cursor. */
    public void resolveAtResult(UserModel userModel) {
        insertToken("@" + userModel.getUser_name(), atColor);
        users.add(userModel);
    }

    /** As resolveAtResult, taking the place of the "@" just typed. */
    public void resolveAtResultByEnterAt(UserModel userModel) {
        removeTypedBeforeCursor('@');
        resolveAtResult(userModel);
    }

    /** The text to send (emoji are plain characters, so it is the text as shown). */
    public String getRealText() {
        return getText().toString();
    }

    /** The inserted topics still in the text. */
    public List<TopicModel> getRealTopicList() {
        List<TopicModel> list = new ArrayList<>();
        for (TopicModel topic : topics) {
            if (getRealText().contains("#" + topic.getTopicName() + "#")) {
                list.add(topic);
            }
        }
        return list;
    }

    /** The inserted users still in the text. */
    public List<UserModel> getRealUserList() {
        List<UserModel> list = new ArrayList<>();
        for (UserModel user : users) {
            if (getRealText().contains("@" + user.getUser_name())) {
                list.add(user);
            }
        }
        return list;
    }

    private int cursor() {
        int start = getSelectionStart();
        return start < 0 ? getText().length() : start;
    }

    private void removeTypedBeforeCursor(char c) {
        int at = cursor();
        if (at > 0 && getText().charAt(at - 1) == c) {
            getText().delete(at - 1, at);
        }
    }

    private void insertToken(String token, int color) {
        SpannableString span = new SpannableString(token);
        span.setSpan(new ForegroundColorSpan(color), 0, token.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int at = cursor();
        getText().insert(at, span);
        getText().insert(at + token.length(), " ");
        setSelection(at + token.length() + 1);
    }
}
