/*
 * Lays out a grid of service entries, four per row, and opens the matching screen when an entry is
 * tapped. setServiceList splits the list into rows, takes row and cell views from two small pools
 * through ViewUtils.reuseChildViews, and binds each cell with bindItem, which tags the cell with
 * its item. A tap reaches onClick through that tag, and onItemClick picks a destination by the
 * item's type. The red packet cell's badge is remembered in countView so that refreshCount can
 * later write the count field onto it.
 */
package com.melrifen.app.business.user_home.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;
import androidx.core.view.ViewCompat;

import com.melrifen.app.R;
import com.melrifen.app.business.coupon.ShoppingRedPacketActivity;
import com.melrifen.app.business.jump.JumpActivity;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.login.activity.RegisterInviteCodeActivity;
import com.melrifen.app.business.my_collect.MyCollectActivity;
import com.melrifen.app.business.popularize.MyReferrerActivity;
import com.melrifen.app.business.shipping_address.ShipAddressListActivity;
import com.melrifen.app.business.user_home.MyFootprintActivity;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.kefu.KefuInfoStore;
import com.melrifen.app.model.personal_info.PersonalInfo;
import com.melrifen.app.model.userhome.KefuInfo;
import com.melrifen.app.model.userhome.UserHomeServiceItem;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.app.user.PersonalInfoHolder;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.ParseUtil;
import com.melrifen.base.util.ViewUtils;

import java.util.List;

public class MyServicesSectionView extends LinearLayout implements View.OnClickListener {

    private final LayoutInflater inflater;

    @NonNull
    private final ViewGroup rowsContainer;
    @NonNull
    private final View bottomPadding;
    /**
     * Keeps up to five detached rows for reuse; obtain inflates a new row only when the pool is
     * empty, and a row released while the pool already holds five is dropped.
     */
    private final ViewUtils.ViewPool<LinearLayout> rowPool = new ViewUtils.ViewPool<LinearLayout>() {
        private final Pools.Pool<LinearLayout> pool = new Pools.SimplePool<LinearLayout>(5);
        @Override
        public void recycle(@NonNull LinearLayout view) {
            pool.release(view);
        }

        @NonNull
        @Override
        public LinearLayout obtain(ViewGroup parent) {
            LinearLayout v = pool.acquire();
            return v != null ? v : (LinearLayout) inflater.inflate(R.layout.layout_user_home_service_row, parent, false);
        }
    };


    /**
     * Cell pool with the same capacity and reuse rule as rowPool.
     */
    private final ViewUtils.ViewPool<View> entryPool = new ViewUtils.ViewPool<View>() {
        private final Pools.Pool<View> pool = new Pools.SimplePool<View>(5);
        @NonNull
        @Override
        public View obtain(ViewGroup parent) {
            View v = pool.acquire();
            if (v == null) {
                v = inflater.inflate(R.layout.item_user_home_service_entry, parent, false);
                // Width 0 with weight 1 makes the four cells of a row share its width equally.
                v.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                // Set only on fresh inflation, because a pooled cell keeps the listener it got
                // when it was created.
                v.setOnClickListener(MyServicesSectionView.this);
            }
            return v;
        }

        @Override
        public void recycle(@NonNull View view) {
            pool.release(view);
        }
    };

    /**
     * Badge of the type 2 cell from the latest bind, or null when the current list has no such
     * item; if several type 2 items exist, the last one bound wins.
     */
    @Nullable
    private TextView countView;
    /**
     * Value shown by refreshCount; nothing in this class writes it, so it stays 0 until code in
     * the same package assigns it.
     */
    int count;

    public MyServicesSectionView(Context context) {
        this(context, null);
    }

