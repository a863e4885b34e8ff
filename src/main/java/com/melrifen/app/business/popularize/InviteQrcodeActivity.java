/*
 * Shows an invite code on two swipeable pages and lets the user save or share whichever page is
 * selected. The view model loads the code data; each result refreshes the pager, and the page
 * binder then fills page 0 by loading the image URL and page 1 by generating a QR bitmap from the
 * link. Save and share reuse a cached file when one exists. Otherwise they resolve the page's
 * ImageView on the main thread, ask for storage permission, and on an IO thread copy the view's
 * drawable into a throwaway layout, render it to a bitmap and write it to DCIM. The selected page
 * is kept in showXcxCode and survives recreation through the saved-state bundle.
 */
package com.melrifen.app.business.popularize;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.sharesdk.wechat.friends.Wechat;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.popularize.viewmodel.InviteQrCodeUiModel;
import com.melrifen.app.common.image_loader.glide.GlideImageLoader;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.common.util.QrCodeUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.invite_qrcode.InviteQrCodeData;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.common.share.ShareUtil;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.FileUtil;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.base.util.ViewUtils;
import com.tencent.bugly.crashreport.BuglyLog;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.viewpagerindicator.PagerSlidingTabStrip;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * 二维码推广邀请
 *
 */
public class InviteQrcodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Callback the adapter uses to fill a page's image once the page view is inflated and
     * attached.
     */
    interface CodeImageBinder {
        void bindImage(@NonNull ImageView imageView, int pagerPosition);
    }

    /**
     * Fixed two-page adapter whose page views act as their own key objects; it holds no data and
     * leaves content to the binder.
     */
    class CodePagerAdapter extends PagerAdapter {

        private CodeImageBinder binder;

        CodePagerAdapter(CodeImageBinder binder) {
            this.binder = binder;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate both
            // pages, so the binder runs again with the freshly loaded codeData.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the inflated view itself, so identity comparison is enough.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        @Nullable
        public CharSequence getPageTitle(int position) {
            // Titles follow the same position mapping as pageIndexFor and the binder: 0 is the xcx
            // code, 1 is the QR code.
            switch (position) {
                case 0: {
                    return ResourceUtil.getStringRes(R.string.user_xcx_code_title);
                }
                case 1: {
                    return ResourceUtil.getStringRes(R.string.user_qrcode_title);
                }
                default: {
                    return "";
                }
            }
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View item = LayoutInflater.from(container.getContext()).inflate(R.layout.item_invite_qrcode, container, false);
            // The page position is tagged on the root view so findCodeImageView can later pick
            // this page out of the ViewPager's children.
            item.setTag(R.id.tag_code_image, position);
            // The view is attached before binding, so it is already a ViewPager child by the time
            // the binder runs.
            container.addView(item);
            ImageView image = item.findViewById(R.id.iv_image);
            // Pages without an iv_image view, or an adapter built without a binder, are shown
            // empty.
            if (image != null && binder != null) {
                binder.bindImage(image, position);
            }
            return item;
        }

        @Override
        public int getCount() {
            // Must stay in step with getPageTitle and the binder switch in initCodePager, which
            // handle only positions 0 and 1.
            return 2;
        }
    }

    // =============================================== 静态方法 start  =======================================

    public static Intent createIntent(Context context, String url) {
        // Only sets the URL extra, unlike intentForLink, which also marks the intent as needing
        // login.
        Intent intent = new Intent(context, InviteQrcodeActivity.class);
        intent.putExtra(BUND_KEY_URL, url);
        return intent;
    }

    /**
     * 进入InviteQrcodeActivity的Intent
     */
    @AppDeepLink("/shop/qrcode")
    public static Intent intentForLink(@NonNull Context context, @NonNull Bundle bundle) {
        Intent intent = new Intent(context, InviteQrcodeActivity.class);
        // The deep-link bundle's "url" value is copied into the same extra that createIntent uses.
        intent.putExtra(BUND_KEY_URL, bundle.getString("url"));
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    // =============================================== 静态方法 end  =======================================

    private static final String BUND_KEY_URL = ".qrcode_url";
    /**
     * Used both as an intent extra and as the saved-state key for the selected page.
     */
    private static final String BUND_KEY_SHOW_XCX_CODE = ".show_xcx_code";
    /**
     * Static, so one lock is shared by every instance; it serialises the check-then-create in
     * getOrCreateCodeFile.
     */
    private static final Object lock = new Object();
    /**
     * Weak references keep pages that the adapter destroys from being held alive; when one is
     * cleared, prepareCodeImage looks the view up again.
     */
    private WeakReference<ImageView> xcxImageRef;
    private WeakReference<ImageView> qrcodeImageRef;
    private InviteQrCodeData codeData;
    private LoadingHelp loadingHelper;
    private CodePagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabIndicator;
    private ViewPager viewPager;
    private View wechatView;
    private TextView saveView;
    private Disposable saveDisposable;
    private Disposable shareDisposable;
    /**
     * Files already written for each page. While a file still exists, save and share reuse it
     * instead of rendering it again.
     */
    private File xcxFile;
    private File qrcodeFile;
    /**
     * True when page 0 is selected. It is updated by the page listener and written to the saved
     * state.
     */
    private boolean showXcxCode = true;
    @NonNull
    private InviteQrCodeUiModel uiModel;

    /**
     * The save and share chains are composed with bindToLifecycle from this provider, so their
     * subscriptions end with the activity's lifecycle.
     */
    private final com.trello.rxlifecycle3.LifecycleProvider<Lifecycle.Event> lifecycleSubject = AndroidLifecycle.createLifecycleProvider(this);

    @Override
    public void onClick(View v) {
        // Both buttons act on the page selected at the moment of the click.
        switch (v.getId()) {
            case R.id.tv_save: {
                saveCodeToAlbum(showXcxCode);
                break;
            }
            case R.id.v_wechat: {
                shareTo(Wechat.NAME, showXcxCode);
                break;
            }
            default: {

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiModel = ViewModelProviders.of(this).get(InviteQrCodeUiModel.class);
        // On a first launch no bundle is passed, so only the intent is read; after recreation the
        // saved bundle is passed as well. In both cases the field's initial true is the default.
        if (savedInstanceState == null) {
            showXcxCode = AndroidUtil.getBooleanExtra(null, getIntent(), BUND_KEY_SHOW_XCX_CODE, showXcxCode);
        } else {
            showXcxCode = AndroidUtil.getBooleanExtra(savedInstanceState, getIntent(), BUND_KEY_SHOW_XCX_CODE, showXcxCode);
        }
        // Captured so the anonymous retry listener can call back into this activity.
        final InviteQrcodeActivity activity = this;
        loadingHelper = new LoadingHelp.Builder(this)
                .build();

        loadingHelper.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                activity.initData();
            }
        });
        // The layout is wrapped by the loading helper so loading, error and content states can be
        // switched over it.
        View rootView = loadingHelper.inflateAndWrapDefault(R.layout.activity_invite_qrcode);
        setContentView(rootView);
        // Views are set up before loading starts and before observing, so the pager exists when
        // the first result is delivered.
        initView();
        initData();
        observeData(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposeQuietly(saveDisposable);
        disposeQuietly(shareDisposable);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(BUND_KEY_SHOW_XCX_CODE, showXcxCode);
    }

    private void disposeQuietly(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private void observeData(@NonNull LifecycleOwner owner) {
        // Each result pairs a one-shot event holding the command state with the loaded data.
        // getContentIfNotHandled returns null for an event that has already been consumed, so a
        // re-observed value is not applied twice.
        uiModel.resultLiveData.observe(owner, result -> {
            if (result == null || result.first == null) {
                return;
            }
            CommandState state = result.first.getContentIfNotHandled();
            if (state == null) {
                return;
            }
            // The last argument tells the binder whether non-empty data is present, which lets it
            // choose between content and empty or error views.
            ViewStateBinder.bindLoadingState(loadingHelper, state, result.second != null && !result.second.isEmpty());
            // codeData is replaced even when null, because the page binder reads this field
            // whenever pages are re-instantiated.
            this.codeData = result.second;
            if (codeData != null) {
                refreshPager(codeData);
            }
        });
    }

    private void refreshPager(InviteQrCodeData data) {
        // With no usable data the pages are left as they are.
        if (data == null || data.isEmpty()) {
            return;
        }
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        if (viewPager != null) {
            // Reselects the remembered page after a rebuild. onPageSelected then writes the same
            // value back into showXcxCode.
            viewPager.setCurrentItem(pageIndexFor(showXcxCode));
        }
    }

    private void initData() {
        // Results come back asynchronously through resultLiveData, which observeData handles.
        uiModel.loadInviteQrCode();
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().setTitle(R.string.invite_qrcode);
        }
        initCodePager();
        wechatView = findViewById(R.id.v_wechat);
        wechatView.setOnClickListener(this);
        saveView = findViewById(R.id.tv_save);
        saveView.setOnClickListener(this);
    }

    private int pageIndexFor(boolean isXcxCode) {
        return isXcxCode ? 0 : 1;
    }

    private void initCodePager() {
        tabIndicator = findViewById(R.id.tab_indicator);
        viewPager = findViewById(R.id.view_pager);
        // Sends each instantiated page to its loader by position; other positions are ignored.
        pagerAdapter = new CodePagerAdapter((imageView, pagerPosition) -> {
            switch (pagerPosition) {
                case 0: {
                    showXcxCode(imageView);
                    break;
                }
                case 1: {
                    showQrCode(imageView);
                    break;
                }
                default: {

                }
            }
        });
        viewPager.setAdapter(pagerAdapter);
        // The tab strip takes its titles from the adapter's getPageTitle.
        tabIndicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Any page other than 0 counts as the QR page, which is what save and share act
                // on.
                showXcxCode = i == 0;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * 显示小程序码图片
     */
    private void showXcxCode(ImageView imageView) {
        // If data has not arrived yet, the page stays empty until refreshPager rebuilds it.
        if (codeData == null || imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(codeData.getXcxImg())) {
            ToastUtil.showSimpleToast(ResourceUtil.getStringRes(R.string.user_xcx_code_url_empty_tip));
            return;
        }
        // The view is remembered so generateCodeFile can later copy whatever drawable it holds.
        xcxImageRef = new WeakReference<>(imageView);
        final int codeSize = ResourceUtil.getDimen(R.dimen.invite_code_image_size);
        // The same dimension is used for width and height, giving a square request.
        GlideImageLoader.loadImage(imageView, codeSize, codeSize, codeData.getXcxImg(), 0);
        BuglyLog.i("inviteCode", "showXcxCode() url:" + codeData.getXcxImg());
    }

    /**
     * 显示二维码图片
     */
    private void showQrCode(final ImageView imageView) {
        if (codeData == null || imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(codeData.getQrcodeUrl())) {
            ToastUtil.showSimpleToast(ResourceUtil.getStringRes(R.string.user_qrcode_url_empty_tip));
            return;
        }
        // Remembered before generation starts, so save and share can reach this view even while
        // the bitmap is still being built.
        qrcodeImageRef = new WeakReference<>(imageView);
        final int qrcodeSize = ResourceUtil.getDimen(R.dimen.invite_code_image_size);
        // Generation is asynchronous; the bitmap is set directly in onBitmapReady, while onFailure
        // posts its toast to the UI thread.
        QrCodeUtil.generateQrAsync(codeData.getQrcodeUrl(), qrcodeSize, null, new QrCodeUtil.OnBitmapReadyListener() {

            @Override
            public void onBitmapReady(Bitmap bitmap) {
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
                BuglyLog.i("inviteCode", "showQrCode() success");
            }

            @Override
            public void onFailure() {
                runOnUiThread(() -> ToastUtil.showSimpleToast(ResourceUtil.getStringRes(R.string.user_qrcode_create_fail_tip)));
                if (codeData != null) {
                    BuglyLog.i("inviteCode", "showQrCode() fail, url:" + codeData.getQrcodeUrl());
                }
            }
        });
    }

    /**
     * 分享到微信
     *
     * @param platformName 要分享的平台
     */
    private void shareTo(final String platformName, final boolean isXcxCode) {
        // Fast path: when the file for this page is already on disk, it is shared right away
        // without asking for permission.
        File codeFile = isXcxCode ? xcxFile : qrcodeFile;
        if (FileUtil.isExistingFile(codeFile)) {
            toastById(R.string.invite_qrcode_wechat_tip);
            ShareUtil.shareToPlatformNoPrefixWithListener(this, platformName, null, null, null, null, codeFile, null);
        } else {
            // Resolves the ImageView on the main thread now, because the worker thread later only
            // reads the stored weak reference.
            prepareCodeImage(isXcxCode);
            PermissionUtil.getInstance().requestPermissions(this, permissions -> {
                // Cancels any share still in flight, so only the latest tap delivers a result.
                disposeQuietly(shareDisposable);
                // File creation runs on an IO thread, and the result is delivered on the main
                // thread.
                shareDisposable = Observable.create((ObservableOnSubscribe<File>) emitter -> {
                    File file = getOrCreateCodeFile(isXcxCode);
                    if (file != null) {
                        emitter.onNext(file);
                        emitter.onComplete();
                    } else {
                        // A missing file becomes an error, which the error consumer reports and
                        // turns into the save_fail toast.
                        emitter.onError(new RuntimeException("shareTo() file is null"));
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .compose(lifecycleSubject.bindToLifecycle())
                        .subscribe((Consumer<File>) file -> {
                            if (file != null) {
                                toastById(R.string.invite_qrcode_wechat_tip);
                                ShareUtil.shareToPlatformNoPrefixWithListener(this, platformName, null, null, null, null, file, null);
                            } else {
                                toast(ResourceUtil.getStringRes(R.string.save_fail));
                            }
                        }, (Consumer<Throwable>) t -> {
                            ErrorReporter.reportThrowableIfNotNull(new RuntimeException("shareTo() error:" + t));
                            toast(ResourceUtil.getStringRes(R.string.save_fail));
                        });
            }, ResourceUtil.getStringRes(R.string.permission_storage_tip), com.yanzhenjie.permission.runtime.Permission.Group.STORAGE);
        }

    }

    private void prepareCodeImage(boolean isXcxCode) {
        // Looks the view up again only when no reference is held or the old one has been cleared.
        // For example, a cleared QR reference leads to findCodeImageView(viewPager, 1), and
        // whatever it returns, null included, is stored.
        WeakReference<ImageView> imageRef = isXcxCode ? xcxImageRef : qrcodeImageRef;
        if (imageRef == null || imageRef.get() == null) {
            WeakReference<ImageView> ref = new WeakReference<>(findCodeImageView(viewPager, pageIndexFor(isXcxCode)));
            if (isXcxCode) {
                xcxImageRef = ref;
            } else {
                qrcodeImageRef = ref;
            }
        }
    }

    /**
     * Scans the pager's current children for the one tagged with this position. It returns null
     * for a null pager, a negative position, a pager with no children, or no match.
     */
    private ImageView findCodeImageView(ViewPager viewPager, int pagerPosition) {
        if (viewPager == null) {
            return null;
        }
        if (pagerPosition < 0) {
            return null;
        }
        int childCount = viewPager.getChildCount();
        if (childCount < 1) {
            return null;
        }
        for (int i = 0; i < childCount; i++) {
            View child = viewPager.getChildAt(i);
            if (child != null) {
                Object pagerTag = child.getTag(R.id.tag_code_image);
                // Children without an Integer tag under tag_code_image are skipped.
                if (pagerTag instanceof Integer) {
                    int pagePosition = (int) pagerTag;
                    if (pagePosition == pagerPosition) {
                        return child.findViewById(R.id.iv_image);
                    }
                }

            }
        }
        return null;
    }

    /**
     * Runs on the main thread because it reads view references and shows toasts before handing
     * work to the IO thread.
     */
    @MainThread
    private void saveCodeToAlbum(boolean isXcxCode) {
        File codeFile = isXcxCode ? xcxFile : qrcodeFile;
        // An existing file counts as already saved, so success is reported without writing again.
        if (FileUtil.isExistingFile(codeFile)) {
            toast(ResourceUtil.getStringRes(R.string.save_success));
        } else {
            prepareCodeImage(isXcxCode);
            PermissionUtil.getInstance().requestPermissions(this, permissions -> {
                // Uses the application context so the toast does not depend on this activity.
                ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.save_ing));
                // Cancels any earlier save chain, so only the most recent tap reports its result.
                disposeQuietly(saveDisposable);
                saveDisposable = Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                    File file = getOrCreateCodeFile(isXcxCode);
                    // Emits false rather than an error for a missing file, so the success consumer
                    // shows save_fail.
                    emitter.onNext(file != null);
                    emitter.onComplete();
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .compose(lifecycleSubject.bindToLifecycle())
                        .subscribe((Consumer<Boolean>) success -> toast(ResourceUtil.getStringRes(success == Boolean.TRUE ? R.string.save_success : R.string.save_fail)),
                                (Consumer<Throwable>) t -> {
                                    ErrorReporter.reportThrowableIfNotNull(new RuntimeException("saveCodeImageToDCIM() error:" + t));
                                    toast(ResourceUtil.getStringRes(R.string.save_fail));
                                });
            }, ResourceUtil.getStringRes(R.string.permission_storage_tip), com.yanzhenjie.permission.runtime.Permission.Group.STORAGE);
        }
    }

    @Nullable
    @WorkerThread
    private File getOrCreateCodeFile(boolean isXcxCode) {
        // Save and share can both reach this point on IO threads; the lock makes the second caller
        // find the file the first one wrote instead of rendering it again.
        synchronized (lock) {
            File codeFile = isXcxCode ? xcxFile : qrcodeFile;
            if (FileUtil.isExistingFile(codeFile)) {
                return codeFile;
            }
            // A null result is stored too, so the next call tries again.
            File file = generateCodeFile(isXcxCode);
            if (isXcxCode) {
                xcxFile = file;
            } else {
                qrcodeFile = file;
            }
            return file;
        }
    }

    @WorkerThread
    private File generateCodeFile(boolean isXcxCode) {
        // Copies the page's drawable through its ConstantState into a fresh view inflated from the
        // same item layout with the application context, then renders that copy's parent to a
        // bitmap. The on-screen ImageView itself is never drawn from this thread.
        WeakReference<ImageView> imageRef = isXcxCode ? xcxImageRef : qrcodeImageRef;
        if (imageRef != null && imageRef.get() != null) {
            ImageView imageView = imageRef.get();
            // Covers the reference being cleared between the check above and this get().
            if (imageView == null) {
                ErrorReporter.reportThrowable(new RuntimeException("saveCodeFile() error: reference is null"));
                return null;
            }
            Drawable drawable = imageView.getDrawable();
            if (drawable == null) {
                BuglyLog.i("inviteCode", "saveCodeFile() isXcxCode:" + isXcxCode);
                ErrorReporter.reportThrowable(new RuntimeException("saveCodeFile() generate code image error: imageView.getDrawable() == null"));
                return null;
            }
            // Without a ConstantState no independent copy of the drawable can be made.
            Drawable.ConstantState drawableState = drawable.getConstantState();
            if (drawableState == null) {
                ErrorReporter.reportThrowable(new RuntimeException("saveCodeFile() generate code image error: drawable has no constant state"));
                return null;
            }
            View codeView = LayoutInflater.from(AppGlobal.getApplication()).inflate(R.layout.item_invite_qrcode, null);
            ImageView imageHolder = codeView.findViewById(R.id.iv_image);
            imageHolder.setImageDrawable(drawableState.newDrawable(AppGlobal.getApplication().getResources()));
            // The image's parent is rendered, so the bitmap includes the layout around the image.
            View cacheView = (View) imageHolder.getParent();
            Bitmap bitmap = ViewUtils.getDrawingCacheBitmap(cacheView);
            // Drops the throwaway view's reference to its own copy of the drawable.
            imageHolder.setImageDrawable(null);
            // A null bitmap yields a null file, which callers report as a failed save or share.
            return bitmap != null ? saveBitmapToFile(bitmap, buildFileName(isXcxCode)) : null;
        }
        // Reached when no reference was ever stored or the stored one has been cleared.
        ErrorReporter.reportThrowable(new RuntimeException("saveCodeFile() error: reference is null"));
        return null;
    }

    @NonNull
    private String buildFileName(boolean isXcxCode) {
        // Names the file after the hash of the source URL, so the same link always gives the same
        // name. For example, a hashCode of -12345 gives jxsg_invite_qrcode_-12345.jpg, and an
        // empty or missing URL falls back to the current time in milliseconds.
        String filename;
        if (codeData == null) {
            filename = "";
        } else {
            if (isXcxCode) {
                filename = codeData.getXcxImg();
            } else {
                filename = codeData.getQrcodeUrl();
            }
        }
        return String.format(Locale.getDefault(), "jxsg_invite_qrcode_%s.jpg", TextUtils.isEmpty(filename) ? String.valueOf(System.currentTimeMillis()) : String.valueOf(filename.hashCode()));
    }

    /**
     * 将bitmap保存为图片文件并通知媒体库扫描
     */
    @WorkerThread
    private File saveBitmapToFile(Bitmap bitmap, String filename) {
        try {
            // A null or recycled bitmap writes nothing and returns null.
            if (bitmap != null && !bitmap.isRecycled()) {
                File file = FileUtil.saveBitmapToDcim(AppGlobal.getApplication(), bitmap, filename);
                if (file != null) {
                    // Asks the media scanner to index the new file so it shows up in the gallery.
                    FileUtil.scanMediaFile(AppGlobal.getApplication(), Uri.fromFile(file));
                }
                return file;
            }
        } catch (Throwable t) {
            ErrorReporter.reportThrowableIfNotNull(t);
        }
        return null;
    }
}
