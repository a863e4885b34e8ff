/*
 * Lets the user rate a purchased goods item with stars, write up to 500 characters, attach
 * pictures or a video, and submit it through the shared GoodsCommentPublishManager. The goods, the
 * commit flag and the rating come from the launch intent or from saved state under the same keys
 * onSaveInstanceState writes. A tap on the top-bar button runs submitComment, which asks for
 * storage permission before handing the captured values to the manager. Progress comes back two
 * ways: an integer status stream and the CommonViewModel count that drives the upload ring. After
 * success the screen either jumps to the order list or offers a prize draw, whose HTTP result
 * (task 612) leads to navigateAfterCommit.
 */
package com.melrifen.app.business.order_detail;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.material.common.SelectPicturesViewController;
import com.melrifen.app.business.order.OrderListActivity;
import com.melrifen.app.business.order_detail.api.CommentCommitApi;
import com.melrifen.app.business.order_detail.manager.GoodsCommentPublishManager;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.viewmodel.CommonViewModel;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.event.config.ConfigValue;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.model.material.LocalMaterial;
import com.melrifen.app.model.order.Goods;
import com.melrifen.app.model.order.OrderCommentDrawResult;
import com.melrifen.app.model.order.OrderItem;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.base.ui.CircleTextProgressbar;
import com.melrifen.base.ui.TopBarHelper;
import com.melrifen.base.util.ActivityStack;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.yanzhenjie.permission.Action;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * Description: 评论商品
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The extra key "goods" must match the key that onCreate reads and onSaveInstanceState writes.
     */
    public static Intent newIntent(@NonNull Context context, @NonNull Goods goods) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("goods", goods);
        return intent;
    }

    /**
     * Becomes true when status 1 arrives and is saved under ".is_commit_success", so after a
     * recreate submitComment still refuses and the back key still goes to the order list.
     */
    private boolean commitSuccess;
    private CommentCommitApi commitApi;
    /**
     * Rating restored from saved state; 0 means none was saved, and initRatingBar then falls back
     * to 5.
     */
    private float rank;
    private String[] rankArray;

    private Goods goods;
    private EditText contentEdit;
    private TextView contentCount;
    private TextView commentDesc;
    private TextView commentTip;
    private RatingBar ratingBar;

    private ImageView goodsImage;
    private TextView goodsTag;
    private TextView goodsName;
    private TextView goodsSku;
    private TextView goodsPrice;
    private DisplayImageOptions imageOptions;

    private View progressContainer;
    private CircleTextProgressbar progressBar;
    private SelectPicturesViewController selectPicturesViewController;

    private Dialog exitDialog;
    private Dialog commitFailDialog;
    private Dialog successDialog;

    /**
     * Latest remaining count from the manager's subject, with null stored as 0;
     * navigateAfterCommit uses it to choose between commenting again and returning to the order
     * list.
     */
    private int restCommentNumber;

    /**
     * True only when goods is non-null and reports isCanComment; it selects the success branch,
     * the edit hint and whether the tip is shown.
     */
    private boolean canComment;
    /**
     * Set on each submission to whether a video was picked; it chooses between the progress ring
     * and the loading dialog, and isUploading depends on it.
     */
    private boolean hasMedia;

    /**
     * Carries only the delayed navigation after a prize draw; onDestroy removes its callbacks so
     * that navigation cannot run after teardown.
     */
    private Handler handler = new Handler();
    private int redColor;
    private int grayColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comment_goods);

        // The controller is created lazily, so this call creates it, and its selection is restored
        // before any view setup uses it.
        SelectPicturesViewController pictureGridController = getPictureController();
        pictureGridController.restoreState(savedInstanceState);

        // All three values use the keys written in onSaveInstanceState, so a recreated activity
        // keeps its goods, commit state and rating.
        goods = (Goods) AndroidUtil.getSerializableExtra(savedInstanceState, getIntent(), "goods");
        commitSuccess = AndroidUtil.getBooleanExtra(savedInstanceState, getIntent(), ".is_commit_success", false);
        rank = AndroidUtil.getFloatExtra(savedInstanceState, getIntent(), ".rank", 0f);
        canComment = goods != null && goods.isCanComment();
        imageOptions = ImageLoaderUtil.createFadeInOptions(R.drawable.icon_default_image_small);
        rankArray = ResourceUtil.getStringArrayRes(R.array.order_comment_rank_array);
        // Subscriptions are made before initView; updateProgress checks progressBar for null, so
        // upload updates have no effect until the ring is bound.
        observeViewModels();
        initView();
    }

    private void initGoodsViews() {
        goodsImage = (ImageView) findViewById(R.id.iv_goods_image);
        goodsTag = (TextView) findViewById(R.id.tv_tag);
        goodsName = (TextView) findViewById(R.id.tv_goods_name);
        goodsSku = (TextView) findViewById(R.id.tv_goods_sku);
        goodsPrice = (TextView) findViewById(R.id.tv_goods_price);

        // bindGoods returns at once when goods is null, which leaves the layout's default content.
        bindGoods(goods);
    }

    private void initProgressView() {
        progressContainer = findViewById(R.id.v_progress_contain);
        progressContainer.setOnClickListener(this);
        progressBar = (CircleTextProgressbar) findViewById(R.id.v_progress);
        progressBar.setProgressType(CircleTextProgressbar.ProgressType.COUNT);
        int lineWidth = AndroidUtil.dpToPxSystem(4);
        progressBar.setProgressLineWidth(lineWidth);
        progressBar.setProgressColor(ResourceUtil.getColorRes(R.color.brand_pink));
        progressBar.setOutLineColor(ResourceUtil.getColorRes(R.color.col_eeeeee));
        progressBar.setOutLineWidth(lineWidth);
        progressBar.setInCircleColor(Color.TRANSPARENT);
        // The listener writes the percentage into the ring's centre, e.g. 42 becomes " 42%".
        progressBar.setProgressListener(1, new CircleTextProgressbar.ProgressListener() {
            @Override
            public void onProgress(int what, int percent) {
                if (progressBar != null) {
                    progressBar.setText(String.format(Locale.getDefault(), " %d%%", percent));
                }
            }
        });

        // The ring starts at 0 and hidden; updateProgress shows it only when a video submission
        // reports a non-null value.
        progressBar.setProgress(0);
        ViewUtils.setVisibleOrGone(progressContainer, false);
    }

    private void initRatingBar() {
        ratingBar = (RatingBar) findViewById(R.id.rt_comment);
        commentDesc = (TextView) findViewById(R.id.tv_comment_desc);
        commentTip = (TextView) findViewById(R.id.tv_comment_tip);
        // The tip is visible only when canComment is true.
        ViewUtils.setVisibleOrGone(commentTip, canComment);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // A rating below 1 is forced back to 1, e.g. dragging to 0 gives 1 and the first
                // description text. The setRating call may fire this listener again, and that
                // second pass sees 1 and only refreshes the text.
                if (rating < 1) {
                    ratingBar.setRating(1f);
                }
                updateRankText(ratingBar.getRating());
            }
        });

        // A restored rating above 0 wins; otherwise five stars are preselected.
        ratingBar.setRating(rank > 0 ? rank : 5f);
        // When canComment is true the bar only displays the rating and cannot be changed by the
        // user.
        ratingBar.setIsIndicator(canComment);
        updateRankText(ratingBar.getRating());
    }

    private void initActionBar() {
        TopBarHelper topBarHelper = getTopBar();
        if (topBarHelper != null) {
            topBarHelper.setTitle(getString(R.string.to_comment_order_title));
            // The commit button is built in code and installed as the top bar's right view;
            // lockCommentInput later hides it through getRightChild.
            TextView rightView = new TextView(this);
            rightView.setTextSize(14);
            rightView.setMinHeight(ResourceUtil.getDimen(R.dimen.action_bar_height));
            rightView.setPadding(AndroidUtil.dpToPxSystem(15), 0, AndroidUtil.dpToPxSystem(15), 0);
            rightView.setGravity(Gravity.CENTER_VERTICAL);
            rightView.setTextColor(getResources().getColor(R.color.brand_pink));
            rightView.setText(R.string.order_comment_commit);
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitComment();
                }
            });
            topBarHelper.setRightView(rightView);
        }
    }

    /**
     * An upload counts as running only for a submission with media whose progress ring is visible;
     * submitComment and onBackPressed both refuse while it is.
     */
    private boolean isUploading() {
        return hasMedia &&
                progressContainer != null && progressContainer.getVisibility() == View.VISIBLE;
    }

    private void submitComment() {
        // The guards run in order: no goods, an upload running, already committed, empty text,
        // then the media checks. Each one returns before hasMedia is changed or a permission is
        // requested.
        if (goods == null) {
            return;
        }

        if (isUploading()) {
            return;
        }

        if (commitSuccess) {
            LogUtil.error("test", "GoodsCommentPublishManager ", " commit already success !");
            return;
        }

        // Text is trimmed, so whitespace-only input is rejected as empty.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            toast(getString(R.string.order_comment_content_is_empty_tip));
            return;
        }

        ArrayList<String> pictures = getPictureController().getCompressedPaths();
        final LocalMedia media = getPictureController().getFirstVideo();
        // The media that getFirstVideo returns must still have a video type; otherwise the
        // submission stops with the type tip.
        if (media != null && !LocalMaterial.isVideo(media.getPictureType())) {
            toastById(R.string.material_publish_image_video_type_tip);
            return;
        }

        // Media whose getDuration exceeds 15000 is refused with the duration tip.
        if (media != null && media.getDuration() > 15000L) {
            toastById(R.string.material_publish_image_video_duration_max_tip);
            return;
        }

        // The rating is sent as a string, e.g. 4.0f becomes "4.0".
        final String rating = String.valueOf(ratingBar.getRating());

        // This is set before the manager emits status 0, so the observer can tell whether to show
        // the ring or the blocking loading dialog.
        hasMedia = media != null;

        AndroidUtil.hideKeyboard(this);

        // commitComment is called only from inside the callback given to requestPermissions. The
        // values it sends were captured at tap time, so edits made after the tap are not sent.
        PermissionUtil.getInstance().requestPermissions(CommentActivity.this, new Action<List<String>>() {
            @Override
            public void onAction(List<String> strings) {
                GoodsCommentPublishManager.getInstance()
                        .commitComment(CommentActivity.this, rating, content, pictures, media, goods);
            }
        }, ResourceUtil.getStringRes(R.string.permission_storage_tip), com.yanzhenjie.permission.runtime.Permission.Group.STORAGE);
    }

    @SuppressLint("CheckResult")
    private void observeViewModels() {
        // bindToLifecycle ends the subscription with the activity, and observeOn makes every
        // status handler run on the main thread, where the views are touched.
        GoodsCommentPublishManager.getInstance().getStatusObservable()
                .compose(AndroidLifecycle.createLifecycleProvider(this).bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                        if (integer == null) {
                            return;
                        }
                        switch (integer) {
                            case 1: // 提交成功
                                LoadingDialog.getInstance().dismissLoading();
                                // Set before any navigation, so the back key and saved state both
                                // see the commit as done.
                                commitSuccess = true;
                                postOrderRefresh();
                                // In this branch the ring is filled to 100 for media, a success
                                // toast shows, and the main activity is launched followed by the
                                // order list with "0".
                                if (canComment) {
                                    if (hasMedia) {
                                        // 上传成功
                                        updateProgress(100);
                                    }
                                    toastById(R.string.order_comment_commit_success);

                                    // 直接返回到订单列表
                                    CommonHelper.launchMainActivity();
                                    startActivity(OrderListActivity.createIntent(CommentActivity.this, "0"));
                                } else {
                                    // In the other branch the form becomes read-only and the
                                    // success dialog offers the prize draw.
                                    lockCommentInput();
                                    showSuccessDialog();
                                }
                                break;

                            case -1: // 提交失败
                                LoadingDialog.getInstance().dismissLoading();
                                // Passing null resets the ring to 0 and hides it. This is needed
                                // because updateProgress otherwise only ever raises the value, and
                                // a retry would keep the old level.
                                updateProgress(null);
                                showCommitFailDialog();
                                break;

                            case 0: // 开始提交
                                // Without media a blocking loading dialog covers the screen; with
                                // media the ring shows the upload instead.
                                if (!hasMedia) {
                                    LoadingDialog.getInstance().showDefaultLoading(CommentActivity.this, false);
                                }
                                break;

                            default:
                                break;
                        }
                    }
                });

        // Upload percentages from the shared view model reach the ring through updateProgress,
        // which ignores them unless hasMedia is set.
        CommonViewModel.getInstance().count.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                updateProgress(integer);
            }
        });

        GoodsCommentPublishManager.getInstance().getRemainNumSubject()
                .compose(AndroidLifecycle.createLifecycleProvider(this).bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                        restCommentNumber = integer == null ? 0 : integer;
                    }
                });
    }

    /**
     * Publishes the order id and goods id on the EventBus so listeners can refresh; it does
     * nothing when goods is null.
     */
    private void postOrderRefresh() {
        if (goods == null) {
            return;
        }
        EventBus.getDefault().post(new ConfigValue(goods.getOrderId(), goods.getGoodsId()));
    }

    /**
     * Same pattern as the other two dialogs: dismiss and stop if the activity is finishing, ignore
     * the call if already showing, and otherwise build it once and reuse it.
     */
    private void showCommitFailDialog() {
        if (AndroidUtil.isActivityFinishing(this)) {
            AndroidUtil.dismissDialog(commitFailDialog);
            return;
        }

        if (commitFailDialog != null && commitFailDialog.isShowing()) {
            return;
        }

        if (commitFailDialog == null) {
            commitFailDialog = new Dialog(this, R.style.MyDialog);
            View contentView = View.inflate(this, R.layout.dialog_confirm_delete, null);
            TextView titleTv = (TextView) contentView.findViewById(R.id.tv_title);
            TextView cancelTv = (TextView) contentView.findViewById(R.id.tv_cancel);
            TextView confirmTv = (TextView) contentView.findViewById(R.id.tv_confirm);
            titleTv.setText(ResourceUtil.getStringRes(R.string.order_comment_commit_fail_tip));
            cancelTv.setText(ResourceUtil.getStringRes(R.string.cancel));
            confirmTv.setText(ResourceUtil.getStringRes(R.string.order_comment_commit_again));
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AndroidUtil.dismissDialog(commitFailDialog);
                }
            });
            confirmTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AndroidUtil.dismissDialog(commitFailDialog);
                    // A retry goes back through submitComment, so every check runs again.
                    submitComment();
                }
            });
            commitFailDialog.setContentView(contentView);
        }

        AndroidUtil.showDialog(commitFailDialog);
    }

    private void showSuccessDialog() {
        if (AndroidUtil.isActivityFinishing(this)) {
            AndroidUtil.dismissDialog(successDialog);
            return;
        }

        if (successDialog != null && successDialog.isShowing()) {
            return;
        }

        if (successDialog == null) {
            successDialog = new Dialog(this, R.style.MyDialog);
            // Outside touches do not close the dialog, but the back key cancels it, and onCancel
            // then navigates without delay.
            successDialog.setCanceledOnTouchOutside(false);
            successDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    navigateAfterCommit(false);
                }
            });
            View contentView = View.inflate(this, R.layout.dialog_order_comment_success, null);
            View closeBt = contentView.findViewById(R.id.iv_close);
            closeBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AndroidUtil.dismissDialog(successDialog);
                    navigateAfterCommit(false);
                }
            });
            View drawBt = contentView.findViewById(R.id.tv_reward);
            drawBt.setOnClickListener(new View.OnClickListener() {
                // Choosing the draw dismisses the dialog and only requests the prize; navigation
                // waits for onSuccess, so a failed or skipped request leaves the user on this
                // screen.
                @Override
                public void onClick(View view) {
                    AndroidUtil.dismissDialog(successDialog);
                    EventTracker.trackEvaluateLottery();
                    submitReward();
                }
            });
            successDialog.setContentView(contentView);
        }

        AndroidUtil.showDialog(successDialog);
    }

    private void showExitDialog() {
        if (AndroidUtil.isActivityFinishing(this)) {
            AndroidUtil.dismissDialog(exitDialog);
            return;
        }

        if (exitDialog != null && exitDialog.isShowing()) {
            return;
        }

        if (exitDialog == null) {
            exitDialog = new Dialog(this, R.style.MyDialog);
            View contentView = View.inflate(this, R.layout.dialog_confirm_delete, null);
            TextView titleTv = (TextView) contentView.findViewById(R.id.tv_title);
            TextView cancelTv = (TextView) contentView.findViewById(R.id.tv_cancel);
            TextView confirmTv = (TextView) contentView.findViewById(R.id.tv_confirm);
            titleTv.setText(ResourceUtil.getStringRes(R.string.order_comment_commit_back_tip));
            cancelTv.setText(ResourceUtil.getStringRes(R.string.cancel));
            confirmTv.setText(ResourceUtil.getStringRes(R.string.order_comment_commit_exit));
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AndroidUtil.dismissDialog(exitDialog);
                }
            });
            confirmTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AndroidUtil.dismissDialog(exitDialog);
                    finish();
                }
            });
            exitDialog.setContentView(contentView);
        }

        AndroidUtil.showDialog(exitDialog);
    }

    /**
     * Makes the form read-only after a commit: the commit view goes invisible but keeps its space,
     * the rating becomes display-only, the text is disabled and picture selection is locked.
     */
    private void lockCommentInput() {
        if (getTopBar() != null && getTopBar().getRightChild() != null) {
            getTopBar().getRightChild().setVisibility(View.INVISIBLE);
        }

        if (ratingBar != null) {
            ratingBar.setIsIndicator(true);
        }

        if (contentEdit != null) {
            contentEdit.setEnabled(false);
        }

        getPictureController().lockSelection();

        // The ring is shown full and then reset and hidden through AppGlobal.runOnMainThread.
        if (hasMedia) {
            updateProgress(100);
            AppGlobal.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    updateProgress(null);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Views are bound in this order, with the picture grid set up through initGrid(9) and the
     * progress ring created last, hidden.
     */
    private void initView() {
        initActionBar();
        initGoodsViews();
        initContentEdit();
        initRatingBar();
        getPictureController().initGrid(9);
        initProgressView();
    }

    private void initContentEdit() {
        Resources res = getResources();
        // The two colours are read once here so the watcher does not fetch them on every
        // keystroke.
        redColor = res.getColor(R.color.red);
        grayColor = res.getColor(R.color.gray);
        contentEdit = (EditText) findViewById(R.id.et_content);
        contentCount = (TextView) findViewById(R.id.tv_content_count);
        contentCount.setText("0/500");
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int length = editable.toString().length();
                // At 500 or more characters the text is cut to its first 500, e.g. pasting up to
                // 520 removes characters 500 to 519. The counter then reads "500/500" in red, and
                // it is also red at exactly 500. Any re-entry from the replace sees exactly 500
                // and removes nothing.
                if (length >= 500) {
                    // 不能输入更多了
                    editable.replace(500, length, "");
                    contentCount.setTextColor(redColor);
                    length = 500;
                } else {
                    contentCount.setTextColor(grayColor);
                }

                contentCount.setText(length + "/500");
            }
        });

        // The hint depends on canComment.
        contentEdit.setHint(canComment ? R.string.order_comment_content_append_tip : R.string.order_comment_content_tip);
    }

    /**
     * Synchronized lazy creation, so every caller, starting with onCreate's restoreState, gets the
     * same controller holding the current selection.
     */
    public synchronized SelectPicturesViewController getPictureController() {
        if (selectPicturesViewController == null) {
            selectPicturesViewController = new SelectPicturesViewController(this,
                    PictureSelector.create(this), this);
        }
        return selectPicturesViewController;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results are forwarded so selected pictures or video reach the controller.
        getPictureController().handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While an upload runs the back key is ignored. After a commit it opens the main activity
        // and the order list with "4". With unsaved text or media it asks for confirmation, and
        // otherwise it leaves normally.
        if (isUploading()) {
            return;
        }

        if (commitSuccess) {
            CommonHelper.launchMainActivity();
            startActivity(OrderListActivity.createIntent(this, "4"));
        } else if (hasUnsavedContent()) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Content counts as unsaved if the trimmed text is non-empty, a video is selected, or any
     * compressed picture path exists.
     */
    private boolean hasUnsavedContent() {
        String content = contentEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            return true;
        }
        ArrayList<String> pictures = getPictureController().getCompressedPaths();
        final LocalMedia media = getPictureController().getFirstVideo();
        return media != null || !CollectionUtil.isEmpty(pictures);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the same keys onCreate reads; the rating is saved only once the bar has been
        // bound.
        outState.putSerializable("goods", goods);
        outState.putBoolean(".is_commit_success", commitSuccess);
        if (ratingBar != null) {
            outState.putFloat(".rank", ratingBar.getRating());
        }
        getPictureController().saveState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown cancels the draw request, closes the loading dialog and all three dialogs,
        // calls cancelCommit on the shared manager and drops any pending delayed navigation.
        if (commitApi != null) {
            commitApi.cancelAll();
        }
        LoadingDialog.getInstance().dismissLoading();
        AndroidUtil.dismissDialog(exitDialog);
        AndroidUtil.dismissDialog(commitFailDialog);
        AndroidUtil.dismissDialog(successDialog);
        GoodsCommentPublishManager.getInstance().cancelCommit();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onNetUnavailable(boolean cache, OKHttpTask task) {
        super.onNetUnavailable(cache, task);
        if (task == null) {
            return;
        }

        // Only task 612, the comment prize draw, gets a toast here; other ids are left to the base
        // class.
        switch (task.getId()) {
            case 612: // 评论抽奖
                toast(getString(R.string.no_net_tip));
                break;
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult response) {
        super.onFailure(task, response);
        if (task == null) {
            return;
        }

        switch (task.getId()) {
            case 612: // 评论抽奖
                toast(getString(R.string.request_err));
                break;
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult response) {
        super.onSuccess(task, response);
        if (task == null) {
            return;
        }

        switch (task.getId()) {
            case 612: // 评论抽奖
                // Success requires both the parsed data and its inner data to be non-null. The
                // prize message is then shown and navigation runs after a delay; otherwise the
                // server message is shown.
                NetResult result = NetResultHelper
                        .parseResultStrict(response, true, OrderCommentDrawResult.class);
                BaseResult data = result.data;
                if (data != null && ((OrderCommentDrawResult) data).getData() != null) {
                    toast(((OrderCommentDrawResult) result.data).getData().getMsg());
                    navigateAfterCommit(true);
                } else {
                    toast(result.message);
                }
                break;
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult response) {
        super.onFinish(task, response);
        // The loading dialog is dismissed for every finished task, whether it succeeded or failed.
        LoadingDialog.getInstance().dismissLoading();
    }

    /**
     * With comments remaining, it returns to an OrderCommentActivity already on the stack by
     * finishing the activities above it. If none is on the stack, it opens one for the selected
     * order and finishes this activity. With none remaining it opens the main activity and the
     * order list with "4". When delay is true, the work is posted 2800 ms later on the handler.
     */
    private void navigateAfterCommit(boolean delay) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.error("test", "GoodsCommentPublishManager ", " onOrderCommentDrawBack() restCommentNumber:",
                        restCommentNumber);
                if (restCommentNumber > 0) {
                    // 还有可评论的则继续评论
                    if (ActivityStack.getInstance().countActivities(OrderCommentActivity.class) > 0) {
                        ActivityStack.getInstance().finishAbove(OrderCommentActivity.class);
                    } else {
                        // 重置跳转时历史订单已评论状态
                        OrderItem orderItem = CommonViewModel.getInstance().selectedOrderItem.getValue();
                        // The current goods is marked commented in the shared selected order item
                        // before reopening the list screen; an empty id is passed when goods is
                        // null.
                        OrderItem.setCommented(orderItem, goods == null ? "" : goods.getGoodsId());
                        startActivity(OrderCommentActivity.createIntent(CommentActivity.this, orderItem));
                        finish();
                    }
                } else {
                    // 没有可评论的则返回到订单列表
                    CommonHelper.launchMainActivity();
                    startActivity(OrderListActivity.createIntent(CommentActivity.this, "4"));
                }
            }
        };

        if (delay) {
            if (handler != null) {
                handler.postDelayed(runnable, 2800);
            }
        } else {
            runnable.run();
        }
    }

    private void bindGoods(Goods goods) {
        if (goods == null) {
            return;
        }

        if (goodsTag != null) {
            // The tag view is hidden when the tag is empty, and its background comes from the
            // goods type.
            boolean isEmptyTag = TextUtils.isEmpty(goods.getTag());
            ViewUtils.setVisibleOrGone(goodsTag, !isEmptyTag);
            goodsTag.setText(isEmptyTag ? "" : goods.getTag());
            goodsTag.setBackgroundDrawable(CommonHelper.getTagBackground(goods.getGoodsType()));
        }

        if (goodsImage != null) {
            ImageLoaderUtil.getInitializedLoader().displayImage(goods.getGoodsThumb(),
                    goodsImage, imageOptions);
        }

        if (goodsName != null) {
            goodsName.setText(goods.getGoodsName());
        }

        if (goodsSku != null) {
            // Without attributes only the quantity is shown through order_tip10; with attributes
            // the text combines attributes and quantity.
            if (TextUtils.isEmpty(goods.getGoodsAttr())) {
                goodsSku.setText(ResourceUtil.getFormattedString(R.string.order_tip10, goods.getGoodsNumber()));
            } else {
                goodsSku.setText(ResourceUtil.getFormattedString(R.string.order_goods_sku_str,
                        goods.getGoodsAttr(), goods.getGoodsNumber()));
            }
        }

        if (goodsPrice != null) {
            goodsPrice.setText(ResourceUtil.getFormattedString(R.string.common_price, goods.getGoodsPrice()));
        }
    }

    /**
     * Does nothing without media or before the ring exists. Null resets and hides the ring. Other
     * values are clamped to 0 to 100 and can only raise the ring, e.g. 30 then 20 leaves 30, and
     * 150 shows 100.
     */
    private void updateProgress(@Nullable Integer progress) {
        if (!hasMedia) {
            return;
        }
        if (progressBar == null) {
            return;
        }

        if (progress == null) {
            progressBar.setProgress(0);
            ViewUtils.setVisibleOrGone(progressContainer, false);
        } else {
            // 限制在 0~100 之间
            if (progress < 0) {
                progress = 0;
            }
            if (progress > 100) {
                progress = 100;
            }
            ViewUtils.setVisibleOrGone(progressContainer, true);
            if (progressBar.getProgress() < progress) {
                // 只更新更大的值
                progressBar.setProgress(progress);
            }
        }
    }

    /**
     * Ratings up to 2 use the first text, ratings above 2 and below 4 the second, and 4 or more
     * the third; e.g. 3.5 gives the second and 4.0 the third.
     */
    private void updateRankText(float rank) {
        if (commentDesc != null) {
            if (rank <= 2) {
                commentDesc.setText(CollectionUtil.get(rankArray, 0));
            } else if (rank < 4) {
                commentDesc.setText(CollectionUtil.get(rankArray, 1));
            } else {
                commentDesc.setText(CollectionUtil.get(rankArray, 2));
            }
        }
    }

    private void submitReward() {
        // The draw needs the manager's current material with a non-empty cId; otherwise it only
        // logs and returns, so no loading dialog appears and no navigation happens.
        LocalMaterial localMaterial = GoodsCommentPublishManager.getInstance().getCurrentMaterial();
        if (localMaterial == null || TextUtils.isEmpty(localMaterial.getcId())) {
            LogUtil.error("test", "GoodsCommentPublishManager ", " localMaterial or cId is null");
            return;
        }

        LoadingDialog.getInstance().showDefaultLoading(this);
        // The API is created once, tagged with instanceTag, and its result arrives through
        // httpCallback in the onSuccess, onFailure and onFinish overrides above.
        if (commitApi == null) {
            commitApi = new CommentCommitApi(this, instanceTag);
        }
        commitApi.drawCommentPrize(localMaterial.getcId(), httpCallback);
    }
}
