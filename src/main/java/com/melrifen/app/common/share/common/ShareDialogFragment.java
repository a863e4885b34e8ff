/*
 * Presents a dialog fragment with a grid of share channels and sends each tap either to a local
 * action or to one of ShareUtil's platform share calls. A ShareContent travels in the fragment
 * arguments. create or newInstance builds the channel list from the content type and drops any
 * channel whose key is in an exclusion list read from SharePrefs. onCreate then reads the content
 * back and rebuilds the list if it is still empty. A grid tap goes through onItemClick, which
 * notifies the callback and lets interceptors claim the item; otherwise handleClick runs, and
 * tryLocalShare takes the COPY_LINK, QR_CODE, DOWN_LOAD, GOODS_POSTER, WEIXIN_XCX and poster cases
 * before the generic share.
 */
package com.melrifen.app.common.share.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.share.BaseDialogFragment;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.common.share.ShareUtil;
import com.melrifen.app.common.share.view.SharePosterViewController;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.common.util.QrCodeUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.app.model.share.XcxShareInfo;
import com.melrifen.app.prefs.SharePrefs;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.FileUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.ToastUtil;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareDialogFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Rows shown in the grid. The adapter is given this same list object, so clearing or refilling
     * it here changes what the grid reads.
     */
    private ArrayList<ShareItem> items = new ArrayList<>();
    /**
     * Channel keys that addIfAllowed refuses, compared without regard to case. The constructor
     * fills it from SharePrefs.
     */
    private ArrayList<String> excludedPlatforms = new ArrayList<>();
    private CharSequence title;
    private CharSequence message;
    private ShareContent shareContent;
    private ShareInterceptor interceptor;
    private ShareCallback callback;
    private PlatformActionListener platformListener;
    private ShareInfo shareInfo;

    private View rootView;
    private TextView titleView;
    private TextView messageView;
    private GridView gridView;
    private TextView cancelView;

    /**
     * Static, so one QR dialog is shared by every instance and by the static helpers. Each place
     * that closes it also sets it back to null.
     */
    private static Dialog qrDialog;

    /**
     * 是否跳过默认的操作
     */
    private boolean skipDefaultAction = false;

    /**
     * The null check can never pass, because the field initializer has already run. Stored
     * exclusions are loaded here so that setItems, including the call made inside create, already
     * filters against them.
     */
    public ShareDialogFragment() {
        super();
        if (excludedPlatforms == null) {
            excludedPlatforms = new ArrayList<>();
        }

        if (excludedPlatforms.isEmpty()) {
            ArrayList<String> list = SharePrefs.getShareListConfig(AppGlobal.getApplication());
            if (list != null && !list.isEmpty()) {
                excludedPlatforms.addAll(list);
            }
        }
    }

    /**
     * Lets outside code close the QR dialog that showQrDialog opened, and clears the static
     * reference.
     */
    public static void dismissQrDialog() {
        AndroidUtil.dismissDialog(qrDialog);
        qrDialog = null;
    }

    /**
     * Can be called before the view exists; updateTitle is then a no-op, and initViews applies the
     * stored value later.
     */
    public void setTitle(@Nullable CharSequence title) {
        this.title = title;
        updateTitle();
    }

    public void setMessage(@Nullable CharSequence message) {
        this.message = message;
        updateMessage();
    }

    /**
     * Builds the grid adapter over the shared items list and sets the title and message from
     * whatever was stored before the view was inflated.
     */
    private void initViews() {
        gridView = (GridView) rootView.findViewById(R.id.share_dialog_gridview);
        ShareGridAdapter adapter = new ShareGridAdapter(getActivity(), items);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // 屏幕宽度较小时左右两边各留出一点间距
        boolean isSmallWidth = AndroidUtil.getScreenWidth(AppGlobal.getApplication()) < 720;
        // When the width reported by AndroidUtil.getScreenWidth is below 720, 15 dp is converted
        // and added on the left and right only; the top and bottom padding are kept.
        if (isSmallWidth) {
            int padding = AndroidUtil.dpToPxSystem(15.0F);
            gridView.setPadding(padding, gridView.getPaddingTop(), padding, gridView.getPaddingBottom());
        }

        cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);

        titleView = (TextView) rootView.findViewById(R.id.tv_dialog_title);
        messageView = (TextView) rootView.findViewById(R.id.tv_dialog_msg);
        updateTitle();
        updateMessage();
    }

    private void updateMessage() {
        if (messageView == null) {
            return;
        }
        // An empty or null message hides the view entirely instead of leaving a blank line.
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
    }

    private void updateTitle() {
        if (titleView == null) {
            return;
        }
        // An empty or null title falls back to the share_to string resource, so the header is
        // never blank.
        if (TextUtils.isEmpty(title)) {
            titleView.setText(AppGlobal.getResources().getString(R.string.share_to));
        } else {
            titleView.setText(title);
        }
    }

    /**
     * Replaces the whole list. Each incoming item goes through addIfAllowed, so excluded or
     * keyless channels never reach the grid. A null or empty argument leaves the list empty.
     */
    public void setItems(ArrayList<ShareItem> items) {
        this.items.clear();
        if (items != null && !items.isEmpty()) {
            for (ShareItem item : items) {
                addIfAllowed(this.items, item);
            }
        }
    }

    public void setInterceptor(ShareInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    private void showShareOptions(@NonNull ShareContent content) {
        setItems(buildPlatforms(content));
    }

    @NonNull
    private ArrayList<ShareItem> buildPlatforms(@NonNull ShareContent content) {
        ArrayList<ShareItem> tmpItems = new ArrayList<>();
        // The WEIXIN_XCX entry comes first, and only when the content carries XcxShareInfo with a
        // non-empty id.
        if (content.getXcxInfo() != null && !TextUtils.isEmpty(content.getXcxInfo().getXcxId())) {
            tmpItems.add(createItem(ShareChannel.WEIXIN_XCX, null));
        }
        // Content types "3" and "2" get only the five social channels. Type "66" adds QR_CODE,
        // COPY_LINK and SPECIAL_POSTER. Any other type, including null, adds QR_CODE and
        // COPY_LINK.
        if (ObjectsCompat.equals("3", content.getType())
                || ObjectsCompat.equals("2", content.getType())) {
            tmpItems.add(createItem(ShareChannel.WEIXIN_FRIEND, null));
            tmpItems.add(createItem(ShareChannel.WEIXIN_CIRCLE, null));
            tmpItems.add(createItem(ShareChannel.QQ_FRIEND, null));
            tmpItems.add(createItem(ShareChannel.QQ_ZONE, null));
            tmpItems.add(createItem(ShareChannel.SINA_WEIBO, null));
        } else if (ObjectsCompat.equals("66", content.getType())) {
            tmpItems.add(createItem(ShareChannel.WEIXIN_FRIEND,  null));
            tmpItems.add(createItem(ShareChannel.WEIXIN_CIRCLE,  null));
            tmpItems.add(createItem(ShareChannel.QQ_FRIEND,  null));
            tmpItems.add(createItem(ShareChannel.QQ_ZONE,  null));
            tmpItems.add(createItem(ShareChannel.SINA_WEIBO,  null));
            tmpItems.add(createItem(ShareChannel.QR_CODE, null));
            tmpItems.add(createItem(ShareChannel.COPY_LINK, null));
            tmpItems.add(createItem(ShareChannel.SPECIAL_POSTER,  null));
        } else {
            tmpItems.add(createItem(ShareChannel.WEIXIN_FRIEND, null));
            tmpItems.add(createItem(ShareChannel.WEIXIN_CIRCLE, null));
            tmpItems.add(createItem(ShareChannel.QQ_FRIEND, null));
            tmpItems.add(createItem(ShareChannel.QQ_ZONE, null));
            tmpItems.add(createItem(ShareChannel.SINA_WEIBO, null));
            tmpItems.add(createItem(ShareChannel.QR_CODE, null));
            tmpItems.add(createItem(ShareChannel.COPY_LINK, null));
        }

        return tmpItems;
    }

    public static ShareDialogFragment newInstance(@NonNull ShareContent content) {
        // The cast selects the ArrayList overload of create; null makes it build the channel list
        // from the content.
        return create((ArrayList<ShareItem>) null, content);
    }

    /**
     * Items are built before the arguments are set, so shareContent is still null here and items
     * from buildPlatforms carry null content. handleClick then falls back to the fragment's
     * shareContent once onCreate has read it.
     */
    public static ShareDialogFragment create(@Nullable ArrayList<ShareItem> items, @NonNull ShareContent content) {
        ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
        if (items != null && !items.isEmpty()) {
            shareDialogFragment.setItems(items);
        } else {
            ArrayList<ShareItem> tmpItems = shareDialogFragment.buildPlatforms(content);
            shareDialogFragment.setItems(tmpItems);
        }

        Bundle args = new Bundle();
        // The content is kept in the arguments under "share_content", and onCreate reads it back
        // from there.
        args.putParcelable("share_content", content);
        shareDialogFragment.setArguments(args);
        return shareDialogFragment;
    }

    public void setPlatformListener(PlatformActionListener platformListener) {
        this.platformListener = platformListener;
    }

    public PlatformActionListener getPlatformListener() {
        return platformListener;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            AndroidUtil.dismissFragment(this);
        }
    }

    /**
     * Items set before show() survive, because the list is not cleared here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                shareContent = bundle.getParcelable("share_content");
            }

            // The list is rebuilt only when no items were supplied, or all were filtered out. At
            // this point createItem can embed the content that was just read.
            if (items.isEmpty() && shareContent != null) {
                showShareOptions(shareContent);
            }
        } else {
            // After recreation from saved state, the fragment dismisses itself instead of
            // rebuilding. Callback, interceptor, listener and share info are plain fields and are
            // not kept in the arguments.
            AndroidUtil.dismissFragment(this);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses ShareDialog so that exceptions during touch dispatch are swallowed, and applies the
        // fragment's theme.
        return new ShareDialog(getActivity(), getTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be requested before any content is set on the window, so this
        // runs before inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.fragment_share_dialog, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Once cleared, later setItems calls on this instance accept every channel, because
        // addIfAllowed treats an empty list as no exclusions.
        if (excludedPlatforms != null) {
            excludedPlatforms.clear();
        }
        super.onDestroyView();
        AndroidUtil.dismissFragment(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position outside the list is caught and logged, and the method then returns with no
        // effect.
        ShareItem item = null;
        try {
            item = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (item == null) {
            return;
        }
        // The callback hears about every tap with a platform, even when an interceptor later takes
        // over or the default action is skipped.
        if (callback != null && item.platform != null) {
            callback.onShare(item.platform.getKey(), item.label);
        }
        // The fragment-wide interceptor is asked first, then the item's own interceptor. Either
        // one returning true dismisses the dialog and stops the share.
        if (interceptor != null && interceptor.intercept(item)) {
            AndroidUtil.dismissFragment(ShareDialogFragment.this);
            return;
        }
        if (item.interceptor != null && item.interceptor.intercept(item)) {
            AndroidUtil.dismissFragment(ShareDialogFragment.this);
            return;
        }
        // When set, nothing more happens after the callbacks, and the dialog stays open.
        if (skipDefaultAction) {
            return;
        }
        if (item.platform != null) {
            handleClick(item);
        }
    }

    /**
     * Public, so outside code can run the full share for an item directly, without the callback or
     * interceptors. The item's own content takes precedence over the fragment's content.
     */
    public void handleClick(ShareItem item) {
        ShareContent tmpContent = shareContent;
        if (item.content != null) {
            tmpContent = item.content;
        }
        if (tmpContent == null) {
            return;
        }
        // A true result means the tap was fully handled, or could not proceed, and nothing else
        // should run. Any dismissal is left to tryLocalShare.
        if (ShareDialogFragment.tryLocalShare(getActivity(), this, item, tmpContent, shareInfo)) {
            return;
        }
        // This writes into the content object itself, so later shares that reuse it see the new
        // text. For example, title "Sale" and link "abc" make the description "Sale abc".
        if(item.platform == ShareChannel.SINA_WEIBO || item.platform == ShareChannel.SHORT_MESSAGE) {
            tmpContent.description = tmpContent.title + " " + tmpContent.link;
        }
        // A non-empty type selects the typed share call, which also passes the platform listener
        // when one is set. Otherwise the untyped call is used. Both pass platform.toString() as
        // the platform name.
        if (!TextUtils.isEmpty(tmpContent.type)) {
            if (platformListener != null) {
                ShareUtil.shareToPlatformWithFileAndListener(getActivity(), tmpContent.type, item.platform.toString(),
                        tmpContent.title, tmpContent.description, tmpContent.link, tmpContent.imageUrl,
                        tmpContent.imageFile, platformListener);
            } else {
                ShareUtil.shareToPlatformWithFile(getActivity(), tmpContent.type, item.platform.toString(),
                        tmpContent.title, tmpContent.description, tmpContent.link, tmpContent.imageUrl,
                        tmpContent.imageFile);
            }
        } else {
            ShareUtil.shareToPlatformNoPrefix(getActivity(), item.platform.toString(), tmpContent.title,
                    tmpContent.description, tmpContent.link, tmpContent.imageUrl, tmpContent.imageFile);
        }
        AndroidUtil.dismissFragment(ShareDialogFragment.this);
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, tag);
        setCancelable(true);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Only categories "1" and "58" filter; any other value, or null, leaves the list unchanged.
     * The adapter is not notified, so the grid picks up the change only the next time it reads the
     * adapter.
     */
    public void filterPlatforms(String shareCategory) {
        if (shareCategory == null) {
            return;
        }

        switch (shareCategory) {
            case "1" :
            case "58" :
                ArrayList<ShareItem> tmpList = new ArrayList<>(items.size());
                // One map is passed to every isShareTypeAvailable check in a single pass.
                HashMap<String, Boolean> hashMap = new HashMap<>();
                for (ShareItem item : items) {
                    if (ShareUtil.isShareTypeAvailable(item.platform, hashMap)) {
                        tmpList.add(item);
                    }
                }

                items.clear();
                items.addAll(tmpList);
                break;
            default:
                break;
        }
    }

    static class ViewHolder {
        ImageView logoView;
        TextView nameView;
    }

    /**
     * Reads the fragment's items list by reference. The constructor is private, so only this
     * fragment creates it.
     */
    public static class ShareGridAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ArrayList<ShareItem> items;

        private ShareGridAdapter(FragmentActivity context, ArrayList<ShareItem> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            try {
                return items.get(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            ShareItem item = null;
            try {
                item = items.get(i);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (item == null) {
                return null;
            }

            // Recycled rows reuse the ViewHolder stored in the view tag and skip the findViewById
            // lookups.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_share_grid_dialog, viewGroup, false);

                holder.logoView = (ImageView) view.findViewById(R.id.share_dialog_logo_iv);
                holder.nameView = (TextView) view.findViewById(R.id.share_dialog_name_tv);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.logoView.setImageResource(item.iconRes);
            holder.nameView.setText(item.label);
            return view;
        }
    }

    /**
     * Parcelable is how the content reaches the fragment arguments. writeToParcel and the Parcel
     * constructor must keep the same field order: five strings, then the file as Serializable,
     * then the XcxShareInfo.
     */
    public static class ShareContent implements Serializable, Parcelable {
        private String type;
        private String title;
        private String description;
        private String link;
        private String imageUrl;
        private File imageFile;
        private XcxShareInfo xcxInfo;

        /**
         * @param imageUrl 图片地址
         * @param imageFile 本地存在的图片文件
         */
        public ShareContent(String type, String title, String description, String link, String imageUrl, File imageFile, XcxShareInfo xcxInfo) {
            this.type = type;
            this.title = title;
            this.description = description;
            this.link = link;
            this.imageUrl = imageUrl;
            this.imageFile = imageFile;
            this.xcxInfo = xcxInfo;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.type);
            dest.writeString(this.title);
            dest.writeString(this.description);
            dest.writeString(this.link);
            dest.writeString(this.imageUrl);
            dest.writeSerializable(this.imageFile);
            dest.writeParcelable(this.xcxInfo, flags);
        }

        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public XcxShareInfo getXcxInfo() {
            return xcxInfo;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        /**
         * Reads fields in exactly the order writeToParcel wrote them. Changing one side without
         * the other shifts every later field.
         */
        protected ShareContent(Parcel in) {
            this.type = in.readString();
            this.title = in.readString();
            this.description = in.readString();
            this.link = in.readString();
            this.imageUrl = in.readString();
            this.imageFile = (File) in.readSerializable();
            this.xcxInfo = in.readParcelable(XcxShareInfo.class.getClassLoader());
        }

        /**
         * Required by Parcelable so that getParcelable in onCreate can rebuild the object.
         */
        public static final Creator<ShareContent> CREATOR = new Creator<ShareContent>() {
            @Override
            public ShareContent createFromParcel(Parcel source) {
                return new ShareContent(source);
            }

            @Override
            public ShareContent[] newArray(int size) {
                return new ShareContent[size];
            }
        };
    }

    /**
     * A channel entry. The label always comes from the channel, while content and interceptor are
     * optional per-item overrides that handleClick and onItemClick check before the fragment-wide
     * ones.
     */
    public static class ShareItem implements Serializable {
        private int iconRes;
        private String label;
        @NonNull
        private ShareChannel platform;
        private ShareContent content;
        private ShareInterceptor interceptor;

        /**
         * platform must be non-null, because getLabel is called on it right away.
         */
        public ShareItem(ShareChannel platform, ShareContent content, int iconRes, ShareInterceptor interceptor) {
            this.iconRes = iconRes;
            this.label = platform.getLabel();
            this.platform = platform;
            this.content = content;
            this.interceptor = interceptor;
        }

        @NonNull
        public ShareChannel getPlatform() {
            return platform;
        }
    }

    /**
     * Picks the grid icon for each channel; any channel not listed keeps icon resource 0. The new
     * item captures the fragment's current shareContent, which is null until onCreate has run.
     */
    public ShareItem createItem(ShareChannel platform,
                                ShareInterceptor interceptor) {
        int iconRes = 0;
        switch (platform) {
            case WEIXIN_FRIEND:
                iconRes = R.drawable.icon_personal_weix;
                break;
            case WEIXIN_CIRCLE:
                iconRes = R.drawable.icon_personal_pyq_;
                break;
            case QQ_FRIEND:
                iconRes = R.drawable.icon_personal_qq_;
                break;
            case QQ_ZONE:
            case QQ_ZONE2:
                iconRes = R.drawable.icon_personal_kongjian;
                break;
            case SINA_WEIBO:
                iconRes = R.drawable.icon_personal_weibo;
                break;
            case GOODS_POSTER:
            case QR_CODE:
                iconRes = R.drawable.icon_share_qrcode;
                break;
            case COPY_LINK:
                iconRes =R.drawable.icon_share_copy;
                break;
            case WEIXIN_XCX:
                iconRes = R.drawable.icon_personal_wxxcx;
                break;
            case SPECIAL_POSTER:
                iconRes = R.drawable.icon_share_poster;
                break;
            default:
                break;
        }

        return new ShareItem(platform, shareContent, iconRes, interceptor);
    }

    /**
     * Drops items with a null platform or an empty key. An empty exclusion list accepts
     * everything. Otherwise the key is checked against each non-empty exclusion without regard to
     * case; for example, the entry "Foo" removes an item keyed "foo".
     */
    private synchronized void addIfAllowed(ArrayList<ShareItem> list, ShareItem item) {
        if (list == null || item == null || item.getPlatform() == null
                || TextUtils.isEmpty(item.getPlatform().getKey())) {
            return;
        }

        if (excludedPlatforms == null || excludedPlatforms.isEmpty()) {
            list.add(item);
            return;
        }

        String platform = item.getPlatform().getKey();
        for (String excludedPlatform : excludedPlatforms) {
            if (!TextUtils.isEmpty(excludedPlatform) && excludedPlatform.equalsIgnoreCase(platform)) {
                return;
            }
        }
        list.add(item);
    }

    /**
     * Returning true claims the tap. onItemClick then dismisses the dialog and skips the default
     * share.
     */
    public interface ShareInterceptor extends Serializable {
        boolean intercept(ShareItem item);
    }

    /**
     * Does nothing unless the activity is alive and the content link and bitmap are present. The
     * work runs inside the action handed to PermissionUtil for the storage group.
     */
    @MainThread
    private static void saveQrCode(Activity activity, final ShareContent content, final Bitmap bitmap) {
        if (AndroidUtil.isActivityFinishing(activity) || content == null || TextUtils.isEmpty(content.getLink()) || bitmap == null) {
            return;
        }

        PermissionUtil.getInstance().requestPermissions(activity, new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.save_ing));
                AppGlobal.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        File file = null;
                        try {
                            // The name depends only on the link's hashCode, so saving the same
                            // link twice produces the same file name. A negative hash adds a minus
                            // sign to the name.
                            String fileName = "example_qrcode_" + content.getLink().hashCode() + ".jpg";
                            file = FileUtil.saveBitmapToDcim(AppGlobal.getApplication(), bitmap, fileName);
                            if (file != null) {
                                // 扫描媒体文件
                                FileUtil.scanMediaFile(AppGlobal.getApplication(), Uri.fromFile(file));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Any exception thrown while saving leaves file null, so the failure toast
                        // is shown.
                        final boolean result = file != null;
                        // The toast and dialog dismissal go back to the main thread, because the
                        // save runs on a background thread.
                        AppGlobal.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(AppGlobal.getApplication(),
                                        ResourceUtil.getStringRes(result ? R.string.save_success : R.string.save_fail));
                                AndroidUtil.dismissDialog(qrDialog);
                                qrDialog = null;
                            }
                        });
                    }
                });

            }
        }, ResourceUtil.getStringRes(R.string.permission_storage_tip), Permission.Group.STORAGE);

    }

    /**
     * Builds the QR dialog from the content link and stores it in the static field. It returns
     * early when the activity, content or link is missing.
     */
    private static void showQrDialog(Activity activity, final ShareContent content) {
        if (activity == null || content == null || TextUtils.isEmpty(content.getLink())) {
            return;
        }

        // 显示二维码
        qrDialog = new Dialog(activity, R.style.MyDialog);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_qrcode_download, null);

        //关闭
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.dismissDialog(qrDialog);
                qrDialog = null;
            }
        });

        final Bitmap bitmap;
        ImageView qrCode = (ImageView) view.findViewById(R.id.iv_qrcode);

        // The bitmap is computed once, at 400 by 400, and reused by the download button. If
        // creating it throws, the bitmap stays null and saveQrCode returns without saving.
        if (qrCode != null) {
            Bitmap tempQrBitmap = null;
            try {
                tempQrBitmap = QrCodeUtil.createQrBitmapWithMargin(content.getLink(), 400, 400);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (tempQrBitmap != null) {
                qrCode.setImageBitmap(tempQrBitmap);
            }
            bitmap = tempQrBitmap;
        } else {
            bitmap = null;
        }


        view.findViewById(R.id.tv_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveQrCode(activity, content, bitmap);
            }
        });

        qrDialog.setContentView(view);
        Window dialogWindow = qrDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window is sized to the full screen width and height reported by AndroidUtil, with
        // the content centred.
        lp.width = AndroidUtil.getScreenWidth(AppGlobal.getApplication());
        lp.height = AndroidUtil.getScreenHeight(AppGlobal.getApplication());

        dialogWindow.setAttributes(lp);

        //设置内容显示的View的对齐方式为居中
        dialogWindow.setGravity(Gravity.CENTER);

        AndroidUtil.showDialog(qrDialog);
    }

    /**
     * Handles channels that need no generic platform share. A true result tells handleClick to
     * stop. A finishing activity, a null item or null content also return true, so nothing is
     * shared. GOODS_POSTER returns true with no action. WEIXIN_XCX returns true even when share
     * info or the id is missing and nothing is sent. Channels with no case here return false.
     */
    public static boolean tryLocalShare(final Activity activity, @Nullable final ShareDialogFragment fragment, ShareItem item,
                                        ShareContent content, ShareInfo shareInfo) {
        if (AndroidUtil.isActivityFinishing(activity)) {
            return true;
        }
        if (item == null || content == null) {
            return true;
        }
        // DOWN_LOAD, COPY_LINK and QR_CODE each dismiss the fragment when one was given. A null
        // fragment is allowed for callers that have no dialog.
        if (item.platform == ShareChannel.DOWN_LOAD) {
            saveImageToAlbum(activity, content.getImageUrl());
            if (fragment != null) {
                AndroidUtil.dismissFragment(fragment);
            }
            return true;
        } else if (item.platform == ShareChannel.COPY_LINK) {
            AndroidUtil.copyToClipboard(AppGlobal.getApplication(), content.getLink());
            ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.copy_success));
            if (fragment != null) {
                AndroidUtil.dismissFragment(fragment);
            }
            return true;
        } else if (item.platform == ShareChannel.QR_CODE) {
            showQrDialog(activity, content);
            if (fragment != null) {
                AndroidUtil.dismissFragment(fragment);
            }
            return true;
        } else if (item.platform == ShareChannel.GOODS_POSTER) {
            return true;
        } else if (item.platform == ShareChannel.WEIXIN_XCX) {
            XcxShareInfo info = content.getXcxInfo();
            // The mini-program share needs both the fragment's ShareInfo and a non-empty id. The
            // description is passed as an empty string, and progress is reported to
            // ShareController's default listener.
            if (shareInfo != null && info != null && !TextUtils.isEmpty(info.getXcxId())) {
                ShareUtil.shareWechatMiniProgram(activity, shareInfo.getXcxShareType(), info.getXcxId(), info.getXcxImg(),
                        content.getTitle(), "", info.getXcxUrl(), content.getLink(),
                        new ShareController.DefaultPlatformActionListener());

                if (fragment != null) {
                    AndroidUtil.dismissFragment(fragment);
                }
            }
            return true;
        } else if (item.platform == ShareChannel.WEIXIN_CIRCLE) {
            if (activity instanceof FragmentActivity) {
                return sharePoster((FragmentActivity) activity, fragment, content, shareInfo);
            }
        }
        return false;
    }

    /**
     * Returns false to fall back to the normal share when the SharePrefs flag for sharing an image
     * is off or there is no share photo. Null content returns true, and nothing is shared.
     */
    private static boolean sharePoster(final FragmentActivity activity, final ShareDialogFragment fragment, final ShareContent content,
                                       ShareInfo shareInfo) {
        if (content == null) {
            return true;
        }
        if (!SharePrefs.isWechatMomentsShareImg(AppGlobal.getApplication())) {
            return false;
        }
        if (shareInfo == null || TextUtils.isEmpty(shareInfo.getSharePhoto())) {
            return false;
        }
        // The listener is read before the fragment is dismissed, so the poster callback can still
        // use it after the dialog is gone.
        final PlatformActionListener listener = fragment != null ? fragment.getPlatformListener() : null;
        if (fragment != null) {
            AndroidUtil.dismissFragment(fragment);
        }
        LoadingDialog.getInstance().showLoading(activity, null, ResourceUtil.getStringRes(R.string.goods_detail_poster_loading), true);
        final SharePosterViewController posterController = new SharePosterViewController(activity, activity);
        posterController.setListener(new SharePosterViewController.SharePosterListener() {

            @Override
            public void onPosterReady(Bitmap bitmap) {
                LoadingDialog.getInstance().dismissLoading();
                ShareUtil.shareBitmap(activity, WechatMoments.NAME, bitmap, listener);
            }

            @Override
            public void onPosterFailed(String failMsg) {
                // On failure the controller is stopped and the loading dialog closed before the
                // failure toast is shown.
                posterController.stop();
                LoadingDialog.getInstance().dismissLoading();
                ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.goods_detail_poster_forward_failed));
            }
        });

        // Starts poster rendering. The result arrives later through the listener set above.
        posterController.showShareInfo(shareInfo);

        return true;
    }

    /**
     * 下载图片到相册
     */
    private static void saveImageToAlbum(Activity activity, final String imagePath) {
        // Does nothing for a finishing activity or an empty path. The copy runs inside the
        // storage-permission action.
        if (AndroidUtil.isActivityFinishing(activity) || TextUtils.isEmpty(imagePath)) {
            return;
        }

        PermissionUtil.getInstance().requestPermissions(activity, new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                // 直接复制图片的缓存文件
                File file = DiskCacheUtils.findInCache(imagePath, ImageLoaderUtil.getInitializedLoader().getDiskCache());
                // The two hash codes are joined as text, not added. For example, hashes 12 and 34
                // give "example_1234.jpg".
                String filename = "example_" + UserSession.getInstance().getUserId().hashCode() + imagePath.hashCode() + ".jpg";
                File copyFile = FileUtil.copyFileToDcim(AppGlobal.getApplication(), file, filename);

                if (copyFile != null) {
                    // 扫描媒体文件
                    FileUtil.scanMediaFile(AppGlobal.getApplication(), Uri.fromFile(copyFile));
                }
                ToastUtil.showToast(AppGlobal.getApplication(), copyFile != null
                        ? ResourceUtil.getStringRes(R.string.save_image_to_album_success_tip)
                        : ResourceUtil.getStringRes(R.string.save_image_to_album_fail_tip));
            }
        }, ResourceUtil.getStringRes(R.string.permission_storage_tip), Permission.Group.STORAGE);
    }

    /**
     * Dialog used by onCreateDialog. Any exception raised while dispatching a touch is caught, and
     * the event is reported as consumed.
     */
    public static class ShareDialog extends Dialog {

        public ShareDialog(@NonNull Context context) {
            super(context);
        }

        public ShareDialog(@NonNull Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
            try {
                return super.dispatchTouchEvent(ev);
            } catch (Exception e) {

            }
            return true;
        }
    }
}
