/*
 * Edit text that hands the input method one reusable wrapper around the framework input
 * connection. Each onCreateInputConnection call points that wrapper at the freshly created
 * connection. The wrapper turns null committed text into an empty string, and it reports success
 * when committing throws NullPointerException.
 */
package com.melrifen.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText whose input connection swallows {@link NullPointerException}
 * thrown while committing text.
 */
public class NPEFixInputConnectionEditText extends AppCompatEditText {

    public NPEFixInputConnectionEditText(Context context) {
        this(context, null);
    }

    /**
     * Created once with a null target; the mutable flag is what lets setTarget swap in each new
     * connection later.
     */
    private NullSafeInputConnection inputConnection;

    private void initFocus(Context context) {
        inputConnection = new NullSafeInputConnection(null, true);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public NPEFixInputConnectionEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NPEFixInputConnectionEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFocus(context);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection initialConnection = super.onCreateInputConnection(outAttrs);
        // When the superclass offers no connection, the input method gets none either, and the
        // wrapper keeps its previous target.
        if (initialConnection == null) {
            return null;
        }
        // The same wrapper instance is returned every time, so any earlier holder of it now also
        // talks to the newest connection.
        inputConnection.setTarget(initialConnection);
        return inputConnection;
    }

    public static class NullSafeInputConnection extends InputConnectionWrapper {
        public NullSafeInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            // Returning true tells the input method the commit succeeded even though the text may
            // not have been inserted.
            try {
                return super.commitText(((text == null) ? "" : text), newCursorPosition);
            } catch (NullPointerException e) {
                // 忽略空指针崩溃
                return true;
            }
        }
    }
}
