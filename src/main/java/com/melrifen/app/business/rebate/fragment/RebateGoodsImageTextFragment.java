/*
 * Shows a rebate goods item's name, a price, coupon and rebate text with a tappable share link,
 * and a grid of the goods' pictures that the user can tick, then shares them to WeChat friends or
 * Moments. An activity-scoped view model supplies share info, goods info, load state and one-shot
 * error events. bindGoodsInfo renders the text and builds the selectable image list on a
 * background thread, posting it into selectImages, which feeds the grid adapter. A share button
 * first records analytics and asks for storage permission. An RxJava chain then copies the ticked
 * images from the image loader's disk cache into DCIM, and shareWithImages picks text-only, direct
 * image or clipboard-plus-tip sharing. imageUris is compared by identity as the marker for
 * "nothing ticked", while an empty list means the copy failed.
 */
package com.melrifen.app.business.rebate.fragment;

import android.app.Dialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.business.rebate.RebateGoodsShareUiModel;
import com.melrifen.app.business.rebate.adapter.RebateSelectImageAdapter;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.common.share.ShareAppLauncher;
import com.melrifen.app.common.share.ShareUtil;
import com.melrifen.app.common.share.common.ShareCallback;
import com.melrifen.app.common.share.common.ShareChannel;
import com.melrifen.app.common.util.JXSGUtil;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.common.view.LastLineNoSpaceTextView;
import com.melrifen.app.common.view.LoadingStateHelper;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.model.rebate.RebateGoodsShareGoodsInfo;
import com.melrifen.app.model.rebate.RebateSelectImage;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.app.state.CommandState;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.CollectionUtils;
import com.melrifen.base.util.FileUtil;
import com.melrifen.base.util.LoadingDialogHelper;
import com.melrifen.base.util.ToastUtils2;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.Permission;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Handles the two share buttons through View.OnClickListener, and reports the chosen channel
 * through the ShareCallback method onShare.
 */
public class RebateGoodsImageTextFragment extends BaseFragment2 implements View.OnClickListener, ShareCallback {

    private LastLineNoSpaceTextView goodsNameView;
    private TextView contentView;
    private GridView pictureGrid;

    private TextView wxFriendsView;
    private TextView wxCircleView;

    /**
     * Obtained from the activity's ViewModel store, so any fragment of the same activity that asks
     * for this class gets the same instance and data.
     */
    private RebateGoodsShareUiModel uiModel;

    /**
     * Holds the grid's items. Tapping a cell flips the flag on the item object in place without
     * posting a new value, so the image pipeline later reads the user's ticks straight from these
     * objects.
     */
    private final MutableLiveData<ArrayList<RebateSelectImage>> selectImages = new MutableLiveData<>();
    private RebateSelectImageAdapter adapter;

    // Sentinel result: no image selected, share text only
    private final ArrayList<Uri> imageUris = new ArrayList<>();

    /**
     * Created lazily on the first multi-image Moments share and reused afterwards.
     */
    private Dialog tipDialog;
    /**
     * Built from the same owner the LiveData observers use, so bindToLifecycle stops the image
     * pipeline's emissions when that lifecycle ends.
     */
    private LifecycleProvider<Lifecycle.Event> lifecycleProvider;

