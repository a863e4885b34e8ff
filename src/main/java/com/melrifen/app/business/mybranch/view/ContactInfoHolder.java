/*
 * Wraps a contact card view and can show it as a bottom dialog. The card is either a view already
 * in a layout, passed to from, or one inflated from R.layout.dialog_call_info by inflateDialog.
 * bindBranchInfo, bindTeamMember and bindParentUserInfo pull avatar, name, rank, phone and wechat
 * values from three data types and pass them to bindContact, which fills the views and hides the
 * matching buttons when a value is empty. Clicks on those buttons read the text currently shown
 * and pass it to the ContactActionListener, so bind a contact and set a listener before the card
 * is shown.
 */
package com.melrifen.app.business.mybranch.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.bean.BranchListData;
import com.melrifen.app.model.goodsdetail.ParentUserInfo;
import com.melrifen.app.model.team.TeamMember;
import com.melrifen.base.ui.CircleImageView;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ContactInfoHolder implements View.OnClickListener{
    /**
     * Receives the trimmed text of the phone or wechat view when the matching button is tapped.
     */
    public interface ContactActionListener {
        void onCall(String phone);
        void onCopyPhone(String phone);
        void onCopyWechat(String wechat);
    }

    /**
     * The card's root view; createDialog uses it as the dialog's content.
     */
    private @NonNull
    final View root;
    private ContactActionListener listener;
    private CircleImageView headImage;
    private TextView nameText;
    private ImageView rankIcon;
    private TextView rankText;
    private TextView phoneText;
    private ImageView copyPhoneButton;
    private ImageView callButton;
    private TextView wechatText;
    private ImageView copyWechatButton;
    /**
     * Read from the layout at construction and restored when a real value replaces the grey
     * placeholder.
     */
    private ColorStateList phoneTextColors;
    private ColorStateList wechatTextColors;

    /**
     * Built on first use by getDefaultImageOptions and then reused for every avatar load.
     */
    private DisplayImageOptions defaultImageOptions;

    private ContactInfoHolder(@NonNull View root) {
        this.root = root;
        // requireViewById throws IllegalArgumentException when an id is missing, so the root must
        // contain every one of these views.
        headImage = ViewCompat.requireViewById(root, R.id.iv_user_head_image);
        nameText = ViewCompat.requireViewById(root, R.id.tv_name);
        rankIcon = ViewCompat.requireViewById(root, R.id.iv_rank);
        rankText = ViewCompat.requireViewById(root, R.id.tv_rank);
        phoneText = ViewCompat.requireViewById(root, R.id.tv_phone);
        // Captured before any bind changes the color, so this holds the layout's original colors.
        phoneTextColors = phoneText.getTextColors();
        copyPhoneButton = ViewCompat.requireViewById(root, R.id.iv_copy_phone);
        copyPhoneButton.setOnClickListener(this);
        callButton = ViewCompat.requireViewById(root, R.id.iv_call);
        callButton.setOnClickListener(this);
        wechatText = ViewCompat.requireViewById(root, R.id.tv_wechat);
        wechatTextColors = wechatText.getTextColors();
        copyWechatButton = ViewCompat.requireViewById(root, R.id.iv_copy_wechat);
        copyWechatButton.setOnClickListener(this);
    }

    public static ContactInfoHolder from(@NonNull View contactInfoView) {
        return new ContactInfoHolder(contactInfoView);
    }

    private DisplayImageOptions getDefaultImageOptions() {
        if (defaultImageOptions == null) {
            defaultImageOptions = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_user_portrait);
        }

        return defaultImageOptions;
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through with no action; a click is also dropped while no
        // listener is set.
        switch (v.getId()) {
            case R.id.iv_copy_phone:
                // Reads the text on screen, not a stored value; both phone buttons are hidden
                // whenever the placeholder is shown, so this runs only while a bound number is
                // displayed.
                String mobilePhone = phoneText.getText().toString().trim();
                if (listener != null) {
                    listener.onCopyPhone(mobilePhone);
                }
                break;
            case R.id.iv_call:
                String callPhone = phoneText.getText().toString().trim();
                if (listener != null) {
                    listener.onCall(callPhone);
                }
                break;
            case R.id.iv_copy_wechat:
                String wechat = wechatText.getText().toString().trim();
                if (listener != null) {
                    listener.onCopyWechat(wechat);
                }
                break;
        }
    }

    public static ContactInfoHolder inflateDialog(@NonNull Context context) {
        // Inflated with no parent, so the view stays free to become a dialog's content.
        View view = View.inflate(context, R.layout.dialog_call_info, null);
        return new ContactInfoHolder(view);
    }

    @NonNull
    public Dialog createDialog() {
        // root becomes the dialog's content view; an Android view can have only one parent, so one
        // holder backs one dialog.
        final Dialog dialog = new Dialog(root.getContext(), R.style.MyDialog);
        dialog.setContentView(root);
        // Requires a v_dialog_close view inside root; tapping it dismisses the dialog through
        // AndroidUtil.
        root.findViewById(R.id.v_dialog_close).setOnClickListener(
                v -> AndroidUtil.dismissDialog(dialog));

        headImage.setClickable(true);

        Window window = dialog.getWindow();
        // getWindow can return null, hence the check; with a window, the dialog spans the full
        // width at the bottom, with content height and its own animation.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.dialog_anim_bottom);
        }
        return dialog;
    }

    public void bindBranchInfo(BranchListData.BranchInfo branchInfo) {
        // A null argument returns at once and leaves the views showing whatever they last
        // displayed.
        if (branchInfo == null) {
            return;
        }
        String headPic = branchInfo.getHeadPic();
        String nickname = branchInfo.getNickname();
        String rankImgName = branchInfo.getRankImgName();
        String rankImg = branchInfo.getRankImg();
        String mobilePhone = branchInfo.getMobilePhone();
        String wechat = branchInfo.getWechat();
        bindContact(headPic, nickname, rankImgName, rankImg, mobilePhone, wechat);
    }

    /**
     * Same mapping as bindBranchInfo, for a TeamMember; null is ignored.
     */
    public void bindTeamMember(TeamMember info) {
        if (info == null) {
            return;
        }
        String headPic = info.getHeadPic();
        String nickname = info.getNickname();
        String rankImgName = info.getRankImgName();
        String rankImg = info.getRankImg();
        String mobilePhone = info.getMobilePhone();
        String wechat = info.getWechat();
        bindContact(headPic, nickname, rankImgName, rankImg, mobilePhone, wechat);
    }

    /**
     * Same mapping again, for a ParentUserInfo; null is ignored.
     */
    public void bindParentUserInfo(ParentUserInfo info) {
        if (info == null) {
            return;
        }
        String headPic = info.getHeadPic();
        String nickname = info.getNickname();
        String rankImgName = info.getRankImgName();
        String rankImg = info.getRankImg();
        String mobilePhone = info.getMobilePhone();
        String wechat = info.getWechat();
        bindContact(headPic, nickname, rankImgName, rankImg, mobilePhone, wechat);
    }

    public void bindContact(String headPic, String nickname, String rankImgName,
                            String rankImg, String mobilePhone, String wechat) {
        // The avatar always uses the shared options from getDefaultImageOptions.
        ImageLoaderUtil.getInitializedLoader().displayImage(
                headPic, headImage, getDefaultImageOptions());
        nameText.setText(nickname);
        rankText.setText(rankImgName);
        // The rank icon is loaded only when a URL is present; otherwise GONE removes it from the
        // layout so no empty space remains.
        if (!TextUtils.isEmpty(rankImg)) {
            rankIcon.setVisibility(View.VISIBLE);
            ImageLoaderUtil.getInitializedLoader().displayImage(rankImg, rankIcon);
        } else {
            rankIcon.setVisibility(View.GONE);
        }
        // TextUtils.isEmpty treats null and "" alike; for example mobilePhone = "" hides both
        // phone buttons and shows the placeholder string in grey.
        if (TextUtils.isEmpty(mobilePhone)) {
            ViewUtils.setVisibilityAll(View.GONE, new View[]{callButton, copyPhoneButton});
            phoneText.setTextColor(ResourceUtil.getColorRes(R.color.col_cccccc));
            phoneText.setText(R.string.shop_info_phone_empty);
        } else {
            ViewUtils.setVisibilityAll(View.VISIBLE, new View[]{callButton, copyPhoneButton});
            // Restores the captured colors, so a card that earlier showed the grey placeholder
            // returns to its normal look.
            phoneText.setTextColor(phoneTextColors);
            phoneText.setText(mobilePhone);
        }

        // Same rule for wechat; only its copy button is toggled.
        if (TextUtils.isEmpty(wechat)) {
            copyWechatButton.setVisibility(View.GONE);
            wechatText.setTextColor(ResourceUtil.getColorRes(R.color.col_cccccc));
            wechatText.setText(R.string.shop_info_wechat_empty);
        } else {
            copyWechatButton.setVisibility(View.VISIBLE);
            wechatText.setTextColor(wechatTextColors);
            wechatText.setText(wechat);
        }
    }

    /**
     * May be null; clicks are then ignored.
     */
    public void setListener(ContactActionListener listener) {
        this.listener = listener;
    }
}
