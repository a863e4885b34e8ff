/*
 * Watches the app-wide clipboard text and offers to search for it in a dialog. Content is dropped
 * while the top visible activity implements SearchPageMarker, or when it is empty, contains
 * characters that CommonHelper flags, or has the wrong length. Otherwise the dialog opens on the
 * top visible activity. Confirming saves the keyword to search history and opens
 * SearchResultActivity with it. Only one dialog is kept at a time, and it is cleared when its host
 * activity is destroyed.
 */
package com.melrifen.app.business.search.common;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.melrifen.app.R;
import com.melrifen.app.business.search.SearchResultActivity;
import com.melrifen.app.business.search.api.SearchHistoryDao;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.viewmodel.CommonViewModel;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.base.util.ActivityStack;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LogUtil;

/**
 * <pre>
 *     desc   : 监听搜索的粘贴板
 * </pre>
 */
public class SearchPasteBoardViewController implements LifecycleObserver {
    /**
     * The single shared instance, created lazily by getInstance().
     */
    private static SearchPasteBoardViewController instance;
    private Dialog dialog;

    /**
     * Pages that implement SearchPageMarker suppress the paste dialog while they are on top.
     */
    private boolean isSearchPageActive() {
        Activity activity = ActivityStack.getInstance().getTopVisibleActivity();
        return activity instanceof SearchPageMarker;
    }

    private SearchPasteBoardViewController() {

    }

    /**
     * The unlocked check returns quickly once the instance exists; the second check inside the
     * lock stops two threads from each creating an instance.
     */
    public static SearchPasteBoardViewController getInstance() {
        if (instance != null) { return instance; }
        synchronized (SearchPasteBoardViewController.class) {
            if (instance == null) {
                instance = new SearchPasteBoardViewController();
            }
        }
        return instance;
    }

    public void dismissDialog() {
        if (dialog != null) {
            AndroidUtil.dismissDialog(dialog);
            dialog = null;
        }
    }

    public void observeClipboard() {
        // The observer is bound to ProcessLifecycleOwner, so it stays active for the whole process
        // rather than for a single screen.
        CommonViewModel.getInstance().clipboardText.observe(ProcessLifecycleOwner.get(), content -> {
            LogUtil.error("test", "SearchPasteBoard", "  content:", content);
            // The checks run in order: search page on top, empty text, flagged characters, then
            // length.
            if (isSearchPageActive()) {
                LogUtil.error("test", "SearchPasteBoard", "  current activity don't show search paste board dialog!!");
                return;
            }
            if (TextUtils.isEmpty(content)) {
                LogUtil.error("test", "SearchPasteBoard", "  content is null!!");
                return;
            }

            // Spaces are removed before the character check, so spaces alone never cause a
            // rejection.
            if (CommonHelper.containsSpecialChars(content.replace(" ", ""))) {
                LogUtil.error("test", "SearchPasteBoard", " is special char !!");
                return;
            }

            // Spaces do not count toward the length; for example, "ab cd" counts as 4 and is
            // shown, while "a b c" counts as 3 and is skipped.
            int length = content.replace(" ", "").length();
            LogUtil.error("test", "SearchPasteBoard", " length:", length);
            if (length >= 4 && length <= 60)  {
                CommonViewModel.getInstance().copyToClipboard(content);
                showPasteDialog(content);
            } else {
                LogUtil.error("test", "SearchPasteBoard", " length is not in [10, 60]");
            }
        });
    }

    private void showPasteDialog(String content) {
        if (TextUtils.isEmpty(content)) { return; }
        // A dialog that is still showing is closed first, so a new clipboard text replaces the old
        // prompt.
        if (dialog != null && dialog.isShowing()) {
            AndroidUtil.dismissDialog(dialog);
            dialog = null;
        }
        Activity activity = ActivityStack.getInstance().getTopVisibleActivity();
        // The dialog is built on whichever activity is visible at this moment, and nothing is
        // shown if that activity is finishing.
        if (AndroidUtil.isActivityFinishing(activity)) { return; }

        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
        final View baseView = View.inflate(activity, R.layout.dialog_clipboards_search_tip, null);
        final TextView contentView = baseView.findViewById(R.id.tv_content);
        final TextView cancelV = baseView.findViewById(R.id.tv_cancel);
        final TextView okV = baseView.findViewById(R.id.tv_ok);

        dialog.setContentView(baseView);
        dialog.setCanceledOnTouchOutside(false);
        // With both options off, only the two buttons can close the dialog.
        dialog.setCancelable(false);

        // The click handlers capture the local dialog, so they always close this exact dialog,
        // even after the field has moved on to a newer one.
        cancelV.setOnClickListener(v -> AndroidUtil.dismissDialog(dialog));
        okV.setOnClickListener(v -> {
            AndroidUtil.dismissDialog(dialog);
            EventTracker.trackClickPaste();
            // 保存搜索历史并去搜索对应的关键字
            SearchHistoryDao.saveKeyword(content);
            if (activity != null) {
                activity.startActivity(SearchResultActivity.createIntent(activity, content));
            }
        });

        contentView.setText(content);
        AndroidUtil.showDialog(dialog);
        // The field is set only after the dialog is shown, so dismissDialog() and the next call
        // can reach it.
        this.dialog = dialog;

        // On the host activity's ON_DESTROY, whatever dialog the field holds at that moment is
        // dismissed and cleared.
        if (activity instanceof LifecycleOwner) {
            LifecycleOwner lifecycleOwner = (LifecycleOwner) activity;
            lifecycleOwner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    if (this.dialog != null) {
                        AndroidUtil.dismissDialog(this.dialog);
                        this.dialog = null;
                    }
                }
            });
        }
    }
}