    /**
     * Wraps the content layout so load state can switch between content, loading and error views,
     * with a retry hook.
     */
    private LoadingHelp loadingHelper;
    /**
     * Shows a success, failure or cancel toast for ShareUtil shares. The toasts use the
     * application context, so they do not depend on the fragment's activity.
     */
    private PlatformActionListener shareListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        uiModel = ViewModelProviders.of(activity).get(RebateGoodsShareUiModel.class);
        lifecycleProvider = AndroidLifecycle.createLifecycleProvider(getVisibleOwner());
        shareListener = new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ToastUtils2.showToast(JXSGApplication.getApplication(), ResourceUtils.getString(R.string.share_sucess));
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // 失败
                ToastUtils2.showToast(JXSGApplication.getApplication(), ResourceUtils.getString(R.string.share_fail));
            }

            @Override
            public void onCancel(Platform platform, int i) {
                //取消
                ToastUtils2.showToast(JXSGApplication.getApplication(), ResourceUtils.getString(R.string.share_cancel));
            }

        };
    }

    @Override
    protected void loadData() {
        // Initial loading and the error view's retry both go through uiModel.retry().
        uiModel.retry();
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The loading helper must exist before observers are registered, because applyLoadState
        // passes it to LoadingStateHelper.
        loadingHelper = new LoadingHelp.Builder(getContext()).build();
        View view = loadingHelper.inflateContentDefault(R.layout.fragment_rebate_goods_image_text_share);
        loadingHelper.setRetryListener(initRetryListener());
        // Views and the adapter are bound before observing, so values the LiveData already holds
        // find them in place when delivered.
        bindViews(view);
        observeData(getVisibleOwner());
        return view;
    }

    private LoadingHelp.RetryListener initRetryListener() {
        return new LoadingHelp.RetryListener() {
            @Override
            public void onRetry() {
                uiModel.retry();
            }
        };
    }

    private void bindViews(View inflateView) {
        if (inflateView == null) {
            return;
        }

        goodsNameView = (LastLineNoSpaceTextView) inflateView.findViewById(R.id.tv_goods_name);
        contentView = (TextView) inflateView.findViewById(R.id.tv_content);

        pictureGrid = (GridView) inflateView.findViewById(R.id.gv_pictures);
        // The list may still be null here. Later lists reach the adapter through the selectImages
        // observer calling setImages.
        adapter = new RebateSelectImageAdapter(activity, selectImages.getValue());
        pictureGrid.setAdapter(adapter);
        pictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onImageSelected(view, position);
            }
        });

        wxFriendsView = (TextView) inflateView.findViewById(R.id.tv_wx_friends);
        wxCircleView = (TextView) inflateView.findViewById(R.id.tv_wx_circle);

        wxFriendsView.setOnClickListener(this);
        wxCircleView.setOnClickListener(this);
    }

    private void observeData(@NonNull LifecycleOwner owner) {
        uiModel.getShareInfo().observe(owner, shareInfo -> showGoodsInfo(shareInfo));
        uiModel.getLoadState().observe(owner, state -> applyLoadState(state));
        uiModel.getErrorMessage().observe(owner, event -> showToastEvent(event));

        selectImages.observe(owner, new Observer<ArrayList<RebateSelectImage>>() {
            @Override
            public void onChanged(@Nullable ArrayList<RebateSelectImage> images) {
                if (adapter != null) {
                    adapter.setImages(images);
                }
            }
        });
    }

    /**
     * A null ShareInfo is ignored. The goods info is read from the model at delivery time rather
     * than passed with the event.
     */
    private void showGoodsInfo(ShareInfo shareInfo) {
        if (shareInfo != null) {
            bindGoodsInfo(shareInfo, uiModel.getGoodsInfo());
        }
    }

    private void applyLoadState(CommandState state) {
        // Tells the loading helper whether share info has already loaded, so it applies the state
        // knowing whether content exists.
        boolean exist = uiModel.getShareInfo().getValue() != null;
        LoadingStateHelper.applyLoadingState(loadingHelper, state, exist);
    }

    private void showToastEvent(SingleEvent event) {
        if (event == null) {
            return;
        }
        // getContentIfNotHandled yields the message only once, so a re-delivered event after
        // re-observing produces no second toast. The payload is cast to CharSequence.
        CharSequence errorMsg = (CharSequence) event.getContentIfNotHandled();
        if (errorMsg != null) {
            showToast(errorMsg);
        }
    }

    /**
     * Toggles one image's selection. The tapped cell's ViewHolder is updated directly instead of
     * reposting the list, so the grid is not rebound and the mutated item keeps the new flag.
     */
    private void onImageSelected(View itemView, int position) {
        if (itemView == null) {
            return;
        }

        if (selectImages != null && !CollectionUtils.isEmpty(selectImages.getValue())) {
            RebateSelectImage item = CollectionUtils.getItem(selectImages.getValue(), position);
            // A position with no matching item leaves everything unchanged.
            if (item == null) {
                return;
            }

            item.setSelect(!item.isSelect());
            Object tag = itemView.getTag();
            if (tag instanceof RebateSelectImageAdapter.ViewHolder) {
                RebateSelectImageAdapter.ViewHolder.updateSelection((RebateSelectImageAdapter.ViewHolder) tag, item.isSelect());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive after the activity is destroyed are ignored.
        if (AndroidUtils.isActivityDestroyed(activity)) {
            return;
        }

        int id = v.getId();
        // WeChat friends uses share medium 1 and Moments uses 2. These same ints drive the
        // platform and branch choice in shareWithImages and are passed to ShareAppLauncher.
        if (id == R.id.tv_wx_friends) {
            performShare(v, ShareChannel.WEIXIN_FRIEND);
            shareText(R.string.wechat_text, uiModel.getGoodsInfo());
            shareImages(1);
        } else if (id == R.id.tv_wx_circle) {
            performShare(v, ShareChannel.WEIXIN_CIRCLE);
            shareText(R.string.moment_text, uiModel.getGoodsInfo());
            shareImages(2);
        }
    }

    /**
     * Only records the share type and the chosen way for analytics; it sends nothing. Without
     * goods info, tracking is skipped.
     */
    private void shareText(int tipResId, RebateGoodsShareGoodsInfo goodsInfo) {
        if (goodsInfo == null) {
            return;
        }

        String shareType = ResourceUtils.getString(R.string.share_image_text);
        EventTracker.trackJdShareType(goodsInfo, shareType);
        String shareWay = getResString(tipResId);
        EventTracker.trackJdShareWay(goodsInfo, shareWay, shareType);
    }

    /**
     * Builds the DCIM file name from the URL's hashCode, which may be negative and then adds a
     * minus sign, plus the current time in milliseconds. Repeated shares of the same URL therefore
     * get distinct files. An empty URL puts the word "null" in place of the hash.
     */
    private String buildImageFileName(String url) {
        return String.format(Locale.getDefault(), "jxsg_rebate_goods_text_%s_%d.png",
                TextUtils.isEmpty(url) ? "null" : String.valueOf(url.hashCode()), System.currentTimeMillis());
    }

    private void shareImages(final int shareMedium) {
        // Only a granted-permission action is supplied, so the share continues only through
        // onPermissionGranted.
        PermissionUtil.getInstance().requestPermissions(getContext(), new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                onPermissionGranted(shareMedium);
            }
        }, ResourceUtils.getString(R.string.permission_storage_tip), Permission.Group.STORAGE);
    }

    /**
     * The permission result may arrive later, so the activity is checked again before any dialog
     * is shown.
     */
    private void onPermissionGranted(final int shareMedium) {
        if (AndroidUtils.isActivityDestroyed(activity)) {
            return;
        }

        // Shown before the background work starts and dismissed in doFinally, which also runs on
        // error or disposal.
        LoadingDialogHelper.getInstance().showLoading(activity);
        Observable.create(new ObservableOnSubscribe<ArrayList<String>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<String>> emitter) {
                // Runs on the io thread because of subscribeOn. It collects ticked items with
                // non-empty URLs in grid order and reads selectImages' current value off the main
                // thread.
                ArrayList<String> selectUrls = null;
                if (selectImages != null && !CollectionUtils.isEmpty(selectImages.getValue())) {
                    selectUrls = new ArrayList<>();
                    for (RebateSelectImage selectImage : selectImages.getValue()) {
                        if (selectImage != null && selectImage.isSelect() && !TextUtils.isEmpty(selectImage.getImageUrl())) {
                            selectUrls.add(selectImage.getImageUrl());
                        }
                    }
                }
                if (emitter != null) {
                    // Emits exactly one list, empty when nothing is ticked, then completes.
                    emitter.onNext(selectUrls == null ? new ArrayList<String>() : selectUrls);
                    emitter.onComplete();
                }
            }
        }).map(new Function<ArrayList<String>, ArrayList<Uri>>() {
            @Override
            public ArrayList<Uri> apply(ArrayList<String> list) {
                // An empty selection maps to the shared imageUris instance, which shareWithImages
                // recognises by reference as the text-only case.
                if (CollectionUtils.isEmpty(list)) {
                    return imageUris;
                }

                // Any single failure aborts the whole batch: no bitmap, no disk-cache file, or a
                // failed copy returns an empty list, which is reported as a share failure. For
                // example, with three images ticked and the second not cached, the first is copied
                // to DCIM and stays there, but nothing is shared.
                ArrayList<Uri> uries = null;
                ArrayList<Uri> emptyUris = new ArrayList<>();
                for (String selectUrl : list) {
                    // The bitmap result is only checked for null. The file actually copied is the
                    // disk-cache entry looked up next.
                    Bitmap bitmap = ImageLoaderHelper.getInstance().loadImageSync(selectUrl);
                    if (bitmap == null) {
                        return emptyUris;
                    }

                    File diskFile = DiskCacheUtils.findInCache(selectUrl, ImageLoaderHelper.getInstance().getDiskCache());
                    if (diskFile == null) {
                        return emptyUris;
                    }

                    File saveFile = FileUtil.copyFileToDcim(JXSGApplication.getApplication(), diskFile, buildImageFileName(selectUrl));
                    if (saveFile == null) {
                        return emptyUris;
                    } else {
                        FileUtil.scanMediaFile(JXSGApplication.getApplication(), Uri.fromFile(saveFile));
                        if (uries == null) {
                            uries = new ArrayList<>();
                        }
                        uries.add(Uri.fromFile(saveFile));
                    }
                }

                return uries == null ? emptyUris : uries;
            }
        }).subscribeOn(Schedulers.io())
          .compose(lifecycleProvider.<ArrayList<Uri>>bindToLifecycle())
          .observeOn(AndroidSchedulers.mainThread())
          .doOnNext(new Consumer<ArrayList<Uri>>() {
              @Override
              public void accept(ArrayList<Uri> uris) {
                  shareWithImages(shareMedium, uris);
              }
          }).doOnError(new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) {
                  ErrorReporter.reportIfNotNull(throwable);
                  ToastUtils2.showToast(JXSGApplication.getApplication(), ResourceUtils.getString(R.string.rebate_goods_share_image_failed));
              }
          }).doFinally(new io.reactivex.functions.Action() {
              @Override
              public void run() {
                  LoadingDialogHelper.getInstance().dismissLoading();
              }
          }).subscribe();
    }

    /**
     * Chooses how to share on the main thread. A destroyed activity ends it silently.
     */
    private void shareWithImages(int medium, ArrayList<Uri> uris) {
        if (AndroidUtils.isActivityDestroyed(activity)) {
            return;
        }

        String contentText = contentView != null ? contentView.getText().toString().trim() : "";
        RebateGoodsShareGoodsInfo goodsInfo = uiModel.getGoodsInfo();
        // Joins the goods name and the displayed content text with a line separator. For example,
        // name "Mug" and content "Price 10" give "Mug" and "Price 10" on two lines. Missing goods
        // info leaves the first line empty.
        String shareText = String.format("%s%n%s", goodsInfo == null ? "" : goodsInfo.getGoodsName(), contentText);
        // This is a reference comparison, not equals. Only the sentinel instance means "nothing
        // ticked", which shares just the text to the platform for the medium. An empty failure
        // list is a different object and falls through to the failure toast.
        if (uris == imageUris) {
            String platFormName = medium == 1 ? Wechat.NAME : WechatMoments.NAME;
            ShareUtil.shareToPlatformNoPrefixWithListener(activity, platFormName, null, shareText, null, null, null, shareListener);
            return;
        }

        if (CollectionUtils.isEmpty(uris)) {
            ToastUtils2.showToast(JXSGApplication.getApplication(), ResourceUtils.getString(R.string.rebate_goods_share_image_failed));
            return;
        }

        switch (medium) {
            // The friends launcher gets all images with empty text, so the text is copied to the
            // clipboard for the user to paste.
            case 1:
                ShareAppLauncher.shareImagesToApp(activity, medium, "", uris);
                AndroidUtils.copyToClipboard(JXSGApplication.getApplication(), shareText);
                showToastRes(R.string.rebate_goods_share_image_copy_success);
                break;
            case 2:
                // With several images, Moments gets no images directly. The text is copied, and a
                // tip dialog offers to open WeChat, where the user can pick the files already
                // saved in DCIM.
                if (CollectionUtils.size(uris) == 1) { // 只有一张图片，直接调起朋友圈分享
                    AndroidUtils.copyToClipboard(JXSGApplication.getApplication(), shareText);
                    showToastRes(R.string.rebate_goods_share_image_copy_success);
                    ShareUtil.shareToPlatformNoPrefixWithListener(activity, WechatMoments.NAME, null, shareText, null, null, uriToFile(CollectionUtils.getFirst(uris)), shareListener);

                } else {
                    AndroidUtils.copyToClipboard(JXSGApplication.getApplication(), shareText);
                    showToastRes(R.string.rebate_goods_share_image_copy_success);
                    showShareTipDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Converts only file-scheme Uris with a non-empty path. Any other Uri gives null. The Uris
     * built above come from Uri.fromFile, so they have this scheme.
     */
    private File uriToFile(Uri uri) {
        if (uri != null) {
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                if (!TextUtils.isEmpty(uri.getPath())) {
                    return new File(uri.getPath());
                }
            }
        }
        return null;
    }

    private void showShareTipDialog() {
        if (AndroidUtils.isActivityDestroyed(activity)) {
            return;
        }

        // Keeps a second tap from stacking another copy of a dialog that is already showing.
        if (tipDialog != null && tipDialog.isShowing()) {
            return;
        }

        if (tipDialog == null) {
            tipDialog = new Dialog(activity, R.style.MyDialog);
            View view = View.inflate(activity, R.layout.dialog_rebate_goods_share_tip, null);
            TextView confirmView = (TextView) view.findViewById(R.id.jbf__sd_ok);
            TextView cancelView = (TextView) view.findViewById(R.id.jbf__sd_cancel);

            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndroidUtils.dismissDialogSafely(tipDialog);
                }
            });
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm closes the dialog and then opens WeChat. Cancel only closes it.
                    AndroidUtils.dismissDialogSafely(tipDialog);
                    JXSGUtil.openWeChat(JXSGApplication.getApplication());
                }
            });
            tipDialog.setContentView(view);
        }
        AndroidUtils.showDialogSafely(tipDialog);
    }

    /**
     * Uses the tapped button's text as the title when it is non-empty, otherwise the channel's
     * label, and passes it with the channel key to onShare.
     */
    private void performShare(View view, @NonNull ShareChannel shareChannel) {
        String title = shareChannel.getLabel();
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (!TextUtils.isEmpty(textView.getText())) {
                title = textView.getText().toString();
            }
        }

        onShare(shareChannel.getKey(), title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the listener and dismisses the shared loading dialog and the tip dialog, so none
        // outlive the fragment. This covers the case where an image pipeline has not finished.
        shareListener = null;
        LoadingDialogHelper.getInstance().dismissLoading();
        AndroidUtils.dismissDialogSafely(tipDialog);
    }

    private void bindGoodsInfo(@NonNull ShareInfo info, RebateGoodsShareGoodsInfo goodsInfo) {
        // Although annotated non-null, info is still checked. Without goods info, nothing at all
        // is bound, the image grid included.
        if (info == null || goodsInfo == null || AndroidUtils.isActivityDestroyed(activity)) {
            return;
        }

        if (goodsNameView != null) {
            // Platform type 0 shows the plain name. Other types combine the name with the icon
            // JXSGUtil returns for that type and owner flag.
            if (goodsInfo.getPlatformType() == 0) {
                goodsNameView.setText(goodsInfo.getGoodsName());
            } else {
                Drawable bd = JXSGUtil.getPlatformIcon(goodsInfo.getPlatformType(), goodsInfo.getIsOwner());
                goodsNameView.setText(JXSGUtil.buildTextWithDrawable(goodsInfo.getGoodsName(), bd));
            }
        }

        if (contentView != null) {
            // A coupon counts only when coupon info exists and its money string is non-empty. This
            // chooses between the template with a coupon price and the one without.
            boolean hasCoupon = goodsInfo.getCouponInfo() != null && !TextUtils.isEmpty(goodsInfo.getCouponInfo().getMoney());
            CharSequence contentText = buildContentText(info, goodsInfo, hasCoupon);
            contentView.setText(contentText);
            // Without LinkMovementMethod, the ClickableSpan on the share URL would not receive
            // taps.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Builds the image list off the main thread and hands it over with postValue, which
        // delivers on the main thread. Each rebuild creates fresh unticked items, so any earlier
        // selection is lost.
        JXSGApplication.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (goodsInfo == null) {
                    return;
                }
                List<String> goodsPicture = goodsInfo.getGoodsPicture();
                if (!CollectionUtils.isEmpty(goodsPicture)) {
                    ArrayList<RebateSelectImage> tempImages = new ArrayList<>();
                    int size = CollectionUtils.size(goodsPicture);
                    for (int i = 0; i < size; i++) {
                        String picture = CollectionUtils.getItem(goodsPicture, i);
                        if (!TextUtils.isEmpty(picture)) {
                            // Keeps the original index even when empty entries are skipped. For
                            // example, ["a", "", "c"] gives items (0, a) and (2, c).
                            tempImages.add(new RebateSelectImage(i, picture, false));
                        }
                    }
                    // If no picture URL is usable, nothing is posted and the grid keeps its
                    // previous list.
                    if (!CollectionUtils.isEmpty(tempImages)) {
                        selectImages.postValue(tempImages);
                    }
                }
            }
        });
    }

    private CharSequence buildContentText(@NonNull ShareInfo shareInfo, @NonNull RebateGoodsShareGoodsInfo goodsInfo, boolean hasCoupon) {
        // Missing rebate or URL values become empty strings before formatting, so the templates
        // never receive null for them.
        String rebate = TextUtils.isEmpty(shareInfo.getRebate()) ? "" : shareInfo.getRebate();
        String shareUrl = TextUtils.isEmpty(shareInfo.getShareUrl()) ? "" : shareInfo.getShareUrl();

        String text = hasCoupon
                          ? ResourceUtils.getFormattedString(R.string.rebate_goods_share_text_content, goodsInfo.getGoodsPrice(),
                        goodsInfo.getCouponPrice(), rebate, shareUrl)
                          : ResourceUtils.getFormattedString(R.string.rebate_goods_share_text_content_no_coupon, goodsInfo.getGoodsPrice(), rebate, shareUrl);
        SpannableString span = new SpannableString(text);
        // The link covers the first occurrence of the URL string in the formatted text. If it is
        // not found, the text has no link.
        int start = text.indexOf(shareUrl);
        if (start >= 0) {
            final String url = shareUrl;
            span.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    // Draws the link in the app's link color with an underline.
                    textPaint.setColor(ResourceUtils.getColor(R.color.col_2d62d7));
                    textPaint.setUnderlineText(true);
                }

                @Override
                public void onClick(@NonNull View widget) {
                    // A tap opens the URL only while the activity is alive and the URL is
                    // non-empty.
                    if (!AndroidUtils.isActivityDestroyed(activity) && !TextUtils.isEmpty(url)) {
                        AndroidUtils.openUrl(activity, url);
                    }
                }
            }, start, start + shareUrl.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return span;
    }

    @Override
    public void onShare(@NonNull String key, @NonNull String title) {

    }
}
