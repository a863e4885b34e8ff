/*
 * Builds and drives the bottom tab bar of a main screen, with one tab per entry of
 * FRAGMENT_CLASSES hosted by a FragmentTabHost. A caller must hand over the host through
 * setTabHost before setupTabs; until then setupTabs and most other methods return early or return
 * a default. setupTabs builds each tab's indicator in code as a FrameLayout and registers it under
 * a tag from tabTag. Later updates (theme, shop label, cart badge) find those indicators by
 * position through getTabView and their children by view id. Positions 2 and 3 are hard-coded for
 * the shop label and the cart badge.
 */
package com.melrifen.app.business.main;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.base.AppGlobals;
import com.melrifen.app.business.category.CategoryFragment;
import com.melrifen.app.business.home.HomeMainFragment;
import com.melrifen.app.business.home.view.HomeTabImageView;
import com.melrifen.app.business.my_store.MyShopFragment;
import com.melrifen.app.business.shoppingcart.ShoppingCartFragment;
import com.melrifen.app.business.user_home.UserHomeFragment;
import com.melrifen.app.common.homeresource.TabBarResource;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.model.home.HomeTabImageItem;
import com.melrifen.base.ui.FragmentTabHost;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.CollectionUtils;
import com.melrifen.base.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class MainTabHelper {

    /**
     * 主fragment集合
     */
    public static  Class<?>[] FRAGMENT_CLASSES = new Class<?>[]{
            HomeMainFragment.class,//首页
            CategoryFragment.class,//全部分类页
            MyShopFragment.class,//我的小店
            ShoppingCartFragment.class,//购物车
            UserHomeFragment.class //个人中心
    };
    /**
     * FragmentTabHost，用于管理这堆Fragment
     */
    private FragmentTabHost tabHost;

    /**
     * Supplies the Context for every view built here and the fragment manager used by setupTabs;
     * when it is null, createTabView returns null.
     */
    private FragmentActivity activity;

    /**
     * Default labels, loaded once in the constructor and read by tab position in createTabView;
     * updateTabs can later overwrite the shown text, but not this array.
     */
    private String[] tabNames;

    public MainTabHelper(FragmentActivity activity) {
        this.activity = activity;
        tabNames = ResourceUtils.getStringArray(R.array.main_page_tab_names);
    }

    /**
     * 创建tab
     */
    public void setupTabs(int defTabIndex, TabHost.OnTabChangeListener listener) {
        // Skips setup when the activity is already destroyed or setTabHost has not yet supplied a
        // host, so setTabHost has to be called first.
        if (AndroidUtils.isActivityDestroyed(activity)
                || tabHost == null) {
            return;
        }
        // Binds the host to the fragment manager and the R.id.fl_content container; this must
        // happen before any addTab call below.
        tabHost.setup(activity, activity.getSupportFragmentManager(), R.id.fl_content);//设置容器
        // setShowDividers exists only from API level 11, so older platforms keep their default
        // dividers.
        if (Build.VERSION.SDK_INT > 10) {
            tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        }

        for (int i = 0; i < FRAGMENT_CLASSES.length; i++) {
            // Only the tab whose index equals defTabIndex starts out selected; with an
            // out-of-range defTabIndex, no indicator is marked selected.
            View tabItemView = createTabView(i, i == defTabIndex);
            // The order of addTab calls fixes each tab's index, which getTabView, selectTab and
            // indexOfTag all rely on.
            tabHost.addTab(tabHost.newTabSpec(tabTag(i)).setIndicator(tabItemView), FRAGMENT_CLASSES[i], null);//添加Tab
        }

        tabHost.setOnTabChangedListener(listener);
    }

    /**
     * Tags are built from the index, e.g. index 2 gives ".main_page_tab_2"; if formatting throws,
     * the error is reported and the bare number "2" is used instead.
     */
    public String tabTag(int index) {
        String tag;
        try {
            tag = String.format(Locale.getDefault(), ".main_page_tab_%d", index);
        } catch (Exception e) {
            ErrorReporter.reportIfNotNull(e);
            tag = String.valueOf(index);
        }
        return tag;
    }

    /**
     * Linear search over the host's tabs for an equal tag. A missing host, an empty tag or a tag
     * with no match all return 0, so an unknown tag cannot be told apart from the first tab.
     */
    public int indexOfTag(String tag) {
        if (tabHost == null || TextUtils.isEmpty(tag)) {
            return 0;
        }

        ArrayList<FragmentTabHost.TabInfo> tabs = tabHost.getTabs();
        if (tabs == null || tabs.isEmpty()) {
            return 0;
        }

        int count = tabs.size();
        for (int i = 0; i < count; i++) {
            FragmentTabHost.TabInfo tabInfo = tabs.get(i);
            if (tabInfo != null && tag.equals(tabInfo.tag)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 创建tabhost的子view(自定义视图)
     *
     * @return View
     */
    public View createTabView(int position, boolean isSelected) {
        if (activity == null) {
            return null;
        }

        // Only position 3 is built with the extra count badge.
        View view = buildTabLayout(position == 3);
        view.setSelected(isSelected);
        if (position == 3) {
            TextView tvNum = (TextView) view.findViewById(R.id.tv_cart_num);
            tvNum.setVisibility(View.GONE);
            // The badge starts hidden and is stored as a tag on the indicator under its own id,
            // which is how updateCartBadge finds it later.
            view.setTag(R.id.tv_cart_num, tvNum);
        }

        TextView tvName = (TextView) view.findViewById(R.id.tv_home_bottom_menu);
        tvName.setText(CollectionUtils.getItem(tabNames, position));

        HomeTabImageView imageView = (HomeTabImageView) view.findViewById(R.id.iv_home_bottom_menu);
        // The first bind passes no HomeTabImageItem; updateTabItem rebinds the same two image
        // views with an item taken from a TabBarResource.
        imageView.bind(position, null,
                (ImageView) view.findViewById(R.id.iv_home_bottom_menu_normal));

        return view;
    }

    @NonNull
    private View buildTabLayout(boolean onlyCountTab) {
        FrameLayout layout = new FrameLayout(activity);

        HomeTabImageView homeTabImageView = new HomeTabImageView(activity);
        homeTabImageView.setId(R.id.iv_home_bottom_menu);
        homeTabImageView.setDuplicateParentStateEnabled(true);
        homeTabImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.setMargins(0, AndroidUtils.dp2px(2.0F), 0, 0);
        layout.addView(homeTabImageView, layoutParams);

        // This plain ImageView occupies the same top-centre spot as the HomeTabImageView, and both
        // are passed to bind together.
        ImageView normalImageView = new ImageView(activity);
        normalImageView.setId(R.id.iv_home_bottom_menu_normal);
        normalImageView.setDuplicateParentStateEnabled(true);
        normalImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams normalLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        normalLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        normalLayoutParams.setMargins(0, AndroidUtils.dp2px(2.0F), 0, 0);
        layout.addView(normalImageView, normalLayoutParams);

        TextView textView = new TextView(activity);
        textView.setId(R.id.tv_home_bottom_menu);
        textView.setDuplicateParentStateEnabled(true);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(AppGlobals.getResources().getColorStateList(R.color.selector_home_bottom_menu_text));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0F);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        textParams.setMargins(0, 0, 0, AndroidUtils.dp2px(2.0F));
        layout.addView(textView, textParams);

        // The badge is 14dp tall with a 14dp minimum width; the 12dp left margin on top of centre
        // gravity shifts it 12dp right of the tab's horizontal centre.
        if (onlyCountTab) {
            TextView tvNum = new TextView(activity);
            tvNum.setId(R.id.tv_cart_num);
            tvNum.setBackgroundResource(R.drawable.shape_cart_num_dot);
            tvNum.setGravity(Gravity.CENTER);
            tvNum.setTextColor(Color.WHITE);
            tvNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.0F);
            tvNum.setIncludeFontPadding(false);
            tvNum.setMinWidth(AndroidUtils.dp2px(14.0F));
            tvNum.setPadding(AndroidUtils.dp2px(4.0F), AndroidUtils.spToPx(AppGlobals.getApplication(), 1.0F), AndroidUtils.dp2px(4.0F), 0);
            FrameLayout.LayoutParams tvNumParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, AndroidUtils.dp2px(14.0F));
            tvNumParams.gravity = Gravity.CENTER_HORIZONTAL;
            tvNumParams.setMargins(AndroidUtils.dp2px(12.0F), 0, 0, 0);
            layout.addView(tvNum, tvNumParams);
        }

        return layout;
    }

    public View getTabView(int index) {
        View tab = null;
        TabWidget tabno = null;
        // Returns null without a host or for an index outside 0 to 4, the bounds of
        // FRAGMENT_CLASSES.
        if (tabHost == null || index < 0 || index >= FRAGMENT_CLASSES.length) {
            return null;
        }
        tabno = tabHost.getTabWidget();
        if (tabno != null) {
            // Relies on the TabWidget children being in the same order as the addTab calls in
            // setupTabs.
            tab = tabno.getChildTabViewAt(index);
        }
        return tab;
    }

    /**
     * 选中某个Tab
     *
     * @param posi
     */
    public void selectTab(int posi) {
        // Out-of-range positions are ignored rather than passed on to the host.
        if (tabHost == null || posi < 0 || posi >= FRAGMENT_CLASSES.length) {
            return;
        }
        tabHost.setCurrentTab(posi);
    }

    /**
     * 设置我的小店Tab的文字
     */
    public void setMyShopLabel() {
        // Index 2 is the third entry of FRAGMENT_CLASSES; its label is replaced with
        // R.string.my_shop_bottom.
        View vParent = getTabView(2);
        if (vParent == null) {
            return;
        }
        TextView label = (TextView) vParent.findViewById(R.id.tv_home_bottom_menu);
        if (label == null) {
            return;
        }
        label.setText(R.string.my_shop_bottom);
    }

    /**
     * 更新主页主题
     *
     * @param resource
     */
    public void updateTabs(@Nullable TabBarResource resource) {
        // A null resource or null names leave the tabs unchanged. Tabs past the end of a shorter
        // tagNames keep their labels and icons.
        if (resource == null || resource.getTagNames() == null) {
            return;
        }
        // Bounded by both lengths; for example, three names update only tabs 0 to 2.
        for (int i = 0; i < FRAGMENT_CLASSES.length && i < resource.getTagNames().length; i++) {
            updateTabItem(i, resource);
        }
    }

    /**
     * Each name in tagNames does two jobs: it is the shown label and the key into getTabItems(). A
     * missing indicator is logged and skipped.
     */
    private void updateTabItem(int index, TabBarResource tabBarResource) {
        if (tabBarResource == null || tabBarResource.getTagNames() == null) {
            return;
        }
        View itemView = getTabView(index);
        if (itemView == null) {
            DebugLog.logError("test", "home_resource_data updateTabItemView() tab index=", index, ", itemView is null!!!");
            return;
        }
        String[] tagNames = tabBarResource.getTagNames();
        DebugLog.logError("test", "home_resource_data updateTabItemView() tab index=", index, ", name=", tagNames[index]);
        TextView nameTextView = (TextView) itemView.findViewById(R.id.tv_home_bottom_menu);
        nameTextView.setText(tagNames[index]);
        // Without a text color in the resource, the label keeps the color state list set in
        // buildTabLayout.
        if (tabBarResource.getTextColor() != null) {
            nameTextView.setTextColor(tabBarResource.getTextColor());
        }
        HomeTabImageView imageView = (HomeTabImageView) itemView.findViewById(R.id.iv_home_bottom_menu);
        HashMap<String, HomeTabImageItem> tabItems = tabBarResource.getTabItems();
        // A null or empty map, or a name with no entry, leaves bind with a null item, as in
        // createTabView.
        imageView.bind(index, tabItems != null && !tabItems.isEmpty() ? tabItems.get(tagNames[index]) : null,
                (ImageView) itemView.findViewById(R.id.iv_home_bottom_menu_normal));
    }

    public void setTabBackground(Drawable drawable) {
        if (tabHost == null) {
            return;
        }
        TabWidget tabWidget = tabHost.getTabWidget();
        if (tabWidget == null) {
            return;
        }
        // A null drawable resets the bar to plain white rather than leaving the previous
        // background.
        if (drawable != null) {
            tabWidget.setBackgroundDrawable(drawable);
        } else {
            tabWidget.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * 更新购物车角标
     *
     * @param totalSize
     */
    public void updateCartBadge(int totalSize) {
        // Index 3 is the cart tab, the only one built with a badge.
        View vParent = getTabView(3);
        if (vParent == null) {
            DebugLog.logError("test", "view == null");
            return;
        }
        // Expects the first touchable view to be the indicator that holds the badge tag set in
        // createTabView; every missing link is logged and ends the update.
        ArrayList<View> children = vParent.getTouchables();
        if (children == null || children.isEmpty()) {
            DebugLog.logError("test", "children == null || children.size() < 1");
            return;
        }
        View vContent = children.get(0);
        if (vContent == null) {
            DebugLog.logError("test", "vContent==null");
            return;
        }
        TextView tvNumber = (TextView) vContent.getTag(R.id.tv_cart_num);
        if (tvNumber == null) {
            DebugLog.logError("test", "tvNumber==null");
            return;
        }
        // Zero or negative counts hide the badge, though its text is still set below.
        if (totalSize <= 0) {
            // 若是购物车为空
            tvNumber.setVisibility(View.GONE);
        } else {
            // 若购物车不为空
            tvNumber.setVisibility(View.VISIBLE);
        }
        // Counts up to 99 are shown as digits, e.g. 5 gives "5"; 100 or more shows the
        // R.string.shopping_cart_num text instead.
        if (totalSize < 100) {
            tvNumber.setText("" + totalSize);
        } else {
            tvNumber.setText(ResourceUtils.getString(R.string.shopping_cart_num));
        }
    }

    /**
     * A null host is ignored, so any host set earlier stays in place.
     */
    public void setTabHost(FragmentTabHost tabHost) {
        if (tabHost == null) {
            return;
        }
        this.tabHost = tabHost;
    }

    /**
     * 标签变化时回调
     */
    public void onTabSelected(int position) {
        // The position is matched to its fragment class by identity; only the category tab
        // triggers CategoryFragment.loadCategories, and the other tabs do nothing here.
        Object item = CollectionUtils.getItem(FRAGMENT_CLASSES, position);
        if (item == CategoryFragment.class) {
            CategoryFragment.loadCategories(activity);
        }
    }
}
