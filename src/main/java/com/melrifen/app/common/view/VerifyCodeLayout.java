/*
 * Four-box code entry built from VerifyCodeEditText children found by id after inflation. Each box
 * gets an InputListener tagged with its position (1–4). Typed digits go to distributeDigit, which
 * fills the current or the next box and moves focus; backspace clears a box or steps back; a
 * pasted four-digit string fills every box. Whenever the fourth box ends up holding one character,
 * notifyIfComplete checks all four boxes and reports the joined code.
 */
package com.melrifen.app.common.view;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.melrifen.app.R;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.AndroidUtil;

public class VerifyCodeLayout extends LinearLayout {

    private VerifyCodeEditText firstDigit;
    private VerifyCodeEditText secondDigit;
    private VerifyCodeEditText thirdDigit;
    private VerifyCodeEditText fourthDigit;

    private CodeCompleteListener codeCompleteListener;

    public VerifyCodeLayout(Context context) {
        this(context, null);
    }

    public VerifyCodeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VerifyCodeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Null before onFinishInflate and in the layout editor.
     */
    public EditText getFirstEditText() {
        return firstDigit;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the boxes are not looked up and every box field stays null.
        if (isInEditMode()) {
            return;
        }

        // The inflated children must include all four ids; a missing one leaves a null field, and
        // the setListener call below then fails.
        firstDigit = findViewById(R.id.et_number_1);
        secondDigit = findViewById(R.id.et_number_2);
        thirdDigit = findViewById(R.id.et_number_3);
        fourthDigit = findViewById(R.id.et_number_4);

        firstDigit.setListener(createInputListener(1));
        secondDigit.setListener(createInputListener(2));
        thirdDigit.setListener(createInputListener(3));
        fourthDigit.setListener(createInputListener(4));

        // Only the fourth box is watched. Editing an earlier box while the fourth is already full
        // triggers no callback.
        fourthDigit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int currLength = s == null ? 0 : s.length();
                if (currLength == 1) {
                    notifyIfComplete();
                }
            }
        });
    }

    public void setListener(CodeCompleteListener listener) {
        this.codeCompleteListener = listener;
    }

    @NonNull
    private VerifyCodeEditText.InputListener createInputListener(int position) {
        return new VerifyCodeEditText.InputListener() {
            @Override
            public boolean onTextPasted(CharSequence text) {
                return fillCode(text);
            }

            @Override
            public boolean onTextCommitted(CharSequence text, int newCursorPosition) {
                return onDigitInput(position, text);
            }

            @Override
            public boolean onBackspace() {
                return onDigitDelete(position);
            }
        };
    }

    /**
     * Parse incoming text... All edit boxes can be filled at once
     */
    private boolean fillCode(CharSequence text) {
        // The text is trimmed and must be exactly four digits. For example, " 1234 " clears the
        // clipboard, puts 1, 2, 3, 4 in the boxes and focuses the fourth box. Boxes 1–3 are
        // written before box 4, so its watcher already sees a full code. Any other non-null text,
        // such as "12a4" or "12345", is consumed with no change.
        if (text != null) {
            String number = text.toString().trim();
            int len = number.length();
            if (TextUtils.isDigitsOnly(number) && len == 4) {
                AndroidUtil.clearClipboard(AppGlobal.getApplication());
                setDigit(1, String.valueOf(number.charAt(0)));
                setDigit(2, String.valueOf(number.charAt(1)));
                setDigit(3, String.valueOf(number.charAt(2)));
                setDigit(4, String.valueOf(number.charAt(3)));
                focusEditText(fourthDigit);
            }
            // 非空文本一律消费
            return true;
        }
        return false;
    }

    /**
     * Handles a single committed character for the box at the given position.
     */
    private boolean onDigitInput(int index, CharSequence text) {
        if (text != null) {
            String number = text.toString().trim();
            // Non-digits are swallowed: returning true means nothing is written.
            if (!TextUtils.isDigitsOnly(number)) {
                //l 输入非数字, 则取消操作
                return true;
            }
            // Returning true stops the default commit from inserting the digit a second time.
            // Empty or whitespace-only text has length 0 and returns false, so the default commit
            // runs.
            if (number.length() == 1) {
                //l 输入数字
                distributeDigit(index, text);
                return true;
            }
        }
        return false;
    }

    /**
     * Typing 1,2,3,4 from the first box goes like this. "1" fills the empty box 1 and keeps focus
     * there. "2" finds box 1 full with no selection, so box 2 gets it and focus; the same happens
     * for "3" and "4". A digit typed into a full fourth box has no next box and is dropped.
     */
    private void distributeDigit(int index, CharSequence text) {
        EditText currEditText = null;
        EditText nextEditText = null;
        switch (index) {
            case 1:
                currEditText = firstDigit;
                nextEditText = secondDigit;
                break;
            case 2:
                currEditText = secondDigit;
                nextEditText = thirdDigit;
                break;
            case 3:
                currEditText = thirdDigit;
                nextEditText = fourthDigit;
                break;
            case 4:
                currEditText = fourthDigit;
                break;
            default:
        }

        boolean filled = false;
        if (currEditText != null) {
            String content = currEditText.getText() != null ?
                    currEditText.getText().toString().trim() : "";
            // An empty box takes the digit and keeps focus, so the cursor sits after it.
            if (TextUtils.isEmpty(content)) {
                //l 为空则填入当前
                currEditText.setText(text);
                filled = true;
                focusEditText(currEditText);
            } else if (content.length() == 1 && currEditText.getSelectionEnd() - currEditText.getSelectionStart() == 1) {
                //l 选择一个, 则替换,移动下一个
                currEditText.setText(text);
                // A single selected digit is replaced and focus moves on; in box 4 the next box is
                // null and focus stays.
                filled = true;
                focusEditText(nextEditText);
            }
        }

        // setText overwrites whatever the next box held.
        if (!filled && nextEditText != null) {
            //l 当前没有填, 则填下一个
            nextEditText.setText(text);
            focusEditText(nextEditText);
        }
    }

    /**
     * Handles backspace for the box at the given position.
     */
    private boolean onDigitDelete(int index) {
        // A box holding one digit is cleared and focus moves back; box 1 has no previous box, so
        // focus stays. An empty box only moves focus back. Longer content returns false so the
        // default delete runs.
        EditText currEditText = null;
        EditText prevEditText = null;
        switch (index) {
            case 1:
                currEditText = firstDigit;
                break;
            case 2:
                currEditText = secondDigit;
                prevEditText = firstDigit;
                break;
            case 3:
                currEditText = thirdDigit;
                prevEditText = secondDigit;
                break;
            case 4:
                currEditText = fourthDigit;
                prevEditText = thirdDigit;
                break;
            default:
        }

        String content = "";
        if (currEditText != null) {
            content = (currEditText.getText() != null) ?
                    currEditText.getText().toString().trim() : "";
            int length = content.length();
            if (length == 1) {
                //l 清空,移动前一个
                currEditText.setText("");
                focusEditText(prevEditText);
                return true;
            }
        }

        // content stays empty for positions outside 1–4, so those cases also return true.
        if (TextUtils.isEmpty(content)) {
            //l 原本为空, 移动前一个
            focusEditText(prevEditText);
            return true;
        }

        return false;
    }

    /**
     * Positions outside 1–4 are ignored.
     */
    private void setDigit(int position, CharSequence value) {
        EditText et = null;
        switch (position) {
            case 1:
                et = firstDigit;
                break;
            case 2:
                et = secondDigit;
                break;
            case 3:
                et = thirdDigit;
                break;
            case 4:
                et = fourthDigit;
                break;
            default:
        }
        if (et != null) {
            et.setText(value);
        }
    }

    private void notifyIfComplete() {
        String n1 = firstDigit.getText() != null ? firstDigit.getText().toString().trim() : "";
        String n2 = secondDigit.getText() != null ? secondDigit.getText().toString().trim() : "";
        String n3 = thirdDigit.getText() != null ? thirdDigit.getText().toString().trim() : "";
        String n4 = fourthDigit.getText() != null ? fourthDigit.getText().toString().trim() : "";

        // Each box must hold exactly one digit after trimming. For example, "1", "2", "3", "4"
        // reports "1234".
        if (isSingleDigit(n1) &&
                isSingleDigit(n2) &&
                isSingleDigit(n3) &&
                isSingleDigit(n4)) {
            if (codeCompleteListener != null) {
                codeCompleteListener.onCodeComplete(n1 + n2 + n3 + n4);
            }
        }
    }

    /**
     * A null box, such as box 1's previous or box 4's next, is ignored. The cursor goes to the end
     * so later input and deletes act after the existing digit.
     */
    private void focusEditText(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.requestFocus();
        if (editText.getText() != null) {
            int length = editText.getText().length();
            if (length > 0) {
                editText.setSelection(length);
            }
        }
    }

    /**
     * TextUtils.isDigitsOnly returns true for an empty string, so emptiness is checked separately.
     */
    private boolean isSingleDigit(String number) {
        return !TextUtils.isEmpty(number)
                && TextUtils.isDigitsOnly(number)
                && number.length() == 1;
    }

    public void clearCode() {
        setDigit(1, "");
        setDigit(2, "");
        setDigit(3, "");
        // Setting the fourth box to "" gives its watcher length 0, so clearing never reports a
        // code.
        setDigit(4, "");
        focusEditText(firstDigit);
    }

    public interface CodeCompleteListener {
        void onCodeComplete(CharSequence code);
    }
}
