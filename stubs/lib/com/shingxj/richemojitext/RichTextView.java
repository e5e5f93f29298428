// Stand-in for RichEmojiText (com.shingxj.richemojitext): shows text with #topics#, @users, links and numbers coloured and tappable, emoji at their size.
package com.shingxj.richemojitext;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.shingxj.richemojitext.listener.SpanAtUserCallBack;
import com.shingxj.richemojitext.listener.SpanTopicCallBack;
import com.shingxj.richemojitext.listener.SpanUrlCallBack;
import com.shingxj.richemojitext.model.TopicModel;
import com.shingxj.richemojitext.model.UserModel;

import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichTextView extends TextView {
    private static final Pattern NUMBER = Pattern.compile("\\d{5,}");

    private int atColor = Color.BLUE;
    private int topicColor = Color.BLUE;
    private int linkColor = Color.BLUE;
    private boolean needNumberShow = true;
    private boolean needUrlShow = true;
    private int emojiSize;
    private SpanAtUserCallBack atUserCallBack;
    private SpanTopicCallBack topicCallBack;
    private SpanUrlCallBack urlCallBack;

    public RichTextView(Context context) {
        super(context);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAtColor(int atColor) {
        this.atColor = atColor;
    }

    public void setTopicColor(int topicColor) {
        this.topicColor = topicColor;
    }

    public void setLinkColor(int linkColor) {
        this.linkColor = linkColor;
    }

    public void setNeedNumberShow(boolean needNumberShow) {
        this.needNumberShow = needNumberShow;
    }

    public void setNeedUrlShow(boolean needUrlShow) {
        this.needUrlShow = needUrlShow;
    }

    /** Emoji are drawn this many pixels high (0: as the text). */
    public void setEmojiSize(int emojiSize) {
        this.emojiSize = emojiSize;
    }

    public void setSpanAtUserCallBackListener(SpanAtUserCallBack callBack) {
        atUserCallBack = callBack;
    }

    public void setSpanTopicCallBackListener(SpanTopicCallBack callBack) {
        topicCallBack = callBack;
    }

    public void setSpanUrlCallBackListener(SpanUrlCallBack callBack) {
        urlCallBack = callBack;
    }

    public void setRichText(String text, List<UserModel> users, List<TopicModel> topics) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text == null ? "" : text);
        String plain = sb.toString();
        if (topics != null) {
            for (final TopicModel topic : topics) {
                String token = "#" + topic.getTopicName() + "#";
                if (!plain.contains(token)) {
                    token = "#" + topic.getTopicName();
                }
                link(sb, Pattern.compile(Pattern.quote(token)), topicColor, new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        if (topicCallBack != null) {
                            topicCallBack.onClick(RichTextView.this, topic);
                        }
                    }
                });
            }
        }
        if (users != null) {
            for (final UserModel user : users) {
                link(sb, Pattern.compile(Pattern.quote("@" + user.getUser_name())), atColor, new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        if (atUserCallBack != null) {
                            atUserCallBack.onClick(RichTextView.this, user);
                        }
                    }
                });
            }
        }
        if (needUrlShow) {
            link(sb, Patterns.WEB_URL, linkColor, new Consumer<String>() {
                @Override
                public void accept(String url) {
                    if (urlCallBack != null) {
                        urlCallBack.url(RichTextView.this, url);
                    }
                }
            });
        }
        if (needNumberShow) {
            link(sb, NUMBER, linkColor, new Consumer<String>() {
                @Override
                public void accept(String phone) {
                    if (urlCallBack != null) {
                        urlCallBack.phone(RichTextView.this, phone);
                    }
                }
            });
        }
        if (emojiSize > 0) {
            Matcher m = SmileUtils.getPattern().matcher(plain);
            while (m.find()) {
                sb.setSpan(new AbsoluteSizeSpan(emojiSize), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(sb);
    }

    /** Colours every match not already a link and makes it call onClick with the matched text. */
    private static void link(SpannableStringBuilder sb, Pattern pattern, final int color, final Consumer<String> onClick) {
        Matcher m = pattern.matcher(sb.toString());
        while (m.find()) {
            if (sb.getSpans(m.start(), m.end(), ClickableSpan.class).length > 0) {
                continue;
            }
            final String value = m.group();
            sb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    onClick.accept(value);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }
            }, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** A tap on a link runs it; any other tap goes on to the parent (e.g. the list row). */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Layout layout = getLayout();
        if (getText() instanceof Spanned && layout != null) {
            int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
            int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            ClickableSpan[] links = ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class);
            if (links.length > 0) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    links[0].onClick(this);
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
