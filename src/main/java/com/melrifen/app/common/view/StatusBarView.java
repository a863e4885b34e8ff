/*
 * Spacer view that lets app content extend under the system status bar on API 19+ and fills the
 * space that frees up. Every change runs through updateStatusBar. It stores the activity and the
 * icon choice, may switch the icon color through setLightStatusBar, and sets the view's minimum
 * height to the platform status bar height. On API 19–22 it also adds a dark scrim when dark icons
 * were requested but could not be applied. After setLifecycleOwner, each ON_RESUME reapplies the
 * icons and ON_DESTROY unregisters; whenever the view has neither a background nor a scrim, it
 * hides while keeping its space.
 */
package com.melrifen.app.common.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.melrifen.app.R;
import com.melrifen.app.common.util.StatusBarUtil;

@SuppressLint("AppCompatCustomView")
public class StatusBarView extends ImageView implements LifecycleObserver {

    /**
     * Returns true when the window was changed, and false below API 19 or for a null window. On
     * 21+ the window paints the bar in a transparent color; on 19–20 only the translucent flag is
     * added.
     */
    public static boolean setTransparentStatusBar(@Nullable Window window) {
        if (!isSupported) {
            return false;
        }

        if (window == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 全透明实现
            window.setStatusBarColor(Color.TRANSPARENT);
            //l 清除透明状态栏的标识
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //l 加上标识, 设置了这个之后setStatusBarColor才能生效
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.x
            window.setStatusBarColor(Color.TRANSPARENT);
            //l 清除透明状态栏的标识
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //l 加上标识, 设置了这个之后setStatusBarColor才能生效
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 4.x半透明
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            return true;
        } else {
            return false;
        }
    }

