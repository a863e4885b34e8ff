/*
 * Shows a queue of home news items one at a time as indefinite Snackbars hosted by this
 * FrameLayout, each for six seconds. setData clears whatever is pending and dismisses the current
 * hint, then filters the new list and posts showNext. It is called directly or from a LiveData
 * observer that observe registers once. showNext marks an item shown, displays it and reposts
 * itself; when the queue is empty it runs clearQueue, which dismisses the last Snackbar. Each
 * Snackbar is restyled by styleSnackbar and gets an icon inserted before its text. The view's
 * context is wrapped in LocalContext, so views inflated from it read dimensions through
 * HintResources. HintResources redirects the Material Snackbar padding and text-size ids to the
 * app's own dimens.
 */
package com.melrifen.app.business.home.view;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.google.android.material.snackbar.Snackbar;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.PushHelper;
import com.melrifen.app.common.util.PushMsgPrefs;
import com.melrifen.app.common.view.ResourcesWrapper;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.home.HomeNewsItem;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

/**
 * 首页消息提示
 */
public class MessageHintView extends FrameLayout {

    /**
     * Created lazily by getImageOptions and reused for every icon.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Filled by setData and drained by showNext; both run on the main thread through post and the
     * observer.
     */
    final Queue<HomeNewsItem> pendingItems = new ArrayDeque<>();
    HintClickListener listener;
    Snackbar snackbar;
    final Runnable showNext = new Runnable() {
        @Override
        public void run() {
            HomeNewsItem item = pendingItems.poll();
            if (item != null) {
                item.setHasShown(true);
                showItem(item);
                // Reposting keeps one item on screen for 6000 ms before the next is polled.
                postDelayed(showNext, TimeUnit.SECONDS.toMillis(6));
            } else {
                // Running out of items dismisses the last hint, so the final one also stays for
                // six seconds.
                clearQueue();
            }
        }
    };
    private Observer<List<HomeNewsItem>> dataObserver;

    public MessageHintView(@NonNull Context context) {
        // Each constructor wraps the context so that inflation started from this view picks up
        // HintResources.
        super(LocalContext.wrap(context));
    }

