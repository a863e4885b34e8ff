/*
 * Titled text field that makes itself the EditText's click listener, focus listener and text
 * watcher, and passes those events on to one outside TextWatcher and one focus listener. The
 * forwardEvents flag is turned off while setFocused or setInputText change the field from code. As
 * a result, the outside listeners see only changes made by the user.
 */
package com.melrifen.app.business.team.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melrifen.app.R;

public class TeamRankTextInput extends LinearLayout implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener {

    private TextView titleView;
    private EditText inputView;

    /**
     * At most one of each can be set; when one is null, its events are dropped.
     */
    private TextWatcher inputWatcher;
    private View.OnFocusChangeListener focusListener;

    /**
     * True except during the code-driven changes in setFocused and setInputText; each event
     * handler checks it first.
     */
    private boolean forwardEvents = true;


    public TeamRankTextInput(Context context) {
        super(context);
    }

    public TeamRankTextInput(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TeamRankTextInput(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!forwardEvents) {
            return;
        }
        if (inputWatcher == null) {
            return;
        }
        inputWatcher.afterTextChanged(s);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!forwardEvents) {
            return;
        }
        if (inputWatcher == null) {
            return;
        }
        inputWatcher.beforeTextChanged(s, start, count, after);
    }

    @Override
    public void onClick(View v) {
        // A click makes the field focusable by touch again and moves focus to it, even if
        // focusability was turned off elsewhere.
        inputView.setFocusable(true);
        inputView.setFocusableInTouchMode(true);
        inputView.requestFocus();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.tv_title);
        inputView = findViewById(R.id.et_input);
        inputView.setOnClickListener(this);
        inputView.setOnFocusChangeListener(this);
        // Registering this view here makes it the only route by which field events reach outside
        // listeners.
        inputView.addTextChangedListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!forwardEvents) {
            return;
        }
        if (focusListener == null) {
            return;
        }
        focusListener.onFocusChange(v, hasFocus);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!forwardEvents) {
            return;
        }
        if (inputWatcher == null) {
            return;
        }
        inputWatcher.onTextChanged(s, start, before, count);
    }

    public void setFocusChangeListener(@Nullable OnFocusChangeListener focusListener) {
        this.focusListener = focusListener;
    }

    public void setFocused(boolean focused) {
        // Suppressing events hides from the focus listener the focus change caused here. Focus is
        // only requested or cleared when the current state differs.
        forwardEvents = false;
        if (focused) {
            if (!inputView.isFocused()) {
                inputView.requestFocus();
            }
        } else {
            if (inputView.isFocused()) {
                inputView.clearFocus();
            }
        }
        forwardEvents = true;
    }

    public void setInputEnabled(boolean enabled) {
        inputView.setEnabled(enabled);
    }

    public void setInputHint(@Nullable CharSequence inputHint) {
        inputView.setHint(inputHint);
    }

    public void setInputText(@Nullable CharSequence inputText) {
        // Compares content, so passing the text already shown, such as "abc" again, does not reset
        // the field and fires no watcher callbacks.
        if (TextUtils.equals(inputView.getText(), inputText)) {
            return;
        }
        // The watcher does not see this change; only edits typed by the user are forwarded.
        forwardEvents = false;
        inputView.setText(inputText);
        forwardEvents = true;
    }

    public void setInputWatcher(@Nullable TextWatcher inputWatcher) {
        this.inputWatcher = inputWatcher;
    }

    public void setTitle(@Nullable CharSequence title) {
        this.titleView.setText(title);
    }
}
