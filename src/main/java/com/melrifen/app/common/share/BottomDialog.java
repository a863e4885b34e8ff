/*
 * Builder-style bottom dialog fragment. create stores the FragmentManager, setLayoutRes and
 * setClickListener fill in the content, and show() adds it under the tag bottom_dialog.
 * onCreateView inflates the layout without a title bar. It then walks the whole view tree, giving
 * every view that has an id the one listener, which tells clicks apart by view id.
 */
package com.melrifen.app.common.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

/**
 * 底部弹出的对话框：显示指定布局，布局中带 id 的控件点击都交给同一个 OnClickListener
 */
public class BottomDialog extends BaseDialogFragment {
    private static final String TAG = "bottom_dialog";

    /**
     * Only read by show(), so the dialog must be built with create or show() gets no manager.
     */
    private FragmentManager fragmentManager;
    @LayoutRes
    private int layoutRes;
    private View.OnClickListener clickListener;

    public static BottomDialog create(FragmentManager manager) {
        BottomDialog dialog = new BottomDialog();
        dialog.fragmentManager = manager;
        return dialog;
    }

    public BottomDialog setLayoutRes(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public BottomDialog setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // setLayoutRes must be called before show(), because the layout is read only here, when
        // the view is created.
        View view = inflater.inflate(layoutRes, container, false);
        bindClickListener(view);
        return view;
    }

    /**
     * Recursive, and includes the root itself; a ViewGroup with an id gets the listener as well as
     * its children.
     */
    private void bindClickListener(View view) {
        if (view.getId() != View.NO_ID) {
            view.setOnClickListener(clickListener);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindClickListener(group.getChildAt(i));
            }
        }
    }

    public void show() {
        show(fragmentManager, TAG);
    }
}
