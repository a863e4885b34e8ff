/*
 * Shows a beans count in a child text view and lets a caller attach a click handler to the whole
 * view. The text view is found in onFinishInflate, so setBeansNumber must be called after
 * inflation.
 */
package com.melrifen.app.business.my_store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrifen.app.R;

/**
 *  我的豆子展示
 */
public class MyBeansShowView extends ConstraintLayout {

    private TextView beansNumberView;          // 我的豆子数量

    public MyBeansShowView(@NonNull Context context) {
        super(context);
    }

    public MyBeansShowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyBeansShowView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        beansNumberView = findViewById(R.id.tv_my_beans_number);
    }

    public void setBeansNumber(@Nullable String number) {
        beansNumberView.setText(number);
    }

    /**
     * Sets the listener on the root view, so a tap anywhere in the layout fires it; passing null
     * removes it.
     */
    public void setOnMyBeansClick(@Nullable OnClickListener listener) { setOnClickListener(listener); }

}
