// Stand-in for RichEmojiText (com.shingxj.richemojitext): the emoji the panel offers and the pattern that finds them in text.
package com.shingxj.richemojitext;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SmileUtils {
    private static final int FIRST = 0x1F600;
    private static final int COUNT = 24;
    private static Pattern pattern;

    public static void initPatternAll(Context context) {
        pattern = Pattern.compile("[\\x{" + Integer.toHexString(FIRST) + "}-\\x{" + Integer.toHexString(FIRST + COUNT - 1) + "}]");
    }

    static Pattern getPattern() {
        if (pattern == null) {
            initPatternAll(null);
        }
        return pattern;
    }

    static List<String> getEmojis() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < COUNT; i++) {
            list.add(new String(Character.toChars(FIRST + i)));
        }
        return list;
    }
}
