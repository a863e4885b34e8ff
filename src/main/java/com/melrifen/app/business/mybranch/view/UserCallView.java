/*
 * Shows a contact card for a person (portrait, name, rank, phone and WeChat ID) and reports copy
 * and call taps to a listener. It wires its child views once in onFinishInflate, so binding is
 * only valid after inflation finishes. bindUser and bindMember both pass the same fields from two
 * bean types to bindDetails. bindDetails sets the layout for the given source, then fills each
 * field or shows a grey placeholder. onClick sends the currently displayed phone or WeChat text to
 * the listener.
 */
package com.melrifen.app.business.mybranch.view;

import android.content.Context;
import android.content.res.ColorStateList;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.model.bean.BranchListData;
import com.melrifen.app.model.team.TeamMember;
import com.melrifen.base.ui.CircleImageView;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class UserCallView extends LinearLayout implements View.OnClickListener {

    private View topView;
    private CircleImageView headImage;
    private TextView nameView;
    private ImageView rankImage;
    private TextView rankView;
    private TextView phoneView;
    private ImageView copyPhoneButton;
    private ImageView callButton;
    private View centerLine;
    private TextView wechatView;
    private ImageView copyWechatButton;
    private View bottomLine;
    private View bottomView;
    /**
     * Stored by bindDetails and only compared with "activity" to choose the compact layout.
     */
    private String source;
    private CallActionListener listener;
    /**
     * These hold the text colours from the inflated layout. After an empty value turns the text
     * grey, a later bind with real data can restore the original colours on a reused view.
     */
    private ColorStateList phoneTextColors;
    private ColorStateList wechatTextColors;


    private DisplayImageOptions imageOptions;

    /**
     * Built once on first use and kept for later portrait loads by this view instance.
     */
    private DisplayImageOptions getDisplayImageOptions() {
        if (imageOptions == null) {
            imageOptions = ImageLoaderHelper.buildDisplayOptions(R.drawable.icon_default_user_portrait);
        }
        return imageOptions;
    }

    public UserCallView(Context context) {
        super(context);
    }

    public UserCallView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UserCallView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor no children are looked up, so every view field stays null.
        if (isInEditMode()) {
            return;
        }
        topView = findViewById(R.id.v_top);
        headImage = findViewById(R.id.iv_user_head_image);
        nameView = findViewById(R.id.tv_name);
        rankImage = findViewById(R.id.iv_rank);
        rankView = findViewById(R.id.tv_rank);

        phoneView = findViewById(R.id.tv_phone);
        phoneTextColors = phoneView.getTextColors();
        copyPhoneButton = findViewById(R.id.iv_copy_phone);
        copyPhoneButton.setOnClickListener(this);
        callButton = findViewById(R.id.iv_call);
        callButton.setOnClickListener(this);
        centerLine = findViewById(R.id.v_center_line);
        wechatView = findViewById(R.id.tv_wechat);
        wechatTextColors = wechatView.getTextColors();
        copyWechatButton = findViewById(R.id.iv_copy_wechat);
        copyWechatButton.setOnClickListener(this);
        bottomLine = findViewById(R.id.v_bottom_line);
        bottomView = findViewById(R.id.v_bottom);
    }

    public void bindUser(BranchListData.BranchInfo bean, String source) {
        if (bean == null) {
            return;
        }
        // Uses the same field mapping as bindMember; a null bean leaves the view showing its
        // previous data.
        bindDetails(source, bean.getHeadPic(), bean.getNickname(), bean.getRankImgName(),
                bean.getRankImg(), bean.getMobilePhone(), bean.getWechat());
    }

    public void bindMember(TeamMember bean, String source) {
        if (bean == null) {
            return;
        }
        bindDetails(source, bean.getHeadPic(), bean.getNickname(), bean.getRankImgName(),
                bean.getRankImg(), bean.getMobilePhone(), bean.getWechat());
    }

    public void bindDetails(String source, String headPic, String nickName, String rankName,
                            String rankImg, String mobilePhone, String wechat) {
        this.source = source;
        // For "activity" the top area, bottom divider and bottom area are hidden and no margins
        // change. Nothing here makes them visible again.
        if (TextUtils.equals(this.source, "activity")) {
            ViewUtils.setVisibilityAll(View.GONE, topView, bottomLine, bottomView);
        } else {
            // One params object gets margins of 20dp left and right and 12dp top, and both
            // dividers use it. For example, at density 2.0 this gives 40px, 24px, 40px and 0px.
            LinearLayout.LayoutParams params = (LayoutParams) bottomLine.getLayoutParams();
            params.setMargins(AndroidUtils.dpToPx(JXSGApplication.getAppContext(), 20.0F),
                    AndroidUtils.dpToPx(JXSGApplication.getAppContext(), 12.0F),
                    AndroidUtils.dpToPx(JXSGApplication.getAppContext(), 20.0F), 0);
            bottomLine.setLayoutParams(params);
            centerLine.setLayoutParams(params);
        }
        ImageLoaderHelper.getInstance().displayImage(headPic, headImage, getDisplayImageOptions());
        nameView.setText(nickName);
        rankView.setText(rankName);
        // An empty or null rank image URL hides the rank icon rather than leaving an old image in
        // place.
        if (!TextUtils.isEmpty(rankImg)) {
            rankImage.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().displayImage(rankImg, rankImage);
        } else {
            rankImage.setVisibility(View.GONE);
        }
        // With no number, the call and copy buttons are hidden, so onClick cannot send the
        // placeholder text.
        if (TextUtils.isEmpty(mobilePhone)) {
            ViewUtils.setVisibilityAll(View.GONE, callButton, copyPhoneButton);
            phoneView.setTextColor(ResourceUtils.getColor(R.color.col_cccccc));
            phoneView.setText(R.string.shop_info_phone_empty);
        } else {
            ViewUtils.setVisibilityAll(View.VISIBLE, callButton, copyPhoneButton);
            // Restores the colours captured at inflation, undoing any grey set by an earlier empty
            // bind.
            phoneView.setTextColor(phoneTextColors);
            phoneView.setText(mobilePhone);
        }

        if (TextUtils.isEmpty(wechat)) {
            // As with the phone, the copy button is hidden when there is no WeChat ID, so the
            // placeholder cannot be copied.
            copyWechatButton.setVisibility(View.GONE);
            wechatView.setTextColor(ResourceUtils.getColor(R.color.col_cccccc));
            wechatView.setText(R.string.shop_info_wechat_empty);
        } else {
            copyWechatButton.setVisibility(View.VISIBLE);
            wechatView.setTextColor(wechatTextColors);
            wechatView.setText(wechat);
        }
    }

    public void setListener(CallActionListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback receives the trimmed text shown on screen, not the value passed to
     * bindDetails.
     */
    public interface CallActionListener {
        void copyPhone(String str);
        void callPhone(String str);
        void copyWechat(String str);
    }

    @Override
    public void onClick(View v) {
        // Values are read back from the TextViews, so they match what the last bind displayed.
        // With no listener set, taps do nothing.
        switch (v.getId()) {
            case R.id.iv_call:
                String phone1 = phoneView.getText().toString().trim();
                if (listener != null) {
                    listener.callPhone(phone1);
                }
                break;
            case R.id.iv_copy_phone:
                String phone = phoneView.getText().toString().trim();
                if (listener != null) {
                    listener.copyPhone(phone);
                }
                break;
            case R.id.iv_copy_wechat:
                String wechat = wechatView.getText().toString().trim();
                if (listener != null) {
                    listener.copyWechat(wechat);
                }
                break;
        }
    }
}
