/*
 * Shows the check-in summary: a status line with the signed-in day count, a reminder switch and
 * seven SignInDayView slots, all routing clicks to one SignInListener. onFinishInflate binds the
 * children from the layout. It registers this view as click listener for itself, the status text,
 * the reminder label and the reminder switch. Every setter relies on that binding and dereferences
 * the views without null checks. The reminder switch does not flip itself on click: the listener
 * is told the wanted state, and the switch's shown state changes only through setRemindOn.
 */
package com.melrifen.app.business.my_store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.model.myboon.SignInDayItem;
import com.melrifen.base.util.ListUtils;

import java.util.List;

/**
 * 签到展示View
 */
public class SignInShowView extends ConstraintLayout implements View.OnClickListener {
    private TextView statusView;
    private View remindView;
    /**
     * Fixed at seven slots, one per day of the strip, and setDays fills exactly this many.
     */
    private final SignInDayView[] dayViews = new SignInDayView[7];

    SignInListener listener;

    public SignInShowView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // A tap reaches the root only where no clickable child took it, so root, status and
        // reminder clicks never fire together.
        if (v == this) {
            if (listener != null) {
                listener.onRootClick();
            }
        } else {
            switch (v.getId()) {
                case R.id.tv_sign_in_status:
                {
                    if (listener != null) {
                        listener.onStatusClick();
                    }
                    break;
                }
                case R.id.tv_sign_in_remind:
                // The reminder label and the switch share one action, so tapping either asks for
                // the same change.
                case R.id.v_sign_in_remind:
                {
                    if (listener != null) {
                        // Passes the opposite of the current selection; for example, a selected
                        // switch reports false. The switch itself stays as it is until setRemindOn
                        // is called.
                        listener.onRemindChanged(remindView.isSelected() ? false : true);
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        setOnClickListener(this);

        statusView = findViewById(R.id.tv_sign_in_status);
        statusView.setOnClickListener(this);
        findViewById(R.id.tv_sign_in_remind).setOnClickListener(this);
        remindView = findViewById(R.id.v_sign_in_remind);
        remindView.setOnClickListener(this);

        dayViews[0] = findViewById(R.id.v_day_1);
        dayViews[1] = findViewById(R.id.v_day_2);
        dayViews[2] = findViewById(R.id.v_day_3);
        dayViews[3] = findViewById(R.id.v_day_4);
        dayViews[4] = findViewById(R.id.v_day_5);
        dayViews[5] = findViewById(R.id.v_day_6);
        dayViews[6] = findViewById(R.id.v_day_7);
    }

    public void setDays(List<SignInDayItem> days) {
        for (int i = 0; i < dayViews.length; i++) {
            // Slot i always gets ListUtils.getItem(days, i), and any slot given null hides itself
            // in SignInDayView.setData. Items past the seventh are never shown.
            dayViews[i].setData(ListUtils.getItem(days, i));
        }
    }

    /**
     * 设置提醒的开关
     */
    public void setRemindOn(boolean selected) {
        // onClick reads this selection state to work out the next reminder state it reports.
        remindView.setSelected(selected);
    }

    public void setSignedInDays(int days) {
        // The count is placed into the my_boon_bean_sign_in_status_fmt format string.
        statusView.setText(ResourceUtils.getFormattedString(R.string.my_boon_bean_sign_in_status_fmt, days));
    }

    public interface SignInListener {
        void onRootClick();

        void onStatusClick();

        void onRemindChanged(boolean selected);
    }

    public SignInShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SignInShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