    /***
     * 设置状态栏图标深浅
     */
    public static boolean setLightStatusBar(@Nullable Window window, boolean useDarkIcons) {
        if (!isSupported) {
            return false;
        }

        if (window == null) {
            return false;
        }

        // On API 23+ the icon color is set through SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, and true is
        // returned even when the decor view is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On exactly API 23 the vendor helpers also run, before the standard flag is set.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                if (StatusBarUtil.isXiaomi()) {
                    StatusBarUtil.setMiuiDarkMode(window, useDarkIcons);
                } else if (StatusBarUtil.isMeizu()) {
                    StatusBarUtil.setMeizuDarkMode(window, useDarkIcons);
                }
            }

            if (window.getDecorView() != null) {
                int systemUiVisibility;
                if (useDarkIcons) {
                    // setSystemUiVisibility replaces the whole flag set, so other system UI flags
                    // on the window are dropped. LAYOUT_STABLE and LAYOUT_FULLSCREEN are always
                    // kept so content stays laid out under the bar.
                    systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                } else {
                    systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                }
                window.getDecorView().setSystemUiVisibility(systemUiVisibility);
            }
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 需要设置这个flag contentView才能延伸到状态栏
            if (window.getDecorView() != null) {
                int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                window.getDecorView().setSystemUiVisibility(flag);
                // Below API 23 only the vendor helpers can change the icon color. Their result is
                // returned so updateStatusBar knows whether a scrim is needed, and other devices
                // fall through to false.
                if (StatusBarUtil.isXiaomi()) {
                    return StatusBarUtil.setMiuiDarkMode(window, useDarkIcons);
                } else if (StatusBarUtil.isMeizu()) {
                    return StatusBarUtil.setMeizuDarkMode(window, useDarkIcons);
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (window.getDecorView() != null) {
                int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                window.getDecorView().setSystemUiVisibility(flag);
                if (StatusBarUtil.isXiaomi()) {
                    return StatusBarUtil.setMiuiDarkMode(window, useDarkIcons);
                } else if (StatusBarUtil.isMeizu()) {
                    return StatusBarUtil.setMeizuDarkMode(window, useDarkIcons);
                }
            }
        }
        return false;
    }

    /**
     * Evaluated once when the class loads; below API 19 every public entry point does nothing.
     */
    public static final boolean isSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    private Activity activity;
    private LifecycleOwner lifecycleOwner;

    /**
     * Read only from XML. When true the view never draws and never touches the window icons, but
     * it still takes the status bar height.
     */
    private boolean skipStatusBar;
    private boolean useDarkIcons;
    private boolean hasBackground;
    private boolean showScrim;

    public StatusBarView(@NonNull Context context) {
        this(context, null);
    }

    public StatusBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (!isSupported) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StatusBarView);
        try {
            // Indices follow the attribute order of the StatusBarView styleable: index 1 is read
            // as skipStatusBar and index 0 as useDarkIcons.
            skipStatusBar = a.getBoolean(1, false);
            useDarkIcons = a.getBoolean(0, false);
        } finally {
            a.recycle();
        }

        Activity activity = findActivity(context);
        if (activity != null) {
            // useLightStatusBar is false here, so construction only sizes the view and sets up the
            // scrim. The window icons first change on an explicit updateStatusBar call or on the
            // next ON_RESUME.
            updateStatusBar(activity, useDarkIcons, false);
        }
    }

    private static Activity findActivity(Context context) {
        // Walks wrapper contexts, such as theme wrappers, down to the Activity, and returns null
        // for application and other non-Activity contexts.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return ((Activity) context);
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isSupported) {
            return;
        }

        if (skipStatusBar) {
            return;
        }

        //l 避免view未显示时无意义的绘制
        if (showScrim || hasBackground) {
            super.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size comes from the suggested minimum, which is the status bar height set in
        // updateStatusBar, not from the image. For example, a 63px bar under an AT_MOST 2000
        // height gives 63.
        setMeasuredDimension(measureDimension(getSuggestedMinimumWidth(), widthMeasureSpec),
                measureDimension(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    public void setBackground(Drawable background) {
        if (!isSupported) {
            return;
        }

        super.setBackground(background);
        hasBackground = (background != null);
        // Applies the same visibility rule as the end of updateStatusBar each time the background
        // changes.
        if (!showScrim && !hasBackground) {
            //l 未设置背景且不被showScrim则占位消失
            if (getVisibility() == View.VISIBLE) {
                setVisibility(View.INVISIBLE);
            }
        } else if (getVisibility() == View.INVISIBLE) {
            //l 有背景或有showScrim时显示
            setVisibility(View.VISIBLE);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onUiResume() {
        // activity stays null until updateStatusBar has run with a real activity; in that case the
        // call returns without effect.
        updateStatusBar(activity, useDarkIcons, true);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onUiDestroy() {
        if (lifecycleOwner == null) {
            return;
        }
        // Clearing the owner lets a later setLifecycleOwner register again.
        LifecycleOwner oldOwner = lifecycleOwner;
        oldOwner.getLifecycle().removeObserver(this);
        lifecycleOwner = null;
    }

    public void setLifecycleOwner(@NonNull LifecycleOwner lifecycleOwner) {
        if (!isSupported) {
            return;
        }

        // Only the first owner is kept, and further calls are ignored until ON_DESTROY clears it.
        if (this.lifecycleOwner != null) {
            return;
        }
        this.lifecycleOwner = lifecycleOwner;
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    public void updateStatusBar(@NonNull Activity activity, boolean useDarkIcons, boolean useLightStatusBar) {
        if (!isSupported) {
            return;
        }

        if (activity == null) {
            return;
        }

        this.activity = activity;
        this.useDarkIcons = useDarkIcons;
        // Reset on every call so the flag reflects only this call; only the API 19–22 branches can
        // set it again.
        this.showScrim = false;

        boolean handleLightStatusBar = false;
        // handleLightStatusBar stays false when the icons were not switched, and that decides
        // whether a scrim is added below.
        if (!skipStatusBar && useLightStatusBar) {
            handleLightStatusBar = setLightStatusBar(activity.getWindow(), useDarkIcons);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //l 原生支持
            setMinimumHeight(getStatusBarHeight(this.getResources()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //l 5.x半透明
            setMinimumHeight(getStatusBarHeight(this.getResources()));
            // When the icons were switched or the view is skipped, no scrim is added and the
            // current image drawable is left as it is.
            if (skipStatusBar || handleLightStatusBar) {
            } else if (useDarkIcons) {
                showScrim = true;
                // Black at alpha 0x50 (80 of 255) darkens the area so the light system icons stay
                // readable.
                setImageDrawable(new ColorDrawable(Color.argb(0x50, 0x00, 0x00, 0x00)));
            } else {
                showScrim = false;
                setImageDrawable(null);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //l 4.x半透明
            setMinimumHeight(getStatusBarHeight(this.getResources()));
            if (skipStatusBar || handleLightStatusBar) {
            } else if (useDarkIcons) {
                showScrim = true;
                setImageDrawable(new ColorDrawable(Color.argb(0x50, 0x00, 0x00, 0x00)));
            } else {
                showScrim = false;
                setImageDrawable(null);
            }
        } else {
            //l 不支持
            setMinimumHeight(0);
        }

        // INVISIBLE rather than GONE keeps the status bar height reserved in the layout while
        // nothing is drawn.
        if (!showScrim && !hasBackground) {
            //l 未设置背景且不被showScrim则占位消失
            if (getVisibility() == View.VISIBLE) {
                setVisibility(View.INVISIBLE);
            }
        } else if (getVisibility() == View.INVISIBLE) {
            //l 有背景或有showScrim时显示
            setVisibility(View.VISIBLE);
        }
    }

    public boolean getUseDarkIcons() {
        return useDarkIcons;
    }

    public static int getStatusBarHeight(Resources res) {
        // Looks up the platform dimen by name and gives 0 when the resource is missing.
        return getDimenByName(res, "status_bar_height");
    }

    /**
     * UNSPECIFIED gives the default, AT_MOST the smaller of the default and the limit, and EXACTLY
     * the spec size.
     */
    private static int measureDimension(int defaultSize, int measureSpec) {
        int result = defaultSize;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = defaultSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(defaultSize, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    private static int getDimenByName(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
