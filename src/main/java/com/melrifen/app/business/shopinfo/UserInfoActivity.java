/*
 * Shows and edits the signed-in user's profile: portrait, nickname, sex, phone, QQ, WeChat and
 * region. The profile comes from PersonalInfoHolder when it is cached, otherwise from
 * userInfoApi.getUserInfo, and bindUserInfo copies it into the rows. Nickname, QQ, WeChat and sex
 * open other screens under request code 20, and a RESULT_OK from any of them reloads the profile.
 * A new portrait goes from PhotoManager through imagePickListener, is compressed off the main
 * thread and uploaded, and the first returned address is then sent with updateHeadPic. Network
 * replies come back through the onSuccess, onFailure, onNetUnavailable and onFinish callbacks,
 * keyed by task id.
 */
package com.melrifen.app.business.shopinfo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.model.eventbus.ShopInfoUpdateEvent;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.shipping_address.region.RegionPickerPopup;
import com.melrifen.app.business.shopinfo.photo.PhotoListener;
import com.melrifen.app.business.shopinfo.photo.PhotoManager;
import com.melrifen.app.business.user_home.api.UserInfoApi;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.model.personal_info.ImageItem;
import com.melrifen.app.model.personal_info.PersonalInfo;
import com.melrifen.app.model.personal_info.PersonalInfoData;
import com.melrifen.app.model.personal_info.UploadResultData;
import com.melrifen.app.file.AppFileUtil;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.user.PersonalInfoHolder;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.userhome.UserHomeRepository;
import com.melrifen.base.ui.CircleImageView;
import com.melrifen.base.util.ActivityLauncher;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle3.LifecycleProvider;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.runtime.Permission;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户资料页面（头像、昵称、性别、手机号、QQ、微信、地区）
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    private View rootView;
    private View portraitRow;
    private CircleImageView portraitImage;
    private View userNameRow;
    private TextView userNameText;
    private View sexRow;
    private TextView sexText;
    private RegionPickerPopup regionPopup;

    private View phoneRow;
    private TextView phoneText;
    private View qqRow;
    private TextView qqText;
    private View weixinRow;
    private TextView weixinText;

    /**
     * Cached profile shown on this screen. It is null until PersonalInfoHolder has one or task 115
     * succeeds, and every edit click returns early while it is null.
     */
    private PersonalInfo personalInfo;
    private View regionRow;
    private TextView regionText;

    /**
     * Shared PhotoManager. Its state is saved and restored with the activity so that a crop or
     * camera result can still be handed to imagePickListener after recreation.
     */
    private PhotoManager imagePicker;
    /**
     * Set on the first successful task 116 and never cleared. finish reads it to tell the caller
     * and EventBus listeners that the profile changed.
     */
    private boolean infoChanged = false;
    private UserInfoApi userInfoApi;
    /**
     * Binds the compression Observable to this activity's lifecycle so its result is dropped once
     * the activity goes away.
     */
    private final LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);

    /**
     * Deep-link entry for the user info path. Unlike createIntent, it passes the intent through
     * JumpLoginRules.setNeedLogin.
     */
    @AppDeepLink("/mine/userinfo")
    public static Intent intentForLink(@NonNull Context context) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    /**
     * Applies a region chosen in the picker. An empty code is ignored. The label shows the new
     * text before the server answers and is not changed back if the update fails.
     */
    public void onRegionSelected(String regionCode, String strPortions) {
        if (!TextUtils.isEmpty(regionCode)) {
            regionText.setText(strPortions);
            updateRegion(regionCode);
        }
    }

    /**
     * The event and the result are set before super.finish so the caller receives RESULT_OK. When
     * nothing was saved, no result is set here.
     */
    @Override
    public void finish() {
        if (infoChanged) {
            EventBus.getDefault().post(new ShopInfoUpdateEvent());
            setResult(RESULT_OK);
        }
        super.finish();
    }

    /**
     * Every result is passed to the photo picker along with imagePickListener. Separately, request
     * code 20 with RESULT_OK from an edit screen fetches the profile again so the rows show the
     * saved values.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.error("test", "requestCode=" + requestCode + " ,resultCode=" + resultCode + " ,data=" + data);
        if (imagePicker != null)
            imagePicker.onActivityResult(imagePickListener, requestCode, resultCode, data);
        if (requestCode == 20 && resultCode == RESULT_OK) {
            initData();
        }
    }

    /**
     * Rows are matched by id, but the dialog buttons are compared by reference, because
     * showPictureDialog assigns fresh views to those fields each time it builds the dialog. Before
     * the first dialog those fields are null and never equal a clicked view.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.v_portrait) {
            showPictureDialog();
        } else if (id == R.id.v_user_name) {
            if (personalInfo == null)
                return;
            // The edit screen is started with the current nickname, and its reply comes back under
            // request code 20.
            startActivityForResult(ShopInfoEditActivity.createIntent(this,
                    getString(R.string.shop_info_user_name), personalInfo.getNickname(), 2),
                    20);
        } else if (id == R.id.v_qq) {
            if (personalInfo == null)
                return;
            startActivityForResult(ShopInfoEditActivity.createIntent(this,
                    getString(R.string.shop_info_qq), personalInfo.getQq(), 3),
                    20);
        } else if (id == R.id.v_weixin) {
            if (personalInfo == null)
                return;
            startActivityForResult(WeChatInfoActivity.createIntent(this),
                    20);
        } else if (id == R.id.v_sex) {
            if (personalInfo == null)
                return;
            startActivityForResult(ShopInfoSexActivity.createIntent(this, personalInfo.getSex()),
                    20);
        } else if (v == albumText) {
            dismissPictureDialog();
            // Album cropping runs only inside the action that the permission request invokes,
            // after storage access is granted.
            PermissionUtil.getInstance().requestPermissions(UserInfoActivity.this, new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    imagePicker.cropSystemAlbum(ActivityLauncher.ofActivity(UserInfoActivity.this), 1, 1, 750, 750);
                }
            }, ResourceUtil.getStringRes(R.string.permission_storage_tip), Permission.Group.STORAGE);
        } else if (v == takePictureText) {
            dismissPictureDialog();
            // The camera path requests the storage and camera groups together.
            PermissionUtil.getInstance().requestPermissionGroups(UserInfoActivity.this, new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    imagePicker.takeCroppedPhoto(ActivityLauncher.ofActivity(UserInfoActivity.this), 1, 1, 750, 750);
                }
            }, ResourceUtil.getStringRes(R.string.permission_storage_tip), Permission.Group.STORAGE, Permission.Group.CAMERA);
        } else if (v == cancelText) {
            dismissPictureDialog();
        } else if (id == R.id.v_region) {
            showRegionPopup();
        }
    }

    /**
     * restoreState runs before any picker result can arrive. initView must run before bindUserInfo
     * because binding writes into the views it looks up. Without a cached profile, a loading
     * dialog covers the screen until onFinish dismisses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_detail);

        personalInfo = PersonalInfoHolder.getInstance().getPersonalInfo();
        imagePicker = PhotoManager.getInstance(this);
        imagePicker.restoreState(savedInstanceState);
        userInfoApi = new UserInfoApi(this, instanceTag);

        initView();
        if (personalInfo == null) {
            LoadingDialog.getInstance().showDefaultLoading(this);
            initData();
        } else {
            bindUserInfo();
        }
    }

    /**
     * Cancels this screen's requests, releases the picker and closes any loading dialog, region
     * popup or picture dialog so that none of them outlives the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (userInfoApi != null) {
            userInfoApi.cancelAll();
        }
        if (imagePicker != null) {
            imagePicker.release();
        }
        LoadingDialog.getInstance().dismissLoading();
        AndroidUtil.dismissPopup(regionPopup);
        dismissPictureDialog();
    }

    /**
     * The three task ids handled in onSuccess all show the same generic error toast. Other ids are
     * left to the base class.
     */
    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        if (task == null) {
            return;
        }
        int taskId = task.getId();
        if (taskId == 115) {
            toast(getString(R.string.request_err));
        } else if (taskId == 116) {
            toast(getString(R.string.request_err));
        } else if (taskId == 117) {
            toast(getString(R.string.request_err));
        }
    }

    /**
     * Hides the loading dialog whenever a task finishes, whichever request showed it.
     */
    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        LoadingDialog.getInstance().dismissLoading();
    }

    /**
     * Mirrors onFailure for the same three task ids, showing the no-network text instead.
     */
    @Override
    public void onNetUnavailable(boolean isConnected, OKHttpTask task) {
        super.onNetUnavailable(isConnected, task);
        if (task == null) {
            return;
        }
        int taskId = task.getId();
        if (taskId == 115) {
            toast(getString(R.string.no_net_tip));
        } else if (taskId == 116) {
            toast(getString(R.string.no_net_tip));
        } else if (taskId == 117) {
            toast(getString(R.string.no_net_tip));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (imagePicker != null) {
            imagePicker.saveState(outState);
        }
    }

    /**
     * Task 115 goes to handlePersonalInfoResult. Task 116 marks infoChanged on success and may
     * refresh the portrait from a local file. Task 117 takes the first string of the upload result
     * and sends it with updateHeadPic, together with the File held as that task's local object.
     */
    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }
        int taskId = task.getId();
        if (taskId == 115) {
            handlePersonalInfoResult(result);
        } else if (taskId == 116) {
            if (result == null) {
                return;
            }
            BaseResult resultData = (BaseResult) result.resultObj;
            if (resultData == null || !resultData.isSuccess()) {
                toast(getString(R.string.shop_info_update_fail));
            } else {
                if (!infoChanged) {
                    infoChanged = true;
                }

                // The portrait is redrawn from disk only when the task carries a Boolean true
                // local object and a File in obj1. Any other successful update leaves the current
                // image in place.
                if (task.getLocalObj() instanceof Boolean && (Boolean) task.getLocalObj()) {
                    if (portraitImage != null && task.getObj1() instanceof File) {
                        ImageLoaderUtil.getInitializedLoader().displayImage("file://" + ((File) task.getObj1()).getAbsolutePath(), portraitImage, ImageLoaderUtil.createFadeInOptions(R.drawable.icon_default_user_portrait));
                    }
                }

                toast(getString(R.string.user_info_save_success));
            }
        } else if (taskId == 117) {
            if (result == null) {
                return;
            }
            UploadResultData uploadResultData = (UploadResultData) result.resultObj;
            if (uploadResultData == null || !uploadResultData.isSuccess()) {
                toast(getString(R.string.request_err));
            } else {
                // Only the first entry is used, and an empty or missing list counts as a failure.
                ArrayList<String> arr = uploadResultData.getData();
                if (arr == null || arr.isEmpty()) {
                    toast(getString(R.string.request_err));
                } else {
                    if (userInfoApi != null) {
                        LoadingDialog.getInstance().showDefaultLoading(this);
                        // The loading dialog is shown again for the follow-up request. The File
                        // cast assumes the upload task's local object is the compressed file.
                        userInfoApi.updateHeadPic(UserSession.getInstance().getUserId(), arr.get(0), (File) task.getLocalObj(), httpCallback);
                    }
                }
            }
        }
    }

    /**
     * Exceptions from dismiss are swallowed so that onDestroy and the click handlers can call this
     * whatever state the dialog window is in.
     */
    private void dismissPictureDialog() {
        try {
            if (pictureDialog != null) {
                pictureDialog.dismiss();
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Only single picks and camera results lead to an upload, and both go through
     * compressAndUploadPhoto. Camera results ignore the passed list and read the file from
     * imagePicker.getPhotoFile(true). The multi, custom and cancel callbacks do nothing.
     */
    private PhotoListener imagePickListener = new PhotoListener() {
        @Override
        public void onImagePicked(String file) {
            LogUtil.error("test", "file=" + file);
            compressAndUploadPhoto(file);
        }

        @Override
        public void onMultiPicked(ArrayList<ImageItem> selectList) {

        }

        @Override
        public void onCameraImages(ArrayList<ImageItem> selectList) {
            File photoFile = imagePicker.getPhotoFile(true);
            LogUtil.error("test", "camera file:", photoFile != null ? photoFile.getAbsolutePath() : "file is null");
            if (photoFile != null) {
                compressAndUploadPhoto(photoFile.getAbsolutePath());
            }
        }

        @Override
        public void onCameraMultiPicked(ArrayList<ImageItem> selectList) {

        }

        @Override
        public void onCustomCameraPicked(ArrayList<ImageItem> selectList) {

        }

        @Override
        public void onCameraFailed() {
            toast("拍照出现异常");
        }

        @Override
        public void onCustomCameraFailed() {

        }

        @Override
        public void onAlbumSelected(ArrayList<ImageItem> selectList) {

        }

        @Override
        public void onCameraCancelled() {

        }

        @Override
        public void onCustomCameraCancelled() {

        }

        @Override
        public void onAlbumCancelled() {

        }
    };

    /**
     * Picture dialog and its buttons are rebuilt by each showPictureDialog call and read by
     * onClick.
     */
    private Dialog pictureDialog;
    private TextView dialogTitleText;
    private TextView takePictureText;
    private TextView albumText;
    private TextView cancelText;

    /**
     * A dialog that is already on screen is kept. Otherwise a new one is built from
     * dialog_select_picture, with this activity as its click listener.
     */
    private void showPictureDialog() {
        if (pictureDialog != null && pictureDialog.isShowing())
            return;

        pictureDialog = new Dialog(this, R.style.MyDialog);
        View p_setting_view = getLayoutInflater().inflate(R.layout.dialog_select_picture, null);
        dialogTitleText = (TextView) p_setting_view.findViewById(R.id.tv_title);
        takePictureText = (TextView) p_setting_view.findViewById(R.id.tv_take_picture);
        albumText = (TextView) p_setting_view.findViewById(R.id.tv_album);
        cancelText = (TextView) p_setting_view.findViewById(R.id.tv_cancel);

        dialogTitleText.setText(getString(R.string.shop_info_change_portrait));
        takePictureText.setOnClickListener(this);
        albumText.setOnClickListener(this);
        cancelText.setOnClickListener(this);

        pictureDialog.setContentView(p_setting_view);
        pictureDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = pictureDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is 90% of the screen width, truncated to int: a 1080-pixel-wide screen gives 972.
        lp.width = (int) (0.9 * AndroidUtil.getScreenWidth(this));
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);// 设置对话框显示在底部
        dialogWindow.setWindowAnimations(R.style.dialog_anim_bottom); // 设置窗口弹出动画
        try {
            pictureDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Empty nickname, QQ and WeChat values fall back to a shared placeholder, while the phone is
     * shown as is. The region name is resolved through a callback, so regionText is checked again
     * inside it.
     */
    private void bindUserInfo() {
        if (personalInfo == null) {
            return;
        }
        String emptyText = ResourceUtil.getStringRes(R.string.shop_info_empty_text);
        ImageLoaderUtil.getInitializedLoader().displayImage(personalInfo.getHeadPic(), portraitImage, ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_user_portrait));

        String name = personalInfo.getConsignee();
        if (!TextUtils.isEmpty(name) && name.length() > 8) {
            name = name.substring(0, 8);
        }

        userNameText.setText(TextUtils.isEmpty(personalInfo.getNickname()) ? emptyText : personalInfo.getNickname());

        String sex = personalInfo.getSex();
        LogUtil.error("test", "sex=" + sex);
        // Sex code "1" maps to the boy text and "2" to the girl text. Null or any other value
        // shows the unknown text.
        if ("1".equals(sex)) {
            sex = getString(R.string.shop_info_sex_boy);
        } else if ("2".equals(sex)) {
            sex = getString(R.string.shop_info_sex_girl);
        } else {
            sex = getString(R.string.shop_info_sex_unkown);
        }
        sexText.setText(sex);

        phoneText.setText(personalInfo.getMobilePhone());

        qqText.setText(TextUtils.isEmpty(personalInfo.getQq()) ? emptyText : personalInfo.getQq());
        weixinText.setText(!TextUtils.isEmpty(personalInfo.getWechatDesc()) ? personalInfo.getWechatDesc() : emptyText);
        CommonHelper.resolveRegionName(this, personalInfo.getRegionId(), regionDesc -> {
            if (regionText != null) {
                regionText.setText(TextUtils.isEmpty(regionDesc) ? getString(R.string.shop_info_region_empty) : regionDesc);
            }
        });
    }

    /**
     * The popup is created once, with the region id known at that moment, and the same instance is
     * reused on later opens.
     */
    private void showRegionPopup() {
        if (rootView == null) {
            return;
        }
        String region = personalInfo == null ? "" : personalInfo.getRegionId();
        if (regionPopup == null) {
            regionPopup = new RegionPickerPopup(this, region);
        }
        regionPopup.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * userInfoApi is rebuilt only if it is null. Unlike the fetch and the upload, no loading
     * dialog is shown here.
     */
    private void updateRegion(String regionId) {
        if (userInfoApi == null) {
            userInfoApi = new UserInfoApi(this, instanceTag);
        }

        userInfoApi.updateRegion(UserSession.getInstance().getUserId(), regionId, httpCallback);
    }

    /**
     * Compression and saving run on the io scheduler. The saved name carries the current time in
     * milliseconds, so repeated picks write separate files. A null save result becomes an error
     * for ErrorReporter.fatalErrorHandler, and a saved file is uploaded on the main thread.
     */
    @SuppressLint("CheckResult")
    private void compressAndUploadPhoto(String file) {
        if (TextUtils.isEmpty(file)) {
            return;
        }
        Observable.create((ObservableOnSubscribe<File>) emitter -> {
            File saveFile = AppFileUtil.saveCompressImage(file, String.format(Locale.getDefault(), "user_photo_%d.jpg", System.currentTimeMillis()));
            if (saveFile != null) {
                emitter.onNext(saveFile);
                emitter.onComplete();
            } else {
                emitter.onError(new Throwable("UserInfo page AppFileUtil.saveCompressImage() file is null"));
            }
        }).subscribeOn(Schedulers.io())
                .compose(lifecycleProvider.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((File obj) -> {
                    uploadPortrait(obj);
                }, ErrorReporter.fatalErrorHandler);
    }

    /**
     * Checks the activity again because the compressed file can arrive after the user has left.
     * The loading dialog stays up until onFinish.
     */
    @MainThread
    private void uploadPortrait(File file) {
        if (AndroidUtil.isActivityFinishing(this)) {
            return;
        }
        if (file == null) {
            return;
        }
        if (userInfoApi == null) {
            userInfoApi = new UserInfoApi(this, instanceTag);
        }
        LoadingDialog.getInstance().showDefaultLoading(this);
        userInfoApi.uploadUserAvatar(UserSession.getInstance().getUserId(), file, httpCallback);
    }

    /**
     * Requests the current user's profile. It is reached from onCreate when nothing is cached and
     * from onActivityResult after an edit screen returns RESULT_OK.
     */
    private void initData() {
        if (userInfoApi == null) {
            userInfoApi = new UserInfoApi(this, instanceTag);
        }
        userInfoApi.getUserInfo(UserSession.getInstance().getUserId(), httpCallback);
    }

    /**
     * Clears the title and wires every row to onClick. The phone row has no branch there, so
     * tapping it does nothing.
     */
    private void initView() {
        if (getTopBar() != null) {
            getTopBar().setTitle("");
        }
        rootView = findViewById(R.id.root);

        portraitRow = findViewById(R.id.v_portrait);
        portraitImage = (CircleImageView) findViewById(R.id.iv_portrait);
        userNameRow = findViewById(R.id.v_user_name);
        userNameText = (TextView) findViewById(R.id.tv_user_name);
        sexRow = findViewById(R.id.v_sex);
        sexText = (TextView) findViewById(R.id.tv_sex);
        phoneRow = findViewById(R.id.v_phone);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        qqRow = findViewById(R.id.v_qq);
        qqText = (TextView) findViewById(R.id.tv_qq);
        weixinRow = findViewById(R.id.v_weixin);
        weixinText = (TextView) findViewById(R.id.tv_weixin);
        regionText = (TextView) findViewById(R.id.tv_region);
        regionRow = findViewById(R.id.v_region);
        regionRow.setOnClickListener(this);
        portraitRow.setOnClickListener(this);
        userNameRow.setOnClickListener(this);
        sexRow.setOnClickListener(this);
        phoneRow.setOnClickListener(this);
        qqRow.setOnClickListener(this);
        weixinRow.setOnClickListener(this);
    }

    /**
     * A valid profile replaces the field, is stored through UserHomeRepository and is bound to the
     * views. A missing, failed or empty result only shows the error toast and keeps the previous
     * data.
     */
    private void handlePersonalInfoResult(OKResponseResult result) {
        if (result == null) {
            return;
        }
        PersonalInfoData resultData = (PersonalInfoData) result.resultObj;
        if (resultData == null || !resultData.isSuccess()) {
            toast(getString(R.string.request_err));
        } else {
            PersonalInfo personalInfo = resultData.getData();
            if (personalInfo == null) {
                toast(getString(R.string.request_err));
            } else {
                // The local variable shadows the field, so this is needed to update the activity's
                // copy.
                this.personalInfo = personalInfo;
                UserHomeRepository.getInstance().savePersonalInfo(this.personalInfo);
                bindUserInfo();
            }
        }
    }

    /**
     * Plain intent, without the JumpLoginRules step that intentForLink adds.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, UserInfoActivity.class);
    }

}
