/*
 * Replaces the system soft keyboard for one EditText with an in-page KeyboardView loaded from a
 * number-keyboard XML. The constructor does all the wiring: it keeps the window's system keyboard
 * hidden, shows the KeyboardView when the field is tapped or gains focus, and hides it when focus
 * leaves. Key presses arrive in onKey, which edits the field's text directly at its current
 * selection. Delete, done/cancel and character codes are handled there, while the remaining
 * listener callbacks are empty.
 */
package com.melrifen.base.widget.keyboard;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.melrifen.base.R;
import com.melrifen.base.util.AndroidUtil;

/**
 * 安全键盘：输入框不弹出系统键盘，由页面内的数字键盘输入，点完成收起
 */
public class SecureKeyboardHelper implements KeyboardView.OnKeyboardActionListener {
    private final Activity activity;
    private final EditText editText;
    private final KeyboardView keyboardView;

    public SecureKeyboardHelper(Activity activity, EditText editText, KeyboardView keyboardView) {
        this.activity = activity;
        this.editText = editText;
        this.keyboardView = keyboardView;
        keyboardView.setKeyboard(new Keyboard(activity, R.xml.secure_keyboard_number));
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(this);
        // 不弹出系统键盘，光标仍可显示
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        editText.setShowSoftInputOnFocus(false);
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showKeyboard();
                }
                // Returning false lets the EditText still process the touch, so the cursor still
                // moves to the tapped spot.
                return false;
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showKeyboard();
                } else {
                    hideKeyboard();
                }
            }
        });
    }

    private void showKeyboard() {
        AndroidUtil.hideSoftInput(activity, editText);
        keyboardView.setVisibility(View.VISIBLE);
    }

    private void hideKeyboard() {
        keyboardView.setVisibility(View.GONE);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        Editable editable = editText.getText();
        // The selection can be -1 when the field has none, so both ends are clamped to 0 before
        // being used as indices.
        int start = Math.max(0, editText.getSelectionStart());
        int end = Math.max(0, editText.getSelectionEnd());
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            // 有选中的内容删除选中的，否则删除光标前一个字符
            if (start != end) {
                // min and max are needed because a backwards selection has start greater than end;
                // for example, start 5 and end 2 deletes the range [2, 5).
                editable.delete(Math.min(start, end), Math.max(start, end));
            } else if (start > 0) {
                editable.delete(start - 1, start);
            }
        } else if (primaryCode == Keyboard.KEYCODE_DONE || primaryCode == Keyboard.KEYCODE_CANCEL) {
            hideKeyboard();
        } else {
            // Any other code is cast to a char and replaces the selected range, or is inserted at
            // the cursor when nothing is selected; with text "12" and the cursor at 1, pressing
            // the 5 key gives "152".
            editable.replace(Math.min(start, end), Math.max(start, end), String.valueOf((char) primaryCode));
        }
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
