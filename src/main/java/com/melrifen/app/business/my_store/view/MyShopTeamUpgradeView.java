/*
 * Shows the team-upgrade row of the my-store screen: a description and an apply button whose text,
 * color and background depend on whether the current user has already applied. refresh reads the
 * description strings and status text from fields, so it must run after they are set. It must also
 * run after onFinishInflate has bound the two text views, because it uses them without null
 * checks. The applied flag comes from AppDataPrefs keyed by the session's user id, not from these
 * fields. Only taps on the apply button reach the ApplyClickListener.
 */
package com.melrifen.app.business.my_store.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.prefs.AppDataPrefs;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.ViewUtils;

/**
 * 我的店中，升级团队item表现
 */
public class MyShopTeamUpgradeView extends LinearLayout implements View.OnClickListener {
    private TextView descView;
    private TextView applyView;

    /**
     * Passed unchanged to the listener when the apply button is clicked.
     */
    @Nullable
    String applyId;
    /**
     * Whether this is empty alone decides if the whole row is shown.
     */
    @Nullable
    String unappliedDesc;
    @Nullable
    String appliedDesc;
    @Nullable
    String appliedStatus;

    @Nullable
    ApplyClickListener listener;

    public MyShopTeamUpgradeView(Context context) {
        super(context);
    }

    public void refresh() {
        // 是否有升级团队，没有则不显示
        boolean hasApply = !TextUtils.isEmpty(unappliedDesc);
        // For example, an empty unappliedDesc hides the row even when appliedDesc and
        // appliedStatus are set, and the texts are then left untouched.
        ViewUtils.setVisible(this, hasApply);
        if (hasApply) {
            // 有，则根据是否已申请，显示不同的内容
            Context appContext = AppGlobal.getContext();
            UserSession userManager = UserSession.getInstance();
            // The applied state is stored per user id, so the branch taken can differ between
            // accounts on the same device.
            boolean isApplied = AppDataPrefs.isMyShopApplyDesc(appContext, userManager.getUserId());
            if (isApplied) {
                // 已申请状态
                descView.setText(appliedDesc);
                // Each branch resets text, color and background together, so the button never
                // keeps the other state's look when refresh runs again.
                applyView.setText(appliedStatus);
                applyView.setTextColor(ResourceUtils.getColor(R.color.gray4));
                applyView.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.shape_my_shop_apply_status));
            } else {
                // 未申请状态
                descView.setText(unappliedDesc);
                applyView.setText(ResourceUtils.getString(R.string.my_shop_apply));
                applyView.setTextColor(ResourceUtils.getColor(R.color.white));
                applyView.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.shape_my_shop_apply));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by id because the listener is registered on the apply button only.
        if (v.getId() == R.id.tv_apply && listener != null) {
            listener.onApplyClick(applyId);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        descView = findViewById(R.id.tv_desc);
        applyView = findViewById(R.id.tv_apply);
        // Only the apply button is clickable; the row itself has no click handler.
        applyView.setOnClickListener(this);
    }

    public interface ApplyClickListener {
        void onApplyClick(String applyId);
    }

    public MyShopTeamUpgradeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyShopTeamUpgradeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