    public MessageHintView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(LocalContext.wrap(context), attrs);
    }

    public MessageHintView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(LocalContext.wrap(context), attrs, defStyleAttr);
    }

    /**
     * The Snackbar view's height is the content height plus the bottom margin. That margin is
     * applied as bottom padding, so the content sits above it, and the default background is
     * removed, leaving only the white content area.
     */
    private static void styleSnackbar(Snackbar snackbar) {
        View view = snackbar.getView();

        Resources r = view.getResources();
        int bottomMargin = r.getDimensionPixelSize(R.dimen.home_message_hint_bottom_margin);
        view.getLayoutParams().height = r.getDimensionPixelSize(R.dimen.home_message_hint_content_height) + bottomMargin;
        view.setPadding(0, 0, 0, bottomMargin);
        view.setBackgroundResource(0);

        // Child 0 of the Snackbar view is its content layout; it is stretched to full height and
        // centred vertically.
        View content = ((ViewGroup) view).getChildAt(0);
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        if (lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) lp).gravity = Gravity.CENTER_VERTICAL;
        }
        int p = r.getDimensionPixelSize(R.dimen.home_message_hint_content_padding);
        content.setPadding(p, p, p, p);
        content.setBackgroundColor(0xffffffff);

        TextView tv = view.findViewById(R.id.snackbar_text);
        // COMPLEX_UNIT_PX matches the pixel value returned by getDimensionPixelSize.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                r.getDimensionPixelSize(R.dimen.home_message_hint_text_size));
        tv.setTextColor(r.getColor(R.color.col_202020));
        // Adds 2dp of extra line spacing with a multiplier of 1.
        tv.setLineSpacing(AndroidUtil.dpToPxSystem(2.0F), 1);
        int padding = r.getDimensionPixelSize(R.dimen.home_message_hint_padding_horizontal);
        tv.setPadding(padding, tv.getPaddingTop(), padding, tv.getPaddingBottom());
    }

    private DisplayImageOptions getImageOptions() {
        if (imageOptions == null) {
            imageOptions = ImageLoaderUtil.createFadeInOptions(
                    R.drawable.icon_home_message_hint_headline);
        }
        return imageOptions;
    }

    public void observe(@NonNull LifecycleOwner lifecycleOwner, @NonNull LiveData<List<HomeNewsItem>> liveData) {
        // Only the first call registers; later calls with another owner or LiveData are ignored.
        if (dataObserver == null) {
            liveData.observe(lifecycleOwner, dataObserver = new Observer<List<HomeNewsItem>>() {
                @Override
                public void onChanged(@Nullable List<HomeNewsItem> items) {
                    setData(items);
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending showNext and dismisses the hint so nothing is shown for a detached
        // view.
        clearQueue();
        super.onDetachedFromWindow();
    }

    public void setData(@Nullable List<HomeNewsItem> items) {
        // A null list leaves the current queue and hint untouched, while any non-null list, even
        // an empty one, clears them first.
        if (items == null) {
            return;
        }
        clearQueue();
        for (HomeNewsItem item : items) {
            // Items already shown are skipped, so a repeated list with the same objects does not
            // show them twice.
            if (item != null && !item.isHasShown() && HomeNewsItem.isValid(item)) {
                // 推送已开启时跳过此类提示
                if (item.getType() == 8) {
                    Application application = AppGlobal.getApplication();
                    // The type-8 item is skipped only when both push checks report enabled; if
                    // either is off, it is queued.
                    if (PushMsgPrefs.isPushEnabled(application) && PushHelper.isPushEnabled(application)) {
                        continue;
                    }
                }
                pendingItems.add(item);
            }
        }
        if (pendingItems.isEmpty()) {
            return;
        }
        // Posting rather than calling run lets clearQueue cancel the first item through
        // removeCallbacks before it appears.
        post(showNext);
    }

    public void setListener(HintClickListener listener) {
        this.listener = listener;
    }

    public void clearQueue() {
        // The callback is removed before the queue is cleared so showNext cannot run against a
        // half-reset state.
        removeCallbacks(showNext);
        pendingItems.clear();
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    public void showItem(@NonNull final HomeNewsItem item) {
        if (item == null) {
            return;
        }
        // The click handler reads listener at click time, so a listener set after the hint appears
        // still receives the item.
        snackbar = createSnackbar(this, getImageOptions(), item, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHintClick(item);
                }
            }
        });
        snackbar.show();
    }

    private static Snackbar createSnackbar(@NonNull FrameLayout container, DisplayImageOptions options,
                                           @NonNull HomeNewsItem item, View.OnClickListener listener) {
        int id = container.getId();
        // The id is switched to android.R.id.content only around the Snackbar.make call and restored
        // right after, so the view keeps its own id.
        container.setId(android.R.id.content);
        // Snackbar.make climbs the parent chain for a CoordinatorLayout or a FrameLayout with id
        // android.R.id.content, so the temporary id makes this view the host rather than the
        // window content.
        Snackbar snackbar = Snackbar.make(container, item.getTitleMsg(), Snackbar.LENGTH_INDEFINITE);
        container.setId(id);
        // If styling or icon setup throws, the error is logged and the Snackbar is still returned
        // and shown with default styling.
        try {
            View rootView = snackbar.getView();
            rootView.setOnClickListener(listener);
            styleSnackbar(snackbar);
            loadIcon(addIconView(snackbar), options, item);
        } catch (Exception e) {
            LogUtil.error(MessageHintView.class.getSimpleName(), e.toString());
        }
        return snackbar;
    }

    private static void loadIcon(ImageView iv, DisplayImageOptions options,
                                 @NonNull HomeNewsItem item) {
        // The icon loads asynchronously from the item's icon address, with the fade-in options
        // built around the headline placeholder drawable.
        ImageLoaderUtil.getInitializedLoader().displayImage(item.getIcon(), iv, options);
    }

    private static ImageView addIconView(Snackbar snackbar) {
        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
        ViewGroup container = (ViewGroup) tv.getParent();
        View iconView = LayoutInflater.from(container.getContext()).
                inflate(R.layout.view_home_message_hint_icon, container, false);
        // Inserting at index 0 places the icon before the message text in its parent's child
        // order.
        container.addView(iconView, 0);
        return iconView.findViewById(R.id.iv_home_message_hint);
    }

    public interface HintClickListener {
        void onHintClick(@NonNull HomeNewsItem item);
    }

    static class LocalContext extends ContextWrapper {
        public LocalContext(Context base) {
            super(base);
        }

        static LocalContext wrap(Context base) {
            // An already wrapped context is reused so the wrappers do not nest.
            if (base instanceof LocalContext) {
                return (LocalContext) base;
            } else {
                return new LocalContext(base);
            }
        }

        @Override
        public Resources getResources() {
            // A new HintResources is created on every call, wrapping the base resources.
            return new HintResources(super.getResources());
        }

        @Override
        public Object getSystemService(String name) {
            if (LAYOUT_INFLATER_SERVICE.equals(name)) {
                // The inflater is cloned into this context, so views it inflates carry this
                // context and resolve dimensions through HintResources.
                return ((LayoutInflater) super.getSystemService(name)).cloneInContext(this);
            }
            return super.getSystemService(name);
        }
    }

    /**
     * Only the dimension getters are overridden, and only four ids are redirected; all other
     * lookups pass through unchanged.
     */
    static class HintResources extends ResourcesWrapper {
        public HintResources(Resources base) {
            super(base);
        }

        @Override
        public float getDimension(int id) throws NotFoundException {
            return super.getDimension(mapDimenId(id));
        }

        @Override
        public int getDimensionPixelOffset(int id) throws NotFoundException {
            return super.getDimensionPixelOffset(mapDimenId(id));
        }

        @Override
        public int getDimensionPixelSize(int id) throws NotFoundException {
            return super.getDimensionPixelSize(mapDimenId(id));
        }

        @SuppressLint("PrivateResource")
        private int mapDimenId(int id) {
            // Example: design_snackbar_padding_vertical_2lines maps to
            // home_message_hint_padding_vertical, while any unlisted id is returned unchanged.
            if (id == R.dimen.design_snackbar_padding_horizontal) {
                return R.dimen.home_message_hint_padding_horizontal;
            } else if (id == R.dimen.design_snackbar_padding_vertical ||
                    id == R.dimen.design_snackbar_padding_vertical_2lines) {
                return R.dimen.home_message_hint_padding_vertical;
            } else if (id == R.dimen.design_snackbar_text_size) {
                return R.dimen.home_message_hint_text_size;
            } else {
                return id;
            }
        }
    }
}
