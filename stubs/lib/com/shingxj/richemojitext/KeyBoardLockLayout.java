// Stand-in for RichEmojiText (com.shingxj.richemojitext): a layout that notices the soft keyboard and swaps it with a bottom panel at the keyboard's height.
package com.shingxj.richemojitext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

public class KeyBoardLockLayout extends LinearLayout {
    private View bottomView;
    private KeyBoardStateListener listener;
    private boolean keyboardShown;
    private int keyboardHeight;
    private int maxHeight;
    private int freeHeight = Integer.MIN_VALUE;

    public interface KeyBoardStateListener {
        void onState(boolean show);
    }

    public KeyBoardLockLayout(Context context) {
        this(context, null);
    }

    public KeyBoardLockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        keyboardHeight = (int) (250 * context.getResources().getDisplayMetrics().density);
    }

    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
    }

    public void setKeyBoardStateListener(KeyBoardStateListener listener) {
        this.listener = listener;
    }

    /** The window shrinks by the keyboard's height when it opens (adjustResize). */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        maxHeight = Math.max(maxHeight, h);
        boolean shown = maxHeight - h > maxHeight / 4;
        if (shown) {
            keyboardHeight = maxHeight - h;
        }
        if (shown != keyboardShown) {
            keyboardShown = shown;
            if (listener != null) {
                listener.onState(shown);
            }
        }
    }

    /** Puts the keyboard away and shows the bottom view in its place, holding the height meanwhile. */
    public void showBottomViewLockHeight() {
        lockHeight();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        if (bottomView != null) {
            bottomView.getLayoutParams().height = keyboardHeight;
            bottomView.setVisibility(VISIBLE);
        }
        unlockHeightLater();
    }

    /** Hides the bottom view and brings the keyboard back for the focused edit text. */
    public void hideBottomViewLockHeight() {
        lockHeight();
        if (bottomView != null) {
            bottomView.setVisibility(GONE);
        }
        View focus = findFocus();
        if (focus instanceof EditText) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(focus, 0);
        }
        unlockHeightLater();
    }

    private void lockHeight() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null && getHeight() > 0) {
            if (freeHeight == Integer.MIN_VALUE) {
                freeHeight = lp.height;
            }
            lp.height = getHeight();
            requestLayout();
        }
    }

    private void unlockHeightLater() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (freeHeight != Integer.MIN_VALUE) {
                    getLayoutParams().height = freeHeight;
                    freeHeight = Integer.MIN_VALUE;
                    requestLayout();
                }
            }
        }, 300);
    }
}
