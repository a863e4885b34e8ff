/*
 * Screen for applying for a team rank. It loads the application info through an Rx stream from
 * TeamApi, shows it through TeamRankApplyController, and sets the submit button from the review
 * status. The user takes or picks a photo through PhotoManager after a permission grant. The photo
 * is compressed on the io scheduler and uploaded through UserInfoApi, and the returned URL is kept
 * in userImage. Submitting checks the photo, the intro text and its length, posts them with
 * teamRank, shows a result dialog that closes itself, and reloads the info after success. Each Rx
 * chain is bound to the activity lifecycle. Upload and submit keep their own disposables, which
 * are replaced on every run, and photoDialog holds whichever dialog was shown last.
 */
package com.melrifen.app.business.team;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.base.activity.ImageViewerActivity;
import com.melrifen.app.business.home.view.EpoxyNoContextViewPoolRecyclerView;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.shopinfo.photo.PhotoListener;
import com.melrifen.app.business.shopinfo.photo.PhotoManager;
import com.melrifen.app.business.team.api.TeamApi;
import com.melrifen.app.business.team.controller.TeamRankApplyController;
import com.melrifen.app.business.user_home.api.UserInfoApi;
import com.melrifen.app.common.dialog.BaseDialog;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.StatusBarView;
import com.melrifen.app.userhome.UserHomeRepository;
import com.melrifen.app.model.personal_info.ImageItem;
import com.melrifen.app.model.personal_info.UploadResultData;
import com.melrifen.app.model.team.TeamRankApplyData;
import com.melrifen.app.model.team.TeamRankApplyInfoData;
import com.melrifen.app.file.AppFileUtil;
import com.melrifen.app.permission.PermissionUtils;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.ActivityLauncher;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.LogUtil;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.yanzhenjie.permission.Action;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposables;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TeamRankApplyActivity extends BaseActivity implements View.OnClickListener,
        TeamRankApplyController.Callbacks, LoadingHelp.ReloadListener {

    private TeamRankApplyController controller;

    private LoadingHelp loadingHelper;

    /**
     * Filled by bindApplyInfo from the loaded info and sent back unchanged in submitApply.
     */
    private String teamRank;
    /**
     * URL of the applicant photo: first set from the loaded info and then replaced by the first
     * URL of each successful upload. submitApply refuses to run while it is empty.
     */
    private String userImage;

    private TextView submitView;

    /**
     * Provides bindToLifecycle for the initData, submit and upload chains, so they end together
     * with the activity.
     */
    private final com.trello.rxlifecycle3.LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);
    /**
     * Starts as the deep-link title and is then replaced by the team name from the apply info;
     * initView's observer copies each value into the title view.
     */
    private final MutableLiveData<CharSequence> titleData = new MutableLiveData<>();

    private UserInfoApi userInfoApi;
    private TeamApi teamApi;

    /**
     * Starts as an empty disposable, so dispose() can be called before the first upload or submit
     * without a null check.
     */
    private io.reactivex.disposables.Disposable uploadManager = Disposables.empty();
    private io.reactivex.disposables.Disposable submitManager = Disposables.empty();

    private BaseDialog photoDialog;

    @AppDeepLink("/team/applyrank")
    public static Intent intentForLink(@NonNull Context context, @NonNull Bundle b) {
        Intent intent = new Intent(context, TeamRankApplyActivity.class);
        // The deep link's "teamRankName" value becomes the initial title until the apply info
        // arrives.
        intent.putExtra(".title", b.getString("teamRankName"));
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_rank_apply);
        addStatusBarView();
        controller = new TeamRankApplyController(this);
        initView();
        loadingHelper = new LoadingHelp.Builder(this).build();

        loadingHelper.setReloadListener(this);
        // The loading, error and no-net states replace the v_content area, not the whole screen.
        loadingHelper.wrapViewDefault(findViewById(R.id.v_content));
        titleData.setValue(getIntent().getStringExtra(".title"));
        userInfoApi = new UserInfoApi(this, instanceTag);
        teamApi = new TeamApi(this, instanceTag);
        // The photo manager's saved state is restored here, before any activity result can reach
        // it through onActivityResult.
        getPhotoManager().restoreState(savedInstanceState);

        loadingHelper.showLoading();
        initData();

        // The observer is attached before the load starts, so the loaded personal info reaches the
        // controller.
        controller.observeUserInfo(this, UserHomeRepository.getInstance().getPersonalInfo());
        UserHomeRepository.getInstance().loadPersonalInfo();
    }

    @Override
    protected void onDestroy() {
        // Disposing cancels any upload or submit chain that is still running before the APIs
        // cancel their requests.
        uploadManager.dispose();
        submitManager.dispose();

        if (userInfoApi != null) {
            userInfoApi.cancelAll();
        }
        if (teamApi != null) {
            teamApi.cancelAll();
        }

        getPhotoManager().release();

        if (photoDialog != null) {
            // Closes the submit-result dialog or the photo menu, whichever is stored in
            // photoDialog.
            AndroidUtil.dismissDialog(photoDialog);
            photoDialog = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getPhotoManager().saveState(outState);
    }
    private void addStatusBarView() {
        if (StatusBarView.isSupported) {
            StatusBarView statusBarView = new StatusBarView(this);
            statusBarView.setBackgroundColor(Color.WHITE);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // addContentView puts the white status bar view on top of the layout that is already
            // set, instead of replacing it.
            addContentView(statusBarView, lp);
            statusBarView.updateStatusBar(this, true, true);
            statusBarView.setLifecycleOwner(this);
        }
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        submitView = findViewById(R.id.tv_submit);
        submitView.setOnClickListener(this);

        // title
        TextView titleView = ActivityCompat.requireViewById(this, R.id.tv_title);
        titleData.observe(this, new Observer<CharSequence>() {
            @Override
            public void onChanged(@Nullable CharSequence title) {
                titleView.setText(title);
            }
        });

        EpoxyNoContextViewPoolRecyclerView contentView = findViewById(R.id.rv_content);
        contentView.setMeasureSizeInCompatMode(true);
        contentView.setLayoutManager(new LinearLayoutManager(this) {

            @Override public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
                // When the controller asks to block it, returning true stops the layout manager
                // from scrolling to the focused child; otherwise the default focus handling runs.
                return controller.interceptRequestChildFocus()
                        || super.onRequestChildFocus(parent, state, child, focused);
            }

            @Override
            public boolean canScrollVertically() {
                // The list never scrolls by itself.
                return false;
            }
        });
        contentView.setController(controller);
    }

    private void initData() {
        // Each call starts a new request: a successful result with non-null data shows the content
        // and binds it, hasNoResult shows the no-network page, and any other failure shows the
        // error page and toasts the server message.
        teamApi.getApplyInfoObservable().doOnSubscribe(disposable -> {
            loadingHelper.showLoading();
        }).doOnNext(result -> {
            if (result.success && result.data != null && result.data.getData() != null) {
                loadingHelper.showContent();
                bindApplyInfo(result.data.getData());
            } else {
                if (result.hasNoResult()) {
                    loadingHelper.showDefaultNoNet();
                } else {
                    loadingHelper.showDefaultError();
                    toast(result.message);
                }
            }
        }).compose(lifecycleProvider.bindToLifecycle()).subscribe();
    }

    private void bindApplyInfo(@NonNull TeamRankApplyInfoData infoData) {
        // Stores teamRank and userImage for submitApply, so an already-approved photo can be
        // submitted without a new upload.
        this.teamRank = infoData.getTeamRank();
        this.userImage = infoData.getUserImg();
        titleData.setValue(infoData.getTeamName());
        controller.setApplyInfo(infoData);

        // A null or unknown checkStatus falls through to the last branch, so the submit button is
        // enabled with the normal submit text.
        if ("0".equals(infoData.getCheckStatus())) {
            // 审核中
            submitView.setEnabled(false);
            submitView.setText(R.string.team_rank_apply_submit_wait);
        } else if ("2".equals(infoData.getCheckStatus())) {
            // 审核失败
            submitView.setEnabled(true);
            submitView.setText(R.string.team_rank_apply_resubmit);
        } else {
            // 待申请
            submitView.setEnabled(true);
            submitView.setText(R.string.team_rank_apply_submit);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // The back arrow has its own listener, so tv_submit is the only view routed here.
                submitApply();
                break;
        }
    }

    @Override
    public void onPhotoSelect() {
        showPhotoDialog();
    }

    @Override
    public void onPhotoPreview(String photo) {
        if (TextUtils.isEmpty(photo)) {
            return;
        }
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo);
        // The viewer opens with a one-item list at index 0.
        startActivity(ImageViewerActivity.newIntent(this, photos, 0));
    }

    @Override
    public void onRetry() {
        // Reloads both sources that the screen shows.
        UserHomeRepository.getInstance().loadPersonalInfo();
        initData();
    }

    private void submitApply() {
        // Cancels the previous submit before validating, so a second tap replaces an earlier
        // request even if the new one fails validation.
        submitManager.dispose();
        if (TextUtils.isEmpty(userImage)) {
            toastById(R.string.team_rank_photo_input_empty_msg);
            return;
        }
        String textContent = controller.getTextContent();
        if (TextUtils.isEmpty(textContent)) {
            toastById(R.string.team_rank_introduce_empty_msg);
            return;
        }
        int maxTextLength = getResources().getInteger(R.integer.team_rank_apply_introduce_max_length);
        // The check uses >=, so a text exactly as long as the limit is rejected too; only texts of
        // at most the limit minus one characters pass.
        if (textContent != null && textContent.length() >= maxTextLength) {
            toast(getString(R.string.team_rank_introduce_length_invalid_msg_fmt, maxTextLength));
            return;
        }

        LoadingDialog.getInstance().showDefaultLoading(this, false);
        submitManager = teamApi.applyForRankObservable(teamRank, userImage, textContent)
                .doOnNext(result -> {
                    // Moves the inner status and message onto the outer result, so the subscriber
                    // below needs only result.success and result.message. When there is no inner
                    // data, the result counts as a failure and an empty message becomes the
                    // generic submit-failure text.
                    if (result.data != null && result.data.getData() != null) {
                        TeamRankApplyData data = result.data.getData();
                        result.success = data.isStatusSuccess();
                        result.message = data.getStatusMsg();
                    } else {
                        result.success = false;
                        result.message = TextUtils.isEmpty(result.message) ? getString(R.string.submit_failure) : result.message;
                    }
                }).doFinally(() -> {
                    // doFinally also runs when the chain is disposed, so the loading dialog closes
                    // even if a new tap or onDestroy cancels the submit.
                    LoadingDialog.getInstance().dismissLoading();
                }).compose(lifecycleProvider.bindToLifecycle()).subscribe(result -> {
                    showSubmitResult(result.success, result.message);
                    if (result.success) {
                        // After a successful submit the info is loaded again, so the button shows
                        // the new review status.
                        initData();
                    }
                });
    }

    private void showSubmitResult(boolean success, @Nullable CharSequence message) {
        // The result dialog reuses photoDialog, so any open photo menu is closed first.
        AndroidUtil.dismissDialog(photoDialog);
        BaseDialog dialog = new BaseDialog(this, R.style.MyDialog);
        View root = getLayoutInflater().inflate(R.layout.dialog_team_rank_submit_result, null);
        ImageView iconView = root.findViewById(R.id.iv_icon);
        TextView textView = root.findViewById(R.id.iv_message);
        if (success) {
            iconView.setImageResource(R.drawable.icon_team_rank_submit_success);
        } else {
            iconView.setImageResource(R.drawable.icon_team_rank_submit_error);
        }
        textView.setText(message);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        if (window == null) {
            // Without a window the dialog is neither shown nor stored.
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // 80% of the screen width: a 1080 px wide screen gives 864 px.
        params.width = (int) (AndroidUtil.getScreenWidth(this) * 0.8f);
        window.setAttributes(params);

        Runnable delayTask = new Runnable() {
            @Override
            public void run() {
                AndroidUtil.dismissDialog(dialog);
            }
        };
        // The dialog closes by itself after 3000 ms. The dismiss listener removes this task, so it
        // does not run after an earlier manual dismiss.
        root.postDelayed(delayTask, TimeUnit.SECONDS.toMillis(3));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                root.removeCallbacks(delayTask);
            }
        });
        AndroidUtil.showDialog(dialog);
        photoDialog = dialog;
    }

    private void showPhotoDialog() {
        AndroidUtil.dismissDialog(photoDialog);
        // Crop width and height come from dimension resources and are passed on to both photo
        // paths.
        final int width = ResourceUtil.getDimen(R.dimen.team_rank_photo_input_crop_width);
        final int height = ResourceUtil.getDimen(R.dimen.team_rank_photo_input_crop_height);

        BaseDialog dialog = new BaseDialog(this, R.style.MyDialog);
        View root = getLayoutInflater().inflate(R.layout.dialog_select_picture, null);
        TextView titleView = root.findViewById(R.id.tv_title);
        TextView takeView = root.findViewById(R.id.tv_take_picture);
        TextView albumView = root.findViewById(R.id.tv_album);
        TextView cancelView = root.findViewById(R.id.tv_cancel);
        titleView.setText(getString(R.string.team_rank_photo_menu_dialog_title));
        takeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.dismissDialog(dialog);
                takePhoto(width, height);
            }
        });

        albumView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                AndroidUtil.dismissDialog(dialog);
                pickFromAlbum(width, height);
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                AndroidUtil.dismissDialog(dialog);
            }
        });
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is shown inside applyDialogLayout; photoDialog is set afterwards so it can be
        // closed later.
        applyDialogLayout(dialog);
        photoDialog = dialog;
    }

    private static void applyDialogLayout(BaseDialog dialog) {
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        final double factor = 0.9;
        // 90% of the screen width: a 1080 px wide screen gives 972 px. The dialog sits at the
        // bottom with slide animations.
        lp.width = (int) (AndroidUtil.getScreenWidth(dialog.getContext()) * factor);
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        // 动画
        dialog.setAnimations(R.style.dialog_anim_bottom, R.style.dialog_anim_bottom_out);
        AndroidUtil.showDialog(dialog);
    }

    private void pickFromAlbum(final int width, final int height) {
        Action<List<String>> permissionListener = new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                // The crop starts only after the storage permission group is granted. The width
                // and height pair is passed twice.
                getPhotoManager().cropSystemAlbum(ActivityLauncher.ofActivity(TeamRankApplyActivity.this), width, height, width, height);
            }
        };
        String message = ResourceUtil.getStringRes(R.string.permission_storage_tip);
        PermissionUtil.getInstance().requestPermissions(this, permissionListener, message, com.yanzhenjie.permission.runtime.Permission.Group.STORAGE);
    }

    private void takePhoto(final int width, final int height) {
        Action<List<String>> permissionListener = new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                getPhotoManager().takeCroppedPhoto(ActivityLauncher.ofActivity(TeamRankApplyActivity.this), width, height, width, height);
            }
        };
        String message = PermissionUtils.getStorageTip();
        String[] permissions = PermissionUtils.getStoragePermissions();
        // Unlike pickFromAlbum, the permission list and prompt text come from PermissionUtils.
        PermissionUtil.getInstance().requestPermissions(this, permissionListener, message, permissions);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PhotoManager gets the result first and reports through photoCallback; then the base
        // class sees it too.
        getPhotoManager().onActivityResult(photoCallback, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only the single camera result, camera failure and single picked image are acted on; every
     * other callback is empty.
     */
    private final PhotoListener photoCallback = new PhotoListener() {
        @Override
        public void onCameraImages(ArrayList<ImageItem> images) {
            // The camera path reads the photo from the manager's file, not from the images list.
            File file = getPhotoManager().getPhotoFile(true);
            LogUtil.error("test", "camera :" + (file != null ? file.getAbsolutePath() : " file is null"));
            if (file != null) {
                uploadPhoto(file.getAbsolutePath());
            }
        }

        @Override
        public void onCameraFailed() {
            toast("拍照出现异常");
        }

        @Override
        public void onImagePicked(String file) {
            LogUtil.error("test", "file=" + file);
            uploadPhoto(file);
        }

        @Override public void onCustomCameraCancelled() {}

        @Override
        public void onCustomCameraPicked(ArrayList<ImageItem> images) {

        }

        @Override public void onAlbumCancelled() {}

        @Override
        public void onAlbumSelected(ArrayList<ImageItem> images) {
        }

        @Override public void onCameraCancelled() {}

        @Override
        public void onCameraMultiPicked(ArrayList<ImageItem> images) {
        }

        @Override public void onCustomCameraFailed() {

        }

        @Override
        public void onMultiPicked(ArrayList<ImageItem> images) {
        }
    };

    private void uploadPhoto(String file) {
        if (TextUtils.isEmpty(file)) {
            // An empty path is reported and dropped, and nothing is uploaded.
            ErrorReporter.reportMessage("TeamRankApply uploadPhoto no picturePath");
            return;
        }

        // Disposing the previous upload means only the newest photo's result updates userImage.
        uploadManager.dispose();
        toastById(R.string.team_rank_photo_upload_start);
        // compress on the io thread, then upload the compressed file
        uploadManager = Observable.fromCallable(() -> {
            // The current time in milliseconds in the name gives every compression a new file. A
            // failed compression returns "" instead of null, because fromCallable does not allow a
            // null value.
            File srcFile = AppFileUtil.saveCompressImage(file, String.format(Locale.getDefault(), "user_team_photo_%d.jpg", System.currentTimeMillis()));
            return srcFile != null ? srcFile.getAbsolutePath() : "";
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .flatMap(srcFile -> {
                    Observable<NetResult<UploadResultData>> uploadObservable;
                    if (TextUtils.isEmpty(srcFile) || !new File(srcFile).isFile()) {
                        // A missing or non-file result skips the upload. defaultIfEmpty below then
                        // turns the empty stream into a failure carrying the upload-fail message.
                        uploadObservable = Observable.empty();
                    } else {
                        uploadObservable = userInfoApi.observeUploadAvatar(new File(srcFile))
                                .doOnNext(result -> {
                                    // A result counts as a success only if it has a non-empty URL
                                    // list; otherwise a no-result reply gets the network-error
                                    // text and any other failure gets the generic upload-fail
                                    // text.
                                    if (!(result.success && result.data != null && result.data.getData() != null && !result.data.getData().isEmpty())) {
                                        result.success = false;
                                        if (result.hasNoResult()) {
                                            result.message = getString(R.string.team_rank_photo_upload_network_error);
                                        } else {
                                            result.message = getString(R.string.team_rank_photo_upload_fail);
                                        }
                                    }
                                });
                    }
                    return uploadObservable.defaultIfEmpty(NetResult.ofMessage(getString(R.string.team_rank_photo_upload_fail)))
                            .doOnNext(result -> {
                                // Every path, including the fallback, ends in handleUploadResult
                                // with the compressed file path.
                                handleUploadResult(srcFile, result);
                            });
                }).compose(lifecycleProvider.bindToLifecycle()).subscribe();
    }

    private void handleUploadResult(@NonNull String srcFile, @NonNull NetResult<UploadResultData> result) {
        if (!result.success) {
            toast(result.message);
            return;
        }
        toastById(R.string.team_rank_photo_upload_success);
        if (result.data != null && result.data.getData() != null) {
            // Keeps only the first URL of the returned list as userImage.
            userImage = result.data.getData().get(0);
        }
        // The preview shows the local compressed file rather than the uploaded URL.
        controller.setPhotoShow(Uri.fromFile(new File(srcFile)).toString());
    }

    PhotoManager getPhotoManager() {
        // Every access goes through PhotoManager.getInstance(this), so the calls here and in
        // onCreate, onSaveInstanceState and onDestroy do not share a field.
        return PhotoManager.getInstance(this);
    }
}
