/*
 * Autocomplete text field that draws a clear icon and empties its text when the icon is tapped.
 * The constructor picks the icon's side and drawable, then registers the field as its own focus
 * and text listener. Focus and text changes both call setClearIconVisible, so the icon shows only
 * while the field is focused and non-empty. Touch handling first checks that the icon is currently
 * attached, then hit-tests it. A caller's focus listener is stored and called after the icon
 * update, instead of replacing the internal one.
 */
package com.melrifen.base.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.melrifen.base.R;

/**
 * 带有清除按钮的自动补全输入框
 */
@SuppressLint({"ClickableViewAccessibility", "InlinedApi"})
public class AutoCompleteClearEditText extends AutoCompleteTextView implements TextWatcher, View.OnFocusChangeListener {

    /**
     * 清除按钮图标
     */
    private Drawable clearDrawable;
    private OnFocusChangeListener focusChangeListener;

    // True when the clear icon uses the right compound slot (index 2); false means the left slot
    // (index 0). It is set once during construction.
    private boolean drawableRight = true;

    // Copy of the last focus state from onFocusChange, read by onTextChanged.
    private boolean hasFocus;

    public AutoCompleteClearEditText(Context context) {
        this(context, null);
    }

    public AutoCompleteClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AutoCompleteClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClearIcon();
    }

    private void initClearIcon() {
        int sdkInt = Build.VERSION.SDK_INT;
        // 右上对齐时图标放在左侧，否则放在右侧
        int gravity = Gravity.TOP | Gravity.RIGHT;
        // Only a gravity exactly equal to TOP|RIGHT moves the icon left; any other value, even one
        // that adds extra flags to TOP and RIGHT, keeps it on the right.
        drawableRight = (getGravity() != gravity);
        Log.e("text", "gravity = " + gravity);
        Log.e("text", "getGravity() = " + getGravity());
        Log.e("text", "isDrawbleRight = " + drawableRight);
        if (drawableRight) {
            // A drawable already set in that slot, for example from layout XML, is reused;
            // delete_selector is only the fallback when the slot is empty.
            clearDrawable = getCompoundDrawables()[2];
            if (clearDrawable == null) {
                clearDrawable = getResources().getDrawable(R.drawable.delete_selector);
            }
            // Bounds must be set here because setClearIconVisible uses setCompoundDrawables, which
            // draws with the drawable's own bounds; without them the icon has zero size.
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        } else {
            clearDrawable = getCompoundDrawables()[0];
            if (clearDrawable == null) {
                clearDrawable = getResources().getDrawable(R.drawable.delete_selector);
            }
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        }

        // 默认设置隐藏图标
        setClearIconVisible(false);
        // 设置焦点改变的监听
        super.setOnFocusChangeListener(this);
        // 设置文本变化的监听
        addTextChangedListener(this);
    }

    /**
     * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟它
     * 当我们按下的位置在  EditText的宽度 - 图标的宽度 和 EditText的宽度
     * 之间我们就去设置内容为空
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_UP:
                if (drawableRight) {
                    if (getCompoundDrawables()[2] != null) {

                        // The hit area runs from the start of the right compound area (drawable
                        // plus drawable padding) to the inner edge of the right padding. Example:
                        // width 500, paddingRight 20 and totalPaddingRight 80 give a hit range of
                        // x between 420 and 480.
                        boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                                && (event.getX() < ((getWidth() - getPaddingRight())));

                        if (touchable) {
                            // Clearing fires onTextChanged with empty text, which hides the icon
                            // while focused.
                            this.setText("");
                        }
                    }
                } else {
                    if (getCompoundDrawables()[0] != null) {

                        boolean touchable = (event.getX() > getPaddingLeft())
                                && (event.getX() <  (getTotalPaddingLeft()));

                        if (touchable) {
                            this.setText("");
                        }
                    }
                }
                break;

        }
        // The event is always passed on, so normal text-view touch handling still runs after a
        // clear.
        return super.onTouchEvent(event);
    }

    // 添加焦点改变的监听
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        // Stored rather than installed, so the internal listener stays registered; onFocusChange
        // forwards to it.
        focusChangeListener = listener;
    }
    /**
     * 焦点改变时更新清除图标并转发给外部监听
     */
    @Override
    public void onFocusChange(View v, boolean focus) {
        hasFocus = focus;

        if (focus) {
            boolean hasText = getText().length() > 0;
            setClearIconVisible(hasText);
        } else {
            setClearIconVisible(false);
        }

        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(v, focus);
        }
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     *
     * @param visible
     */
    protected void setClearIconVisible(boolean visible) {
        if (drawableRight) {
            Log.e("text", "is right drawable");
            Drawable right = visible ? clearDrawable : null;
            // The other three slots are read back so only this slot changes; hiding sets it to
            // null, which is what onTouchEvent checks before hit-testing.
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
        } else {
            Log.e("text", "is left drawable");
            Drawable left = visible ? clearDrawable : null;
            setCompoundDrawables(left, getCompoundDrawables()[1], getCompoundDrawables()[2], getCompoundDrawables()[3]);
        }
    }

    /**
     * 文本变化时判断是否显示清除图标
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Ignored while unfocused, so text set on an unfocused field does not show the icon.
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

}
