/*
 * Builds and drives a custom top bar with left, center and right slots, taken from a supplied
 * ActionBar's custom view or, when the ActionBar is null, inflated from the topbar layout. The
 * constructor resolves the root and its three containers, then setupViews fills them with a
 * default back button and a title view and keeps the title centered once layout gives widths. Show
 * and hide calls go through the ActionBar when there is one and otherwise toggle the root view's
 * visibility. Many public methods are aliases that forward to a few core ones: hideBar,
 * setLeftVisible, setRightView and setTitle.
 */
package com.melrifen.base.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.melrifen.base.R;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LogUtil2;
import com.melrifen.base.util.ViewUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class TopBarHelper implements ActionBarHelper, TitleBar, TitleBarHelper {

    private LayoutInflater inflater;
    private Activity activity;
    /**
     * May be null; that choice, fixed at construction, decides whether visibility goes through the
     * ActionBar or through rootView.
     */
    private ActionBar actionBar;
    /**
     * 48dp converted to pixels in the constructor; setTopPadding(false) uses it as the content
     * view's top padding.
     */
    private int actionBarHeight;

    private ViewGroup rootView;
    /**
     * Captured once at construction so that setupViews, including later calls through resetViews,
     * puts the root's original background back.
     */
    private Drawable rootBackground;

    private LinearLayout leftContainer;
    private FrameLayout centerContainer;
    private LinearLayout rightContainer;

    // 标题
    private TextView titleView;
    // 默认左侧按钮
    private ImageView leftButton;

    /**
     * Last value applied by setTopPadding; it starts false.
     */
    private boolean paddingEnabled;

    public TopBarHelper(Activity activity, ActionBar actionBar, LayoutInflater inflater) {
        this.activity = activity;
        this.actionBar = actionBar;
        this.inflater = inflater;
        // Precondition: with an ActionBar, its custom view must already be set, must be a
        // ViewGroup and must contain the three topbar container ids, because the lines after this
        // use it directly.
        rootView = createRoot(inflater);
        rootBackground = rootView.getBackground();

        leftContainer = rootView.findViewById(R.id.topbar_left);
        centerContainer = rootView.findViewById(R.id.topbar_center);
        rightContainer = rootView.findViewById(R.id.topbar_right);

        actionBarHeight = AndroidUtil.dpToPx(activity, 48.0F);
        this.setupViews();
    }

    private void adjustCenterPadding() {
        ViewUtils.attachGlobalLayoutListener(rootView, new ViewUtils.ViewLayoutListener() {
            @Override
            public boolean isReady(View view) {
                // Until the root has a measured width, the slot widths are not yet meaningful, so
                // this reports not ready.
                if (rootView.getWidth() <= 0) {
                    return false;
                }

                // pad the center on both sides by the wider of the left and
                // right containers, so the title stays centered
                int leftRightWidth = Math.max(leftContainer.getWidth(), rightContainer.getWidth());
                // Equal padding on both sides keeps the title centered. For example, a 40px left
                // slot and a 96px right slot give 96px of padding on each side.
                centerContainer.setPadding(leftRightWidth, 0, leftRightWidth, 0);
                return true;
            }
        });
    }

    public void goBack() {
        try {
            if (null != activity) {
                // The keyboard is hidden before navigating back so the input method does not stay
                // on screen over the previous page; any exception is printed and not rethrown.
                AndroidUtil.hideKeyboard(activity);
                activity.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏上面的bar
     */
    public void hideBar() {
        // 检测下，使用activity的getActionBar是否有效
        if (actionBar != null) {
            actionBar.hide();
        } else if (rootView != null) {
            ViewUtils.setVisibleOrGone(rootView, false);
        }
    }

    /**
     * 显示上面的bar
     */
    public void showBar() {
        if (this.actionBar != null) {
            actionBar.show();
        } else if (rootView != null) {
            ViewUtils.setVisibleOrGone(rootView, true);
        }
    }

    public boolean isBarShowing() {
        if (actionBar != null) {
            return actionBar.isShowing();
        } else if (rootView != null) {
            // The fallback counts only VISIBLE as showing; INVISIBLE and GONE both return false,
            // and so does having neither an ActionBar nor a root.
            return rootView.getVisibility() == View.VISIBLE;
        }

        return false;
    }

    public final void setupViews() {
        // adjust center padding
        this.adjustCenterPadding();
        rootView.setBackgroundDrawable(rootBackground);

        // left
        leftButton = (ImageView) inflater.inflate(R.layout.topbar_default_left, null);
        // The container and the button both navigate back, so taps on the container's padding
        // around the button also count.
        leftContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        leftContainer.addView(leftButton);

        // center
        titleView = (TextView) inflater.inflate(R.layout.topbar_default_center, null);
        centerContainer.addView(titleView);

        //默认初始化 ，不用再手动添加
        leftContainer.removeAllViews();
        leftContainer.addView(leftButton);
        this.setLeftVisible(true);

        centerContainer.removeAllViews();
        centerContainer.addView(titleView);

        rightContainer.removeAllViews();

        // This does nothing on a fresh helper, because paddingEnabled is also false at that point.
        this.setTopPadding(false);
    }

    private ViewGroup createRoot(LayoutInflater inflater) {
        ViewGroup root = null;
        if (null != actionBar) {
            // Reuses the ActionBar's custom view instead of inflating, so both modes share the
            // same container ids.
            root = (ViewGroup) actionBar.getCustomView();
        } else {
            root = (ViewGroup) inflater.inflate(R.layout.topbar, null);
        }

        return root;
    }

    private void setActionBarVisible(boolean visible) {
        if (actionBar == null) {
            return;
        }

        View actionbarContainerView = null;
        // 窗口的顶层 DecorView
        View androidDecorView = activity.getWindow().getDecorView();

        // getIdentifier returns 0 when no id of that name exists in the app's own resources; the
        // id is then looked up in the framework's resources.
        int id1 = activity.getResources().getIdentifier("action_bar_container", "id", activity.getPackageName());
        if (id1 > 0) {
            actionbarContainerView = androidDecorView.findViewById(id1);
        }

        // 如果应用资源未找到此ID，则通过Resources.getSystem()获取系统资源ID
        if (actionbarContainerView==null) {
            id1 = Resources.getSystem().getIdentifier("action_bar_container", "id", "android");
            if(id1>0) {
                actionbarContainerView = androidDecorView.findViewById(id1);
            }
        }

        if (actionbarContainerView != null) {
            // The content view is skipped when siblings are hidden so the page itself stays
            // visible. A failure while walking the parent, such as a parent that is not a
            // ViewGroup, is swallowed after the container's own visibility has already been set.
            actionbarContainerView.setVisibility(visible ? View.VISIBLE : View.GONE);
            try {
                ViewGroup vg = (ViewGroup) actionbarContainerView.getParent();
                for (int i = vg.getChildCount() - 1; i >= 0; i--) {
                    View v = vg.getChildAt(i);
                    if (v.getId() != android.R.id.content) {
                        v.setVisibility(visible ? View.VISIBLE : View.GONE);
                    }
                }
            } catch (Exception e) {
            }
        } else {
            try {
                // With no container view found, the code tries to turn off the show/hide animation
                // first so the change is immediate. Any reflection failure is swallowed, and show
                // or hide still runs afterwards.
                Method setShowHideAnimationEnabledMethod =
                        ActionBar.class.getDeclaredMethod("setShowHideAnimationEnabled", boolean.class);
                setShowHideAnimationEnabledMethod.invoke(actionBar, false);
            } catch (Exception e) {
                try {
                    Field actionBarField = ActionBar.class.getSuperclass().getDeclaredField("mActionBar");
                    actionBarField.setAccessible(true);
                    Object abObj = actionBarField.get(actionBar);
                    // disable the animation:
                    Field showHideAnimationEnabledField = abObj.getClass().getDeclaredField("mShowHideAnimationEnabled");
                    showHideAnimationEnabledField.setAccessible(true);
                    showHideAnimationEnabledField.set(abObj, false);
                    // cancel the current animation:
                    Field currentAnimField = abObj.getClass().getDeclaredField("mCurrentShowAnim");
                    currentAnimField.setAccessible(true);
                    currentAnimField.set(abObj, null);
                } catch (Exception e2) {
                }
            }
            if (visible) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }

    /**
     * Unlike showBar and hideBar, the ActionBar path here also hides or shows the decor's
     * container views directly.
     */
    public void setBarVisible(boolean visible) {
        if(actionBar!=null) {
            this.setActionBarVisible(visible);
        } else if(rootView!=null) {
            ViewUtils.setVisibleOrGone(rootView, visible);
        }
    }

    public void setTitleRes(int resID) {
        // titleView is set by setupViews, which the constructor calls, so this guard only matters
        // if that setup failed.
        if (null != titleView) {
            titleView.setText(resID);
        }
    }

    public void setTitle(CharSequence title) {
        if (null != titleView) {
            titleView.setText(title);
        }
    }
    
    public TextView getTitleView(){
    	return this.titleView;
    }

    public void setLeftVisible(boolean visible) {
        if (visible) {
            // Toggles the whole left slot, not just the default button, so any custom left content
            // is hidden with it.
            leftContainer.setVisibility(View.VISIBLE);
        } else {
            leftContainer.setVisibility(View.GONE);
        }
    }

    public void setRightVisible(boolean visible) {
        LinearLayout container = rightContainer;
        if (null == container) {
            return;
        }

        if (visible) {
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    public View getRightChild() {
        // Returns only the first child, or null when the right slot is empty.
        if (rightContainer.getChildCount() > 0) {
            return rightContainer.getChildAt(0);
        }
        return null;
    }

    public LinearLayout getRightContainer() {
        return rightContainer;
    }

    public void setTopPadding(boolean enable) {
        if (paddingEnabled != enable) {
            paddingEnabled = enable;

            // The mapping is inverted: true clears the content's padding and false pushes the
            // content down by actionBarHeight.
            if (enable) {
                View container = ViewUtils.getContentView(activity);
                container.setPadding(0, 0, 0, 0);
            } else {
                activity.getResources();
                int actionBarSize = actionBarHeight;
                LogUtil2.debug("test", "offset:" + actionBarSize + " size:" + actionBarHeight);
                View container = ViewUtils.getContentView(activity);
                container.setPadding(0, actionBarSize, 0, 0);
            }
        }
    }

    public void setRightView(View view) {
        // Replaces everything in the right slot, so every alias that forwards here (addRightView,
        // addActionView, setCustomView) replaces as well and never appends.
        rightContainer.removeAllViews();
        rightContainer.addView(view);
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    /**
     * 同 {@link #hideBar()}
     */
    public void hide() {
        hideBar();
    }

    public void applyDefaultStyle() {
        // Hides the whole bar; no styling is applied. hideActionBarShadow, hideDivider and
        // setHomeAsUp do the same.
        hideBar();
    }

    /**
     * 同 {@link #setupViews()}
     */
    public void resetViews() {
        setupViews();
    }

    /**
     * 同 {@link #setLeftVisible(boolean)}
     */
    public void setBackVisible(boolean visible) {
        setLeftVisible(visible);
    }

    public void showBackButton(boolean visible) {
        setLeftVisible(visible);
    }

    public void hideBackButton() {
        setLeftVisible(false);
    }

    public void setBackAutoFinish(boolean visible) {
        // Only changes the visibility of the left slot; the click handlers still always call
        // goBack.
        setLeftVisible(visible);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    /**
     * 同 {@link #getRightChild()}
     */
    public View getRightView() {
        return getRightChild();
    }

    /**
     * 同 {@link #setRightView(View)}
     */
    public void addRightView(View view) {
        setRightView(view);
    }

    public void addActionView(View view) {
        setRightView(view);
    }

    public void hideActionBarShadow() {
        hideBar();
    }

    public void hideDivider() {
        hideBar();
    }

    public void setHomeAsUp() {
        hideBar();
    }

    public void setBackHidden(boolean hidden) {
        setLeftVisible(!hidden);
    }

    public void setTitle(int resID) {
        setTitleRes(resID);
    }

    /**
     * 同 {@link #setRightView(View)}
     */
    public void setCustomView(View view) {
        setRightView(view);
    }
}
