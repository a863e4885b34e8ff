/*
 * Shows a rounded bar that cycles official news items through an AdapterViewFlipper, next to a
 * close button. The flipper, button and adapter are wired in onFinishInflate, so setNewsList works
 * only after the layout has been inflated. Tapping a news item opens the message screen, while
 * tapping close needs a login and then notifies the CloseListener.
 */
package com.melrifen.app.business.user_home.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.messagecenter.MessageOAActivity;
import com.melrifen.app.business.user_home.adapter.NewsBarAdapter;
import com.melrifen.app.model.messagecenter.OfficialDynamicItem;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;

import java.util.List;

public class NewsSectionView extends FrameLayout implements View.OnClickListener, NewsBarAdapter.NewsClickListener {

    /**
     * Assigned from the same package; a close tap is dropped while it is null.
     */
    @Nullable
    CloseListener listener;
    private AdapterViewFlipper newsFlipper;
    private View closeButton;
    private NewsBarAdapter adapter;

    public NewsSectionView(@NonNull Context context) {
        super(context);
    }

    public NewsSectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsSectionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the fields stay null.
        if (isInEditMode()) return;
        // Outlines and outline clipping exist only from API 21, so older devices show square
        // corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clips the content to an outline rounded by 4dp.
            setOutlineProvider(new RoundOutlineProvider(AndroidUtil.dpToPxSystem(4.0F)));
            setClipToOutline(true);
        }
        newsFlipper = findViewById(R.id.avf_news_bar);
        closeButton = findViewById(R.id.v_close_news_bar);
        closeButton.setOnClickListener(this);
        // The adapter reports news taps back through onNewsClick on this view.
        adapter = new NewsBarAdapter(getContext(), this);
        newsFlipper.setAdapter(adapter);
    }

    public void setNewsList(@Nullable List<OfficialDynamicItem> news) {
        adapter.setItems(news);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_close_news_bar: {
                if (!checkLoggedIn()) return;
                if (listener != null) {
                    listener.onCloseNewsClick();
                }
                break;
            }
        }
    }

    @Override
    public void onNewsClick() {
        // Opens the message screen without a login check, unlike the close button.
        startActivity(MessageOAActivity.createIntent(getContext(), 1));
    }

    /**
     * Opens the login screen when the user is logged out; the caller stops on false.
     */
    private boolean checkLoggedIn() {
        if (UserSession.getInstance().isLoggedIn()) {
            return true;
        }
        LoginActivity.start(getContext());
        return false;
    }

    private void startActivity(Intent intent) {
        getContext().startActivity(intent);
    }

    public void setShowTopPadding(boolean show) {
        // 10dp of top padding when shown and 0 otherwise; the other three sides keep their current
        // padding.
        setPadding(getPaddingLeft(), show ? AndroidUtil.dpToPxSystem(10.0F) : 0, getPaddingRight(), getPaddingBottom());
    }

    public interface CloseListener {
        void onCloseNewsClick();
    }
}
