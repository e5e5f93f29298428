/*
 * Builds a character trie from the word list at construction. It then scans text left to right,
 * walking the trie from each position as far as the text allows. A match replaces each of its
 * characters with replaceChar and resumes after it; otherwise one character is copied and the scan
 * moves on. If the asset cannot be read, the trie holds only what was loaded before the error,
 * possibly nothing.
 */
package com.fenvolin.operate.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 敏感词过滤（DFA）。词库为 assets/sensitive_words.txt，一行一个词
 */
public class SensitivewordFilter {

    /**
     * 最小匹配：找到最短的敏感词即停止
     */
    private static final int MIN_MATCH_TYPE = 1;

    private static final String END_FLAG = "isEnd";

    /**
     * Each node maps a Character to its child node. A node that ends a word also holds the key
     * "isEnd".
     */
    private Map<Object, Object> sensitiveWordMap = new HashMap<>();

    public SensitivewordFilter(Context context) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open("sensitive_words.txt"), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are trimmed, so surrounding spaces never become part of a word. Blank
                // lines are then skipped by addWord.
                addWord(line.trim());
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    private void addWord(String word) {
        if (word.isEmpty()) {
            return;
        }
        Map<Object, Object> nowMap = sensitiveWordMap;
        for (int i = 0; i < word.length(); i++) {
            Character key = word.charAt(i);
            Map<Object, Object> next = (Map<Object, Object>) nowMap.get(key);
            // Words sharing a prefix share nodes. For example, "ab" and "abc" pass through the
            // same a and b nodes, with isEnd set on both b and c.
            if (next == null) {
                next = new HashMap<>();
                nowMap.put(key, next);
            }
            nowMap = next;
        }
        nowMap.put(END_FLAG, Boolean.TRUE);
    }

    /**
     * 从 beginIndex 开始匹配敏感词
     *
     * @param matchType 1 最小匹配，2 最大匹配
     * @return 敏感词长度，不匹配返回 0
     */
    @SuppressWarnings("unchecked")
    private int checkSensitiveWord(String text, int beginIndex, int matchType) {
        int matchLength = 0;
        int length = 0;
        Map<Object, Object> nowMap = sensitiveWordMap;
        for (int i = beginIndex; i < text.length(); i++) {
            // charAt autoboxes to Character, matching the keys stored by addWord.
            nowMap = (Map<Object, Object>) nowMap.get(text.charAt(i));
            if (nowMap == null) {
                break;
            }
            length++;
            if (nowMap.containsKey(END_FLAG)) {
                matchLength = length;
                // With "ab" and "abc" listed and text "abcd", minimum matching stops at "ab" and
                // returns 2. Any other matchType keeps walking and returns 3, the last word end
                // seen.
                if (matchType == MIN_MATCH_TYPE) {
                    break;
                }
            }
        }
        // If the walk fails before any word end, matchLength stays 0 even though length grew. For
        // example, "abx" with only "abc" listed walks 2 characters but returns 0.
        return matchLength;
    }

    /**
     * 把敏感词的每个字替换为 replaceChar
     */
    public String replaceSensitiveWord(String text, int matchType, String replaceChar) {
        StringBuilder result = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int length = checkSensitiveWord(text, i, matchType);
            if (length > 0) {
                for (int j = 0; j < length; j++) {
                    result.append(replaceChar);
                }
                // Jumping past the whole match means words starting inside it are not checked
                // separately.
                i += length;
            } else {
                result.append(text.charAt(i));
                i++;
            }
        }
        return result.toString();
    }
}
