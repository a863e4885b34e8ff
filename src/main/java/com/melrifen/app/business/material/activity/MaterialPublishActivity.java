/*
 * Lets a user write a text of up to 500 characters, pick pictures or a video, attach one goods
 * item and publish them as material. The launch extras and onSaveInstanceState use the same keys,
 * so onCreate reads the goods, the my-material flag and the changeable flag back through one path,
 * then builds the views. The goods item can come from the launch intent or from the goods list
 * screen, which returns through onActivityResult under request code 88. publishMaterial checks
 * every input in turn and hands off to MaterialPublishManager only after the storage permission
 * request. Back presses always go through a confirm dialog.
 */
package com.melrifen.app.business.material.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.UrlConstants;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.material.common.MaterialPublishManager;
import com.melrifen.app.business.material.common.SelectPicturesViewController;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.goodsrecommend.GoodsInfo;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.melrifen.app.model.material.LocalMaterial;
import com.melrifen.app.model.search.SearchResultItem;
import com.melrifen.base.ui.TopBarHelper;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.ViewUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so one onClick handles the goods row, the add-goods text and the
 * description link.
 */
public class MaterialPublishActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Currently attached goods; replaced by handleGoodsResult and required to have a goods id
     * before publishing.
     */
    private GoodsInfo goodsInfo;
    private boolean openMyMaterial;
    /**
     * False when a goods item was fixed at launch; then the goods views get no click listeners and
     * the arrow is hidden.
     */
    private boolean goodsChangeable = true;

    private EditText contentInput;
    private TextView contentCountView;
    private TextView tvAddGoods;
    private View goodsItemView;
    private ImageView goodsImageView;
    private TextView goodsNameView;
    private View goodsArrowView;

    private int redColor;
    private int grayColor;
    private SelectPicturesViewController pictureController;
    private Dialog confirmDialog;
    private DisplayImageOptions goodsImageOptions;


    /**
     * The changeable flag is derived rather than passed: a null goodsInfo means the user must pick
     * one, so it is true, while a given goods item locks the choice.
     */
    public static Intent createIntent(@NonNull Context context, GoodsInfo goodsInfo, boolean openMyMaterial) {
        Intent intent = new Intent(context, MaterialPublishActivity.class);
        intent.putExtra(".goods_info", (Parcelable) goodsInfo);
        intent.putExtra(".is_goods_changeable", goodsInfo == null);
        intent.putExtra(".is_open_my_material", openMyMaterial);
        return intent;
    }

    /**
     * Deep-link entry: starts with no goods, so the goods can be changed, sets openMyMaterial to
     * true and marks the intent as needing login.
     */
    @AppDeepLink("/material/publish")
    public static Intent intentForLink(@NonNull Context context) {
        Intent intent = createIntent(context, null, true);
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    private void initActionBar() {
        TopBarHelper topBarHelper = getTopBar();
        if (topBarHelper != null) {
            topBarHelper.setTitle(getString(R.string.material_publish));
            // The publish action is a TextView built in code and set as the top bar's right view;
            // it only appears when the activity has a top bar.
            final TextView rightTv = new TextView(this);
            rightTv.setTextSize(14);
            rightTv.setMinHeight(ResourceUtil.getDimen(R.dimen.action_bar_height));
            rightTv.setPadding(AndroidUtil.dpToPxSystem(15), 0, AndroidUtil.dpToPxSystem(10), 0);
            rightTv.setGravity(Gravity.CENTER_VERTICAL);
            rightTv.setTextColor(getResources().getColor(R.color.brand_pink));
            rightTv.setText(R.string.material_publish_action);
            rightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    publishMaterial();
                }
            });
            topBarHelper.setRightView(rightTv);
        }
    }

    private void initContentInput() {
        Resources r = getResources();
        redColor = r.getColor(R.color.red);
        grayColor = r.getColor(R.color.gray);
        contentInput = findViewById(R.id.et_content);
        contentCountView = findViewById(R.id.tv_content_count);
        contentCountView.setText("0/500");
        contentInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Caps the text at 500 characters. Pasting 520 characters cuts it back to 500 and
            // shows "500/500" in red; reaching exactly 500 also turns the counter red, and the
            // replace call then removes nothing.
            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                int length = str.length();
                if (length >= 500) {
                    // Editing the Editable inside afterTextChanged calls this watcher again; on
                    // that second pass the length is 500, so no further text is removed.
                    s.replace(500, length, "");
                    contentCountView.setTextColor(redColor);
                    length = 500;
                } else {
                    contentCountView.setTextColor(grayColor);
                }
                contentCountView.setText(length + "/500");
            }
        });
    }

    /**
     * 初始化商品选择区域
     */
    private void initGoodsSection() {
        tvAddGoods = findViewById(R.id.tv_add_goods);
        goodsItemView = findViewById(R.id.v_material_goods_item);
        goodsImageView = findViewById(R.id.iv_goods_image);
        goodsNameView = findViewById(R.id.tv_goods_name);
        goodsArrowView = findViewById(R.id.iv_goods_arrow);

        // Listeners are only attached when the goods can be changed, so a goods item fixed at
        // launch can't be tapped.
        if (goodsChangeable) {
            tvAddGoods.setOnClickListener(this);
            goodsItemView.setOnClickListener(this);
        }
        ViewUtils.setVisibleOrGone(goodsArrowView, goodsChangeable);

        SpannableString spanWord = new SpannableString(tvAddGoods.getText());
        // Makes only the first character of the add-goods label 17sp, leaving the rest at the
        // layout's size.
        spanWord.setSpan(new AbsoluteSizeSpan(AndroidUtil.spToPx(AppGlobal.getApplication(), 17)),
                0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAddGoods.setText(spanWord);

        showGoodsInfo(goodsInfo);
    }

    /**
     * Created lazily on first use and then reused, so onCreate, onSaveInstanceState,
     * onActivityResult and publishMaterial all work with the same controller; synchronized keeps
     * two callers from each creating one.
     */
    public synchronized SelectPicturesViewController getPictureController() {
        if (pictureController == null) {
            pictureController = new SelectPicturesViewController(this, PictureSelector.create(this), this);
        }
        return pictureController;
    }

    /**
     * Validation stops at the first failure with its own toast, in this order: text, selected
     * paths, video type, video duration, goods.
     */
    private void publishMaterial() {
        final String contentText = contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(contentText)) {
            toastById(R.string.material_publish_content_empty_tip);
            return;
        }

        final ArrayList<String> selectedPaths = getPictureController().getCompressedPaths();
        if (CollectionUtil.isEmpty(selectedPaths)) {
            toastById(R.string.material_publish_image_video_empty_tip);
            return;
        }
        final LocalMedia firstVideo = getPictureController().getFirstVideo();
        // Only runs when getFirstVideo returned a media item; its picture type must still pass
        // LocalMaterial.isVideo.
        if (firstVideo != null && !LocalMaterial.isVideo(firstVideo.getPictureType())) {
            toastById(R.string.material_publish_image_video_type_tip);
            return;
        }
        // A duration above 15000 is rejected; exactly 15000 passes.
        if (firstVideo != null && firstVideo.getDuration() > 15 * 1000) {
            toastById(R.string.material_publish_image_video_duration_max_tip);
            return;
        }
        if (goodsInfo == null || TextUtils.isEmpty(goodsInfo.getGoodsId())) {
            toastById(R.string.material_publish_goods_empty_tip);
            return;
        }

        // The values were checked above and captured as finals, so the callback publishes exactly
        // what was validated, even if the views change while the permission prompt is open.
        PermissionUtil.getInstance().requestPermissions(this, new Action<List<String>>() {
            @Override
            public void onAction(List<String> strings) {
                MaterialPublishManager.getInstance().publishMaterial(
                        MaterialPublishActivity.this,
                        contentText, selectedPaths, firstVideo, goodsInfo, true, openMyMaterial);
            }
        }, ResourceUtil.getStringRes(R.string.permission_storage_tip), Permission.Group.STORAGE);

    }

    /**
     * The dialog is built once and reused; the early return keeps a second back press from showing
     * it again while it is up.
     */
    private void showCancelDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }
        if (confirmDialog == null) {
            confirmDialog = new Dialog(MaterialPublishActivity.this, R.style.MyDialog);
            View mdView = View.inflate(MaterialPublishActivity.this, R.layout.dialog_confirm_delete,
                    null);
            TextView titleView = mdView.findViewById(R.id.tv_title);
            TextView cancelView = (TextView) mdView
                    .findViewById(R.id.tv_cancel);
            TextView confirmView = (TextView) mdView
                    .findViewById(R.id.tv_confirm);

            titleView.setText(ResourceUtil.getStringRes(R.string.material_publish_cancal_tip));
            cancelView.setText(ResourceUtil.getStringRes(R.string.cancel));
            confirmView.setText(ResourceUtil.getStringRes(R.string.material_publish_abandon));
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AndroidUtil.dismissDialog(confirmDialog);
                }
            });


            // Abandon closes the dialog first and then finishes, so no dialog stays attached to a
            // finishing activity.
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AndroidUtil.dismissDialog(confirmDialog);
                    finish();
                }
            });
            confirmDialog.setContentView(mdView);
        }
        AndroidUtil.showDialog(confirmDialog);
    }

    private void initView() {
        initActionBar();
        initContentInput();

        // The picture grid is set up before the goods section; 9 is passed to the controller as
        // its grid setting.
        getPictureController().initGrid(9);
        initGoodsSection();

        View descView = findViewById(R.id.tv_desc);
        descView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_goods:
            case R.id.v_material_goods_item:
                // Request code 88 must match the check in handleGoodsResult, or the chosen goods
                // is ignored.
                startActivityForResult(GoodsListActivity.newIntent(MaterialPublishActivity.this,
                        "1"), 88);
                break;

            case R.id.tv_desc:
                AppUrlNavigator.openUrl(this, UrlConstants.topicUrl);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_publish);
        // The controller restores its own state before the extras are read and before initView
        // sets up its grid.
        getPictureController().restoreState(savedInstanceState);
        // Both the saved bundle and the launching intent are passed, using the same keys that
        // onSaveInstanceState writes.
        goodsInfo = (GoodsInfo) AndroidUtil.getParcelableExtra(savedInstanceState, getIntent(), ".goods_info");
        openMyMaterial = AndroidUtil.getBooleanExtra(savedInstanceState, getIntent(), ".is_open_my_material", false);
        goodsChangeable = AndroidUtil.getBooleanExtra(savedInstanceState, getIntent(), ".is_goods_changeable", true);
        goodsImageOptions = ImageLoaderUtil.createFadeInOptions(R.drawable.icon_default_image_small);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the confirm dialog, if one was created, so it does not outlive the activity's
        // window.
        AndroidUtil.dismissDialog(confirmDialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(".goods_info", goodsInfo);
        outState.putBoolean(".is_open_my_material", openMyMaterial);
        outState.putBoolean(".is_goods_changeable", goodsChangeable);
        // The picture selection is saved in the same bundle as the goods fields.
        getPictureController().saveState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both handlers; handleGoodsResult only acts on request code 88.
        getPictureController().handleActivityResult(requestCode, resultCode, data);

        handleGoodsResult(requestCode, resultCode, data);
    }

    /**
     * Maps whatever the goods list returned into a GoodsInfo. A SearchResultItem gives its thumb
     * as the image, a GoodsItemInfo its image, and both copy id, name and prices. A GoodsInfo is
     * used as it is. Any other type, a null parcel or a missing extra keeps the current goods
     * unchanged.
     */
    private void handleGoodsResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 88) {
            if (data != null && data.hasExtra(".temp_goods_info")) {
                Parcelable goods = data.getParcelableExtra(".temp_goods_info");
                if (goods == null) {
                    return;
                }
                GoodsInfo temp = null;
                if (goods instanceof SearchResultItem) {
                    temp = new GoodsInfo();
                    temp.setGoodsId(((SearchResultItem) goods).getGoodsId());
                    temp.setGoodsName(((SearchResultItem) goods).getGoodsName());
                    temp.setGoodsImg(((SearchResultItem) goods).getGoodsThumb());
                    temp.setShopPrice(((SearchResultItem) goods).getShopPrice());
                    temp.setMarketPrice(((SearchResultItem) goods).getMarketPrice());
                } else if (goods instanceof GoodsItemInfo) {
                    temp = new GoodsInfo();
                    temp.setGoodsId(((GoodsItemInfo) goods).getGoodsId());
                    temp.setGoodsName(((GoodsItemInfo) goods).getGoodsName());
                    temp.setGoodsImg(((GoodsItemInfo) goods).getGoodsImg());
                    temp.setShopPrice(((GoodsItemInfo) goods).getShopPrice());
                    temp.setMarketPrice(((GoodsItemInfo) goods).getMarketPrice());
                } else if (goods instanceof GoodsInfo) {
                    temp = (GoodsInfo) goods;
                }

                if (temp != null) {
                    goodsInfo = temp;
                    showGoodsInfo(goodsInfo);
                }
            }
        }
    }

    /**
     * Null shows the add-goods prompt; otherwise the goods row is shown with its image and name,
     * and a null or empty name becomes an empty string.
     */
    private void showGoodsInfo(GoodsInfo goods) {
        if (goods == null) {
            ViewUtils.setVisibleOrGone(tvAddGoods, true);
            ViewUtils.setVisibleOrGone(goodsItemView, false);
        } else {
            ViewUtils.setVisibleOrGone(tvAddGoods, false);
            ViewUtils.setVisibleOrGone(goodsItemView, true);
            ImageLoaderUtil.getInitializedLoader().displayImage(goods.getGoodsImg(), goodsImageView, goodsImageOptions);
            goodsNameView.setText(TextUtils.isEmpty(goods.getGoodsName()) ? "" : goods.getGoodsName());
        }
    }

    /**
     * super is not called, so back never closes the screen directly; only the dialog's abandon
     * button finishes it.
     */
    @Override
    public void onBackPressed() {
        showCancelDialog();
    }
}
