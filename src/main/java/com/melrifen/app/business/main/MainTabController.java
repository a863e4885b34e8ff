/*
 * Builds and drives a five-tab bottom bar hosted in a FragmentTabHost: each tab gets a code-built
 * indicator view, a fragment class and a tag, and later calls relabel, re-icon, badge or select
 * those tabs by position. setTabHost must run before setupTabs, because setupTabs and every lookup
 * through getTabView return early while the host is null. Position 2 is built without a label and
 * is relabelled by setShopTabType, position 3 is the only tab with a count badge, and both of
 * these require a logged-in user on click. Remote HomeTabConfig data can later override labels,
 * colours and icon data per position.
 */
package com.melrifen.app.business.main;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.melrifen.app.R;
import com.melrifen.app.business.category.CategoryFragment;
import com.melrifen.app.business.home.HomeMainFragment;
import com.melrifen.app.business.home.view.HomeTabImageView;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.my_store.ShopContainerFragment;
import com.melrifen.app.business.shoppingcart.ShoppingCartFragment;
import com.melrifen.app.business.supergroupbuy.SuperGroupBuyMainFragment;
import com.melrifen.app.business.user_home.UserHomeFragment;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.homeresource.HomeTabConfig;
import com.melrifen.app.model.home.HomeTabImageItem;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.ArrayUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.UiUtil;
import com.melrifen.base.util.ViewUtil;
import com.melrifen.base.ui.FragmentTabHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class MainTabController {
    private FragmentTabHost tabHost;
    private FragmentActivity activity;
    private String[] tabNames;
    /**
     * Position in this array is the tab index used by every other method; its length, 5, bounds
     * loops and range checks throughout the class.
     */
    private static Class<?>[] tabClasses = {HomeMainFragment.class,
            CategoryFragment.class, ShopContainerFragment.class,
            ShoppingCartFragment.class,
            UserHomeFragment.class};
    /**
     * 常规(未选中)时候的icon资源
     */
    @IdRes
    private static final int[][] normalIcons = {
            {R.drawable.tabbar_n_0},
            {R.drawable.tabbar_n_1},
            {R.drawable.tabbar_n_2, R.drawable.tabbar_n_2_open, R.drawable.tabbar_n_2_fuli},
            {R.drawable.tabbar_n_3},
            {R.drawable.tabbar_n_4},
    };
    /**
     * 选中时候的icon资源
     */
    @IdRes
    private static final int[][] selectedIcons = {
            {R.drawable.tabbar_h_0},
            {R.drawable.tabbar_h_1},
            {R.drawable.tabbar_h_2, R.drawable.tabbar_h_2_open, R.drawable.tabbar_h_2_fuli},
            {R.drawable.tabbar_h_3},
            {R.drawable.tabbar_h_4},
    };
    /**
     * Passed per position through ArrayUtil.safeGet into HomeTabImageView.setResources as the
     * third argument.
     */
    private static final String[][] tabItemNames = null;

    /**
     * Tab labels come from a string array resource, indexed by tab position when the indicator
     * views are built.
     */
    public MainTabController(FragmentActivity activity) {
        this.activity = activity;
        tabNames = ResourceUtil.getStringArrayRes(R.array.main_page_tab_names);
    }

    /**
     * Only position 0 receives arguments, built by SuperGroupBuyMainFragment.buildTabArguments;
     * every other tab is added with null arguments.
     */
    private Bundle tabArguments(int position) {
        if (position == 0) {
            return SuperGroupBuyMainFragment.buildTabArguments();
        }
        return null;
    }

    /**
     * Does nothing if the activity is invalid or setTabHost has not yet supplied a host, so call
     * order matters. initTabIndex only sets the selected state of the indicator view it matches;
     * it does not switch the host's current tab.
     */
    public void setupTabs(int initTabIndex, TabHost.OnTabChangeListener tabChangeListener) {
        if (UiUtil.isActivityInvalid(activity)) {
            return;
        }
        if (tabHost == null) {
            return;
        }
        tabHost.setup(activity, activity.getSupportFragmentManager(), R.id.fl_content);
        // Divider suppression is applied only above API level 10.
        if (Build.VERSION.SDK_INT > 10) {
            tabHost.getTabWidget().setShowDividers(TabWidget.SHOW_DIVIDER_NONE);
        }

        // Tabs are added in array order, so the tab widget child index, the tag suffix and the
        // fragment class all share the same position.
        for (int i = 0; i < tabClasses.length; i++) {
            View view = createTabView(i, i == initTabIndex);
            tabHost.addTab(tabHost.newTabSpec(tabTag(i)).setIndicator(view), tabClasses[i], tabArguments(i));
        }

        tabHost.setOnTabChangedListener(tabChangeListener);
    }

    /**
     * Position 3 gives ".main_page_tab_3" in locales that use ASCII digits. indexOfTag can only
     * match tags produced the same way, since it compares the exact strings.
     */
    public String tabTag(int position) {
        try {
            return String.format(Locale.getDefault(), ".main_page_tab_%d", position);
        } catch (Exception e) {
            ErrorReporter.reportException(e);
            return String.valueOf(position);
        }
    }

    /**
     * Type 2 selects the boon label, type 0 the default bottom label, and any other value the open
     * label; the HomeTabImageView receives the raw type either way.
     */
    public void setShopTabType(int type) {
        View view = getTabView(2);
        if (view == null) {
            return;
        }
        HomeTabImageView iv = (HomeTabImageView) view.findViewById(R.id.iv_home_bottom_menu);
        if (iv != null) {
            iv.setShopShowType(type);
        }
        // createTabLayout adds no label to the shop tab, so this lookup can return null, which the
        // check below allows.
        TextView tv = (TextView) view.findViewById(R.id.tv_home_bottom_menu);
        if (tv != null) {
            if (type == 2) {
                tv.setText(R.string.my_shop_boon);
            } else if (type == 0) {
                tv.setText(R.string.my_shop_bottom);
            } else {
                tv.setText(R.string.my_shop_open);
            }
        }
    }

    /**
     * The login check runs first: for positions 2 or 3 with no session, the login screen opens and
     * no click event is tracked.
     */
    public void handleTabClick(int index) {
        if (needsLogin(index) && !UserSession.getInstance().isLoggedIn()) {
            LoginActivity.startFromActivity(activity);
            return;
        }
        // safeGet is used so an out-of-range index reaches the switch below without throwing; such
        // an index matches no case and tracks nothing.
        Class<?> tabClass = ArrayUtil.safeGet(tabClasses, index);
        if (tabClass == SuperGroupBuyMainFragment.class) {
            SuperGroupBuyMainFragment.openTab(activity);
        }
        switch (index) {
            case 0:
                EventTracker.trackClickHomeBtn();
                break;
            case 1:
                EventTracker.trackClickCategoryBtn();
                break;
            case 2:
                EventTracker.trackMyStore();
                break;
            case 3:
                EventTracker.trackClickShoppingCart();
                break;
            case 4:
                EventTracker.trackClickUserHome();
                break;
        }
    }

    /**
     * Static so callers can make the same login decision without an instance; positions 2 and 3
     * are the only ones that require login.
     */
    public static boolean needsLogin(int position) {
        return (position == 3 || position == 2);
    }

    /**
     * The cart badge lives on tab 3, the one tab built with a number view.
     */
    public void setCartCount(int count) {
        updateBadgeCount(3, count);
    }

    public void selectTab(int index) {
        if (tabHost == null) {
            return;
        }
        // Indexes outside 0..4 are ignored instead of being passed on to the host.
        if (index >= 0 && index < tabClasses.length) {
            tabHost.setCurrentTab(index);
        }
    }

    /**
     * Returns null without an activity; setupTabs would then add a tab with a null indicator.
     */
    private View createTabView(int position, boolean selected) {
        if (activity == null) {
            return null;
        }
        boolean isShopTab = position == 2;
        // Only position 3 keeps its number, so ignoreNumber is false just for the cart tab and it
        // alone gets a badge view.
        boolean ignoreNumber = position != 3;
        View view = createTabLayout(!isShopTab, !ignoreNumber);
        view.setSelected(selected);
        if (!ignoreNumber) {
            TextView tv = (TextView) view.findViewById(R.id.main_page_tab_number);
            tv.setVisibility(View.GONE);
            // The badge view is stored as a tag on the root indicator view, where updateBadgeCount
            // later looks for it, and it starts hidden until a positive count arrives.
            view.setTag(R.id.main_page_tab_number, tv);
        }
        if (!isShopTab) {
            TextView tvHomeBottomMenu = (TextView) view.findViewById(R.id.tv_home_bottom_menu);
            tvHomeBottomMenu.setText(ArrayUtil.safeGet(tabNames, position));
        }
        HomeTabImageView iv = (HomeTabImageView) view.findViewById(R.id.iv_home_bottom_menu);
        ImageView ivNormal = (ImageView) view.findViewById(R.id.iv_home_bottom_menu_normal);
        iv.configure(position, isShopTab, ivNormal);
        // getIconsOrDefault keeps icon lookup from throwing; the shop tab gets three drawables per
        // state, while other tabs get one.
        iv.setResources(getIconsOrDefault(normalIcons, position), getIconsOrDefault(selectedIcons, position), ArrayUtil.safeGet(tabItemNames, position));
        // Resets remote image data so the tab starts from its bundled icons until
        // updateTabItemView supplies an item.
        iv.setData(null);
        return view;
    }

    @NonNull
    private View createTabLayout(boolean hasText, boolean hasBadge) {
        // The frame stacks a plain image, then a HomeTabImageView, then optional label and badge.
        // Duplicated parent state lets the tab view's selected flag drive the selectors in all of
        // them.
        FrameLayout base = new FrameLayout(activity);

        // 普通状态默认的图片
        ImageView normalImg = new ImageView(activity);
        normalImg.setId(R.id.iv_home_bottom_menu_normal);
        normalImg.setDuplicateParentStateEnabled(true);
        normalImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams imgParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a label, the icon sits 3.5dp from the top and the label is 3.5dp from the bottom;
        // without one, as on the shop tab, the icon is centred in the frame.
        if (hasText) {
            imgParam.gravity = Gravity.CENTER_HORIZONTAL;
            imgParam.setMargins(0, UiUtil.dpToPx(3.5f), 0, 0);
        } else {
            imgParam.gravity = Gravity.CENTER;
        }
        base.addView(normalImg, imgParam);

        // Added after normalImg so it draws on top of it; configure in createTabView receives both
        // views.
        ImageView img = new HomeTabImageView(activity);
        img.setId(R.id.iv_home_bottom_menu);
        img.setDuplicateParentStateEnabled(true);
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams resParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (hasText) {
            resParam.gravity = Gravity.CENTER_HORIZONTAL;
            resParam.setMargins(0, UiUtil.dpToPx(3.5f), 0, 0);
        } else {
            resParam.gravity = Gravity.CENTER;
        }
        base.addView(img, resParam);

        if (hasText) {
            TextView tv = new TextView(activity);
            tv.setId(R.id.tv_home_bottom_menu);
            tv.setDuplicateParentStateEnabled(true);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(AppGlobal.getAppResources().getColorStateList(R.color.selector_home_bottom_menu_text));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            FrameLayout.LayoutParams tvParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            tvParam.setMargins(0, 0, 0, UiUtil.dpToPx(3.5f));
            base.addView(tv, tvParam);
        }

        if (hasBadge) {
            TextView tvNumber = new TextView(activity);
            tvNumber.setId(R.id.main_page_tab_number);
            tvNumber.setBackgroundResource(R.drawable.shape_cart_num_dot);
            tvNumber.setGravity(Gravity.CENTER);
            tvNumber.setTextColor(0xFFFFFFFF);
            tvNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f);
            tvNumber.setIncludeFontPadding(false);
            tvNumber.setMinWidth(UiUtil.dpToPx(14));
            tvNumber.setPadding(UiUtil.dpToPx(4), UiUtil.dpToPxWithContext(AppGlobal.getAppContext(), 1), UiUtil.dpToPx(4), 0);
            FrameLayout.LayoutParams numberParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UiUtil.dpToPx(14));
            numberParam.gravity = Gravity.CENTER_HORIZONTAL;
            // The badge is 14dp tall, pinned to the top, and pushed 12dp right of horizontal
            // centre so it overlaps the icon's upper right.
            numberParam.setMargins(UiUtil.dpToPx(12f), 0, 0, 0);
            base.addView(tvNumber, numberParam);
        }
        return base;
    }

    @Nullable
    public View getTabView(int index) {
        if (tabHost == null) {
            return null;
        }
        // Checked against tabClasses rather than the widget's child count, so only positions 0..4
        // are looked up.
        if (index < 0 || index >= tabClasses.length) {
            return null;
        }
        TabWidget tabWidget = tabHost.getTabWidget();
        return tabWidget != null ? tabWidget.getChildTabViewAt(index) : null;
    }

    /**
     * Returns 0 for a null host, empty tag, empty tab list or a tag with no match, so a miss
     * cannot be told apart from a match on the first tab.
     */
    public int indexOfTag(String tag) {
        if (tabHost == null || TextUtils.isEmpty(tag)) {
            return 0;
        }
        ArrayList<FragmentTabHost.TabInfo> infoList = tabHost.getTabs();
        if (infoList == null || infoList.isEmpty()) {
            return 0;
        }
        int size = infoList.size();
        FragmentTabHost.TabInfo info;
        for (int i = 0; i < size; i++) {
            info = infoList.get(i);
            if (info != null && tag.equals(info.tag)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * getTagNames is indexed by tab position; tabs past the end of a shorter array keep their
     * labels and icons.
     */
    public void updateTabs(HomeTabConfig tabConfig) {
        if (tabConfig == null || tabConfig.getTagNames() == null) {
            return;
        }
        // Stops at the shorter of the five tabs and the names array; with three names, positions 0
        // to 2 are updated and 3 and 4 stay unchanged.
        for (int i = 0; i < tabClasses.length && i < tabConfig.getTagNames().length; i++) {
            updateTabItemView(i, tabConfig);
        }
    }

    private void updateTabItemView(int tabIndex, HomeTabConfig tabConfig) {
        if (tabConfig == null || tabConfig.getTagNames() == null) {
            return;
        }
        View view = getTabView(tabIndex);
        if (view == null) {
            LogUtil.error("test", "home_resource_data updateTabItemView() tab index=", tabIndex, ", itemView is null!!!");
            return;
        }
        String[] names = tabConfig.getTagNames();
        // names[tabIndex] is in range here because updateTabs bounds the index by the names array
        // length.
        LogUtil.error("test", "home_resource_data updateTabItemView() tab index=", tabIndex, ", name=", names[tabIndex]);

        TextView tvHomeBottomMenu = (TextView) view.findViewById(R.id.tv_home_bottom_menu);
        if (tvHomeBottomMenu != null) {
            tvHomeBottomMenu.setText(names[tabIndex]);
            if (tabConfig.getTextColor() != null) {
                tvHomeBottomMenu.setTextColor(tabConfig.getTextColor());
            }
        }
        HomeTabImageView iv = (HomeTabImageView) view.findViewById(R.id.iv_home_bottom_menu);
        HashMap<String, HomeTabImageItem> items = tabConfig.getItems();
        // Icon data is looked up by the tab's new name; an empty or missing map passes null, as
        // createTabView does.
        iv.setData(items != null && !items.isEmpty() ? items.get(names[tabIndex]) : null);
    }

    public void setTabBackground(Drawable tabBackground) {
        if (tabHost == null) {
            return;
        }
        TabWidget tabWidget = tabHost.getTabWidget();
        if (tabWidget == null) {
            return;
        }
        // A null drawable means a plain opaque white background instead of leaving the previous
        // one.
        if (tabBackground != null) {
            tabWidget.setBackgroundDrawable(tabBackground);
        } else {
            tabWidget.setBackgroundColor(0xFFFFFFFF);
        }
    }

    /**
     * @param index 0-4
     */
    public void updateBadgeCount(int index, int count) {
        View view = getTabView(index);
        if (view == null) {
            LogUtil.error("test", "view == null");
            return;
        }
        // Relies on the first touchable being the indicator root, the view that carries the badge
        // tag set in createTabView. Tabs built without a badge view, meaning every tab other than
        // 3, stop at the null tag check below.
        ArrayList<View> children = view.getTouchables();
        if (children == null || children.isEmpty()) {
            LogUtil.error("test", "children == null || children.size() < 1");
            return;
        }
        View vContent = children.get(0);
        if (vContent == null) {
            LogUtil.error("test", "vContent==null");
            return;
        }
        TextView tvNumber = (TextView) vContent.getTag(R.id.main_page_tab_number);
        if (tvNumber == null) {
            LogUtil.error("test", "tvNumber==null");
            return;
        }
        // Zero or negative counts hide the badge, though its text is still set. A count of 42
        // shows "42", while 100 or more, such as 150, shows the shopping_cart_num string instead
        // of the digits.
        ViewUtil.setVisibleOrGone(tvNumber, count > 0);
        if (count < 100) {
            tvNumber.setText(count + "");
        } else {
            tvNumber.setText(ResourceUtil.getStringRes(R.string.shopping_cart_num));
        }
    }

    /**
     * A null array or an index outside it yields a single-element {0} array instead of throwing,
     * so the image view always receives an array.
     */
    private static int[] getIconsOrDefault(@Nullable int[][] iconArray, final int index) {
        return iconArray != null && index >= 0 && iconArray.length > index ? iconArray[index] : new int[]{0};
    }

    /**
     * Null is ignored, so a host set earlier is not cleared by a later null call.
     */
    public void setTabHost(FragmentTabHost tabHost) {
        if (tabHost == null) {
            return;
        }
        this.tabHost = tabHost;
    }
}
