/*
 * Finds each topic and each mentioned user from the editor in the plain text, then sorts the
 * matches by position and flattens them into the triple array. Topics are searched first and users
 * second, but the sort puts the result in text order. A shared per-token cursor maps repeated
 * tokens to successive occurrences. Tokens not found in the text are dropped.
 */
package com.fenvolin.operate.utils;

import com.shingxj.richemojitext.RichEditText;
import com.shingxj.richemojitext.model.TopicModel;
import com.shingxj.richemojitext.model.UserModel;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发帖的富文本数据：按在正文中出现的顺序，每个话题或@用户占三项
 * "#话题名#"、位置、话题id（产品代码）；"@昵称"、位置、用户id。
 * 读取方（CircleListAdapter、CircleDetailsActivity）取 "#" 项后第二项为话题id。
 */
public class RichDataUtils {

    public static JSONArray getRichData(String text, RichEditText richEditText) {
        List<String[]> items = new ArrayList<>();
        Map<String, Integer> searchFrom = new HashMap<>();
        for (TopicModel topic : richEditText.getRealTopicList()) {
            String token = "#" + topic.getTopicName() + "#";
            int index = find(text, token, searchFrom);
            if (index >= 0) {
                items.add(new String[]{token, String.valueOf(index), topic.getTopicId()});
            }
        }
        for (UserModel user : richEditText.getRealUserList()) {
            String token = "@" + user.getUser_name();
            int index = find(text, token, searchFrom);
            if (index >= 0) {
                items.add(new String[]{token, String.valueOf(index), user.getUser_id()});
            }
        }
        Collections.sort(items, new Comparator<String[]>() {
            @Override
            public int compare(String[] a, String[] b) {
                // Positions are non-negative string indices, so this difference cannot overflow.
                return Integer.parseInt(a[1]) - Integer.parseInt(b[1]);
            }
        });
        JSONArray array = new JSONArray();
        for (String[] item : items) {
            for (String value : item) {
                array.put(value);
            }
        }
        return array;
    }

    /**
     * 同一个词出现多次时依次取下一处
     */
    private static int find(String text, String token, Map<String, Integer> searchFrom) {
        Integer from = searchFrom.get(token);
        // Example: with two Gold topics and the text "#Gold# up, #Gold# down", the first search
        // starts at 0 and finds 0. The cursor then moves to 6, and the second search finds 11.
        int index = text.indexOf(token, from == null ? 0 : from);
        if (index >= 0) {
            searchFrom.put(token, index + token.length());
        }
        return index;
    }
}
