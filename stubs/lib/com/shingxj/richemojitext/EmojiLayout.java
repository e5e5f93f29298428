// Stand-in for RichEmojiText (com.shingxj.richemojitext): an emoji panel that types into its edit text.
package com.shingxj.richemojitext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class EmojiLayout extends LinearLayout {
    private static final int COLUMNS = 7;
    private EditText editText;

    public EmojiLayout(Context context) {
        this(context, null);
    }

    public EmojiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        List<String> keys = SmileUtils.getEmojis();
        keys.add("⌫");
        LinearLayout row = null;
        for (int i = 0; i < keys.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                addView(row);
            }
            row.addView(key(keys.get(i), i == keys.size() - 1), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        for (int i = keys.size(); i % COLUMNS != 0; i++) {
            row.addView(new View(context), new LayoutParams(0, 1, 1));
        }
    }

    private TextView key(final String text, final boolean delete) {
        TextView key = new TextView(getContext());
        key.setText(text);
        key.setTextSize(24);
        key.setGravity(Gravity.CENTER);
        key.setPadding(0, 16, 0, 16);
        key.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText == null) {
                    return;
                }
                if (delete) {
                    editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                } else {
                    int at = Math.max(editText.getSelectionStart(), 0);
                    editText.getText().insert(at, text);
                }
            }
        });
        return key;
    }

    /** The edit text the emoji go into. */
    public void setEditTextSmile(EditText editText) {
        this.editText = editText;
    }

    /** The soft keyboard is up: the panel steps aside. */
    public void showKeyboard() {
        setVisibility(GONE);
    }

    /** Puts the soft keyboard of the edit text away. */
    public void hideKeyboard() {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