    public MyServicesSectionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public MyServicesSectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Inflates the section layout into this view itself, so the rows container and the bottom
        // spacer are found on this view.
        inflate(context, R.layout.layout_user_home_services_section, this);
        inflater = LayoutInflater.from(getContext());
        rowsContainer = findViewById(R.id.v_services_rows);
        bottomPadding = findViewById(R.id.v_bottom_padding);
    }

    public void setServiceList(@Nullable List<UserHomeServiceItem> services) {
        // Cleared first so a badge from the previous list is not kept when the new list has no
        // type 2 item; bindItem sets it again when it meets one.
        countView = null;

        int size = CollectionUtil.size(services);
        // Rounds up to whole rows: 6 items give (6 + 3) / 4 = 2 rows, 9 give 3, and an empty or
        // null list gives 0 rows.
        int rowCount = (size + 4 - 1) / 4;
        LinearLayout[] rows = new LinearLayout[rowCount];
        // The loop below reads every slot of rows, so this call must leave each slot holding a row
        // attached to rowsContainer.
        ViewUtils.reuseChildViews(rowsContainer, rows, rowPool);
        for (int i = 0; i < rowCount; i++) {
            // Each row always gets four cells, even when the list ends partway through that row.
            View[] views = new View[4];
            ViewUtils.reuseChildViews(rows[i], views, entryPool);
            for (int j = 0; j < 4; j++) {
                // Index i * 4 + j walks the list in row order; with 6 items, row 1 asks for
                // indices 4 to 7, and cells 6 and 7 lie past the end, where bindItem hides a cell
                // whose item is null.
                UserHomeServiceItem item = CollectionUtil.get(services, i * 4 + j);
                View v = views[j];
                bindItem(v, item);
            }
        }
    }

    /**
     * Writes count onto the remembered red packet badge and does nothing when the current list has
     * no type 2 item.
     */
    void refreshCount(){
        setCount(countView,count);
    }

    /**
     * Runs on pooled cells, so each property it shows must be set on every path, or values from an
     * earlier item would show through.
     */
    private void bindItem(@NonNull View entry, @Nullable UserHomeServiceItem item) {
        if (item == null) {
            // INVISIBLE rather than GONE keeps the empty cell's weighted width, so the entries of
            // the last row stay aligned with the rows above.
            ViewUtils.setVisibilityAll(View.INVISIBLE, entry);
            return;
        }
        ViewUtils.setVisibilityAll(View.VISIBLE, entry);
        // onClick reads this tag back to find the item.
        entry.setTag(item);
        ImageView iconView = ViewCompat.requireViewById(entry, R.id.iv_service_icon);
        TextView nameView = ViewCompat.requireViewById(entry, R.id.tv_service_name);
        TextView countView = ViewCompat.requireViewById(entry, R.id.tv_service_count);
        // only the red packet entry (type 2) shows a count badge
        if (item.getType() != 2) {
            // Hides a badge that this recycled cell may still show from an earlier type 2 item.
            setCount(countView, 0);
        } else {
            // The badge text and visibility are left as they are until refreshCount runs.
            this.countView = countView;
        }
        if (item.isLocal()) {
            // For local items the image string holds a drawable resource id; a value that does not
            // parse becomes 0.
            int resId = ParseUtil.parseInt(item.getImg(), 0);
            // Cancels a remote load still pending on this recycled icon so it cannot overwrite the
            // local drawable when it finishes.
            ImageLoaderUtil.getInitializedLoader().cancelDisplayTask(iconView);
            iconView.setImageResource(resId);
        } else {
            // Remote icons load through RGB_565 display options built with resource argument 0.
            ImageLoaderUtil.getInitializedLoader().displayImage(item.getImg(), iconView, ImageLoaderUtil.createRgb565Options(0));
        }
        nameView.setText(item.getName());
    }

    private void setCount(@Nullable TextView countView, int count) {
        if (countView == null) return;
        if (count <= 0) {
            countView.setVisibility(GONE);
        } else if (count < 100) {
            countView.setVisibility(VISIBLE);
            countView.setText(String.valueOf(count));
        } else {
            countView.setVisibility(VISIBLE);
            countView.setText(String.valueOf(99));
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores views that carry no item tag, such as a cell that has never been bound.
        if (!(v.getTag() instanceof UserHomeServiceItem)) return;
        onItemClick((UserHomeServiceItem) v.getTag());
    }

    /**
     * Types 2 to 8 open fixed screens and return early through checkLoggedIn when the user is
     * logged out. Any other type opens the item's own url and does nothing when that url is empty.
     */
    private void onItemClick(@NonNull UserHomeServiceItem item) {
        switch (item.getType()) {
            case 2: {
                if (!checkLoggedIn()) return;
                EventTracker.trackUserCenterCoupon();
                startActivity(ShoppingRedPacketActivity.createIntent(getContext(), "1"));
                break;
            }
            case 3: {
                if (!checkLoggedIn()) return;
                EventTracker.trackUserCenterMyFootPrint();
                startActivity(new Intent(getContext(), MyFootprintActivity.class));
                break;
            }
            case 4: {
                if (!checkLoggedIn()) return;
                EventTracker.trackUserCenterMyCollection();
                startActivity(new Intent(getContext(), MyCollectActivity.class));
                break;
            }
            case 5: {
                if (!checkLoggedIn()) return;
                EventTracker.trackUserCenterMyAddress();
                startActivity(ShipAddressListActivity.intentForType(getContext(), 1));
                break;
            }
            case 6: {
                if (!checkLoggedIn()) return;
                // Without cached personal info the tap does nothing; otherwise a user with no
                // bound parent goes to invite code entry and the rest go to their referrer screen.
                PersonalInfo personalInfo = PersonalInfoHolder.getInstance().getPersonalInfo();
                if (personalInfo == null) return;
                if (!personalInfo.isBindParent()) {
                    startActivity(RegisterInviteCodeActivity.createIntent(getContext(), false, false, false));
                } else {
                    startActivity(new Intent(getContext(), MyReferrerActivity.class));
                }
                break;
            }
            case 7: {
                // Tracked before the login check, so taps by logged-out users are counted too.
                EventTracker.trackUserHelp();
                if (!checkLoggedIn()) return;
                KefuInfo info = KefuInfoStore.getInstance().getKefuInfo();
                // Types 7 and 8 both open the support url and do nothing when it is missing.
                if (info == null || TextUtils.isEmpty(info.getKefuUrl())) return;
                JumpActivity.openInternal(getContext(), info.getKefuUrl());
                break;
            }
            case 8: {
                if (!checkLoggedIn()) return;
                KefuInfo info = KefuInfoStore.getInstance().getKefuInfo();
                if (info == null || TextUtils.isEmpty(info.getKefuUrl())) return;
                JumpActivity.openInternal(getContext(), info.getKefuUrl());
                break;
            }
            default: {
                if (TextUtils.isEmpty(item.getUrl())) return;
                JumpActivity.openInternal(getContext(), item.getUrl());
                break;
            }
        }
    }

    private void startActivity(Intent intent) {
        getContext().startActivity(intent);
    }

    /**
     * Opens the login screen when the user is logged out; callers return on false.
     */
    private boolean checkLoggedIn() {
        if (UserSession.getInstance().isLoggedIn()) {
            return true;
        }
        LoginActivity.start(getContext());
        return false;
    }

    /**
     * Shows or removes the spacer below the rows.
     */
    public void setShowBottomPadding(boolean show) {
        ViewUtils.setVisibleOrGone(bottomPadding, show);
    }
}
