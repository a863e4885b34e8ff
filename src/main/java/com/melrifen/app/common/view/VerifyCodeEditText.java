/*
 * EditText that wraps the keyboard's InputConnection so that an InputListener can consume input
 * before the default handling. Commits longer than one character go to onTextPasted, shorter ones
 * to onTextCommitted, and deletes and DEL key presses to onBackspace. The context-menu paste reads
 * the clipboard and offers it to onTextPasted; whenever the listener returns true, the input is
 * consumed.
 */
package com.melrifen.app.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.ui.NPEFixInputConnectionEditText;
import com.melrifen.base.util.AndroidUtil;

public class VerifyCodeEditText extends NPEFixInputConnectionEditText {


    private InputListener listener;
    private InterceptingInputConnection inputConnection;

    public VerifyCodeEditText(Context context) {
        this(context, null);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        // Created once with no target. onCreateInputConnection retargets it on each keyboard
        // connection, so the same wrapper and its listener survive reconnects.
        inputConnection = new InterceptingInputConnection(null, true);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection original = super.onCreateInputConnection(outAttrs);
        // No keyboard connection is available, so the wrapper is not handed out either.
        if (original == null) {
            return null;
        }
        inputConnection.setTarget(original);
        return inputConnection;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Only paste is offered to the listener. The default menu action runs when the listener
        // declines, is missing, or throws.
        boolean result = id == android.R.id.paste && interceptPaste();
        if (!result) {
            result = super.onTextContextMenuItem(id);
        }
        return result;
    }

    private boolean interceptPaste() {
        try {
            // Failures from clipboard reading or from the listener are reported and treated as not
            // handled, so the normal paste still runs.
            return listener != null && listener.onTextPasted(AndroidUtil.getClipboardText(getContext()));
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
        return false;
    }

    public void setListener(InputListener listener) {
        this.listener = listener;
        if (inputConnection != null) {
            inputConnection.setListener(listener);
        }
    }

    public static class InterceptingInputConnection extends InputConnectionWrapper {

        private InputListener listener;

        public InterceptingInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        public void setListener(InputListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            // Any commit longer than one character is treated as a paste. The listener's answer is
            // returned as is, and the text never reaches the target even if the answer is false.
            if (!TextUtils.isEmpty(text) && text.length() > 1 && listener != null) {
                return listener.onTextPasted(text);
            }

            // Single-character and empty commits can be consumed here. Otherwise they fall through
            // to the real connection.
            if (listener != null && listener.onTextCommitted(text, newCursorPosition)) {
                return true;
            }
            return super.commitText(text, newCursorPosition);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            if (listener != null && listener.onBackspace()) {
                return true;
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Catches the DEL key for keyboards that send key events instead of
            // deleteSurroundingText. Only ACTION_DOWN is checked, so the matching key-up passes
            // through.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (listener != null && listener.onBackspace()) {
                    return true;
                }
            }
            return super.sendKeyEvent(event);
        }
    }


    public interface InputListener {
        /**
         * Handles pasted text or text of more than one character; returning true consumes it.
         */
        boolean onTextPasted(CharSequence text);

        /**
         * Handles committed text; returning true consumes it.
         */
        boolean onTextCommitted(CharSequence text, int newCursorPosition);

        /**
         * Handles backspace; returning true consumes it.
         */
        boolean onBackspace();
    }
}
