/*
 * Shared base for the app's screens, covering status bar, top bar, the top-right menu popup and
 * lifecycle registrations. onCreate fills missing trace timestamps in debug builds, pushes the
 * activity onto ActivityStack, adapts the status bar for white themes, and puts a custom top bar
 * wrapped in TopBarHelper into the support action bar. onStart registers with EventBus and wires
 * the menu button. The menu's popup offers home, messages, help, feedback and share entries,
 * chosen by the concrete activity type. onDestroy undoes the stack, EventBus and callback
 * registrations. It also implements IOKHttpCallback with empty hooks and exposes a
 * NetResultHelper-wrapped callback, plus several alias accessors for the top bar and for toasts.
 */
package com.melrifen.app.base.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.jpush.android.api.JPluginPlatformInterface;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.UrlConstants;
import com.melrifen.app.business.business_school.BusinessSchoolCategoryActivity;
import com.melrifen.app.business.business_school.BusinessSchoolHomeActivity;
import com.melrifen.app.business.feedback.FeedBackActivity;
import com.melrifen.app.business.groupbuy.BrandSeckillDetailActivity;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.messagecenter.MessageCenterActivity;
import com.melrifen.app.business.search.SearchResultActivity;
import com.melrifen.app.business.shop.ShopActivity;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.util.StatusBarUtil;
import com.melrifen.app.event.setting.SettingToggle;
import com.melrifen.app.fix.MemoryLeakFix;
import com.melrifen.app.statistics.UmengStatistics;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.user.message.HomeMessageManager;
import com.melrifen.base.ui.TopBarHelper;
import com.melrifen.base.ui.ViewPagerFixed;
import com.melrifen.base.ui.VerticalViewPagerFixed;
import com.melrifen.base.util.ActivityStack;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.http.okhttp.callback.IOKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.watchman.debug.DebugConfig;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 基础的Activity
 */
public abstract class BaseActivity extends AppCompatActivity implements IOKHttpCallback {
	/**
	 * 每个Activity唯一标志
	 */
	protected final String instanceTag = hashCode() + "";
	/**
	 * 当前activity是否在前台
	 */
	protected boolean resumed = false;

	/**
	 * Created in onCreate before super.onCreate and null-checked wherever it is used: onStart,
	 * onStop and onActivityResult forward to it.
	 */
	private JPluginPlatformInterface pluginInterface;
    /**
     * Captured at construction, before onCreate runs, so it is the earliest time this class
     * records; it serves as the fallback for missing trace extras.
     */
    private long createTime = System.currentTimeMillis();
    private TopBarHelper topBar;
    /**
     * Built during field initialisation with this activity as the target; onDestroy calls clear()
     * on it when it is a NetResultHelper.ForwardingCallback.
     */
    protected OKHttpCallback httpCallback = NetResultHelper.wrapCallback(this);

    /**
     * Set only by turnOnLightModeForWhiteStatusTheme, to whatever
     * StatusBarUtil.setActivityDarkStatusBar returned; stays false on API levels below 21.
     */
    private boolean whiteStatusBar = false;

	/** 当前界面是否为白色状态栏主题 */
	public boolean hasWhiteStatusBar() {
		return whiteStatusBar;
	}

	/**
	 * Reads one colour from the theme's AppCompatTheme attributes and compares it with opaque
	 * white 0xFFFFFFFF. If the read throws, color stays 0 and the answer is false. The TypedArray
	 * is recycled in finally, so it is released on both paths.
	 */
	protected boolean isWhiteStatusBarTheme() {
		int color = 0;
		TypedArray ta_appcompat = getTheme().obtainStyledAttributes(R.styleable.AppCompatTheme);
		try {
			color = ta_appcompat.getColor(56, 0);
		} catch (Exception e) {
			// empty
		} finally {
			ta_appcompat.recycle();
		}

		LogUtil.error("test", "current StatusBarColor: " + color + ", is white? " + (0xFFFFFFFF==color));

		return 0xFFFFFFFF==color;
	}

	/**
	 * When StatusBarUtil cannot switch the bar to dark content, the bar is painted black instead,
	 * so a white theme does not keep a white bar with light content.
	 */
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	private void turnOnLightModeForWhiteStatusTheme() {
		whiteStatusBar = StatusBarUtil.setActivityDarkStatusBar(this);
		if (!whiteStatusBar) {
			LogUtil.error("test", "change StatusBarColor to black");
			getWindow().setStatusBarColor(getResources().getColor(R.color.black));
		}
	}

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // On API 21 to 25 the night bits are cleared before the override is applied. For example,
        // a uiMode carrying UI_MODE_NIGHT_YES leaves with its night bits at 0
        // (UI_MODE_NIGHT_UNDEFINED); other API levels pass the configuration through unchanged.
        if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT <= 25) {
            int uiMode = overrideConfiguration.uiMode;
            uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		pluginInterface = new JPluginPlatformInterface(getApplicationContext());
		// Runs before super.onCreate. A zero extra (the getLongExtra default, meaning absent) is
		// replaced by createTime, and nonzero values are kept.
		if (DebugConfig.enabled) {
			// 监控的时候可能存在界面相关数据没有存储的情况将其补充
			long rawStartTime = getIntent().getLongExtra(".trace.raw_start_time", 0);
			long dispatchTime = getIntent().getLongExtra(".trace.dispatch_start_time", 0);
			if (rawStartTime == 0 || dispatchTime==0) {
				if (rawStartTime == 0) {
					getIntent().putExtra(".trace.raw_start_time", createTime);
				}
				if (dispatchTime == 0) {
					getIntent().putExtra(".trace.dispatch_start_time", createTime);
				}
			}
		}

		super.onCreate(savedInstanceState);

		// Removed again in onDestroy, so the stack holds this activity from creation until
		// destruction.
		ActivityStack.getInstance().push(this);

		// 启用沉浸式状态栏从而状态内容黑色效果
		if (Build.VERSION.SDK_INT >= 21 && isWhiteStatusBarTheme()) {
			turnOnLightModeForWhiteStatusTheme();
		}

		LayoutInflater inflater = LayoutInflater.from(this);
		ActionBar actionBar = null;
		// Any exception here leaves actionBar null. In that case topBar is never created and
		// getTopBar() and its aliases return null, so callers must null-check.
		try {
			actionBar = getSupportActionBar();
		} catch (Exception e) {

		}

		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setElevation(0);
			// Inflated without a parent and handed to setCustomView. The cast below assumes the
			// custom view then sits directly in a Toolbar, whose insets are zeroed so the bar
			// spans the full width.
			View v = inflater.inflate(R.layout.topbar, null);
			actionBar.setCustomView(v, new ActionBar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT,
					Toolbar.LayoutParams.MATCH_PARENT));
			Toolbar parent =(Toolbar)v.getParent();
			parent.setContentInsetsAbsolute(0, 0);
			topBar = new TopBarHelper(this, actionBar, inflater);
		}

		// 强制将sHasPermanentMenuKey置为false
		disablePermanentMenuKey();
	}

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // Intercepts inflation by fully qualified tag name, so a plain ViewPager or
        // VerticalViewPager in any layout of this activity becomes its Fixed subclass. Every other
        // tag goes through the default path.
        if (ViewPager.class.getName().equals(name)) {
            return new ViewPagerFixed(context, attrs);
        }
        if (VerticalViewPager.class.getName().equals(name)) {
            return new VerticalViewPagerFixed(context, attrs);
        }
        return super.onCreateView(parent, name, context, attrs);
    }

    /**
	 * 是否启用右上角菜单按钮，默认启用
	 */
	protected boolean isMenuEnabled() {
		return true;
	}

    /**
	 * 是否允许侧滑返回，默认允许
	 */
	protected boolean isSwipeBackEnabled() {
		return true;
	}

    /**
	 * 重新加载页面数据，由需要重试的页面实现
	 */
	protected void reloadData() {
	}

    /**
     * 显示吐司
     */
	protected void showToast(CharSequence msg) {
		ToastUtil.showSimpleToast(msg);
	}

	public void toast(CharSequence msg){ToastUtil.showSimpleToast(msg);}

    /**
     * 根据资源id显示吐司
     */
	protected void showToastById(@StringRes int resId) {
		showToast(getString(resId));
	}

	public void toastById(@StringRes int resId) {
		toast(getString(resId));
	}

    /**
     * The IOKHttpCallback hooks are all empty, so subclasses override only the ones they need.
     */
    @Override
    public void onStart(OKHttpTask task) {
        // empty
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        // empty
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        // empty
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        // empty
    }

    @Override
    public void onNetUnavailable(boolean flag, OKHttpTask task) {
        // empty
    }

    @Override
    public void onProgress(OKHttpTask task, long uploadBytesCount, long completeBytesTotalCount) {
        // empty
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go to the plugin interface only for request code 10001, and only when it exists;
		// every result still reaches super first.
		if(requestCode == 10001)
			if(pluginInterface != null)
				pluginInterface.onActivityResult(this,requestCode,resultCode,data);
	}

    @Override
    protected void onDestroy() {
        // Teardown runs before super.onDestroy: leave the stack, leave EventBus, clear the wrapped
        // callback. The context-leak fix runs only after the framework teardown.
        ActivityStack.getInstance().remove(this);
		EventBus.getDefault().unregister(this);
        if (httpCallback instanceof NetResultHelper.ForwardingCallback) {
            ((NetResultHelper.ForwardingCallback) httpCallback).clear();
        }
        super.onDestroy();
		MemoryLeakFix.fixContextLeak(this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

    @Override
    protected void onPause() {
        // Cleared before super.onPause and set only after super.onResume, so it is true strictly
        // while the activity is resumed.
        resumed = false;
        super.onPause();
        UmengStatistics.getInstance().trackActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        UmengStatistics.getInstance().trackActivityResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (pluginInterface != null) {
            pluginInterface.onStart(this);
        }
        // onStart runs every time the activity becomes visible again, and EventBus throws if the
        // same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Done in onStart rather than onCreate, so top bars set up in a subclass's onCreate after
        // super already exist. It repeats on each start, but an existing iv_menu is reused, not
        // added again.
        bindMenuButton();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (pluginInterface != null) {
            pluginInterface.onStop(this);
        }
    }

	/**
	 * 屏蔽物理menu按键
	 */
	private void disablePermanentMenuKey() {
		// Writes false into ViewConfiguration's sHasPermanentMenuKey by reflection. Any failure,
		// such as a missing field or refused access, is swallowed and leaves the platform value in
		// place.
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKey = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (menuKey != null) {
				menuKey.setAccessible(true);
				menuKey.setBoolean(config, false);
			}
		} catch (Exception ignored) {
		}
	}

    /**
     * When the top bar is showing, looks for iv_menu in its right container and inflates
     * layout_menu into it only if absent. Otherwise it falls back to an iv_menu in the content
     * view, and does nothing if there is none.
     */
    private void bindMenuButton() {
        if (!isMenuEnabled()) return;
        View iv;
        if (getTopBar() != null && getTopBar().isBarShowing()) {
            final LinearLayout right = getTopBar().getRightContainer();
            if(null == right) return;
            iv = right.findViewById(R.id.iv_menu);
            if (null == iv) {
                View v = LayoutInflater.from(this).inflate(R.layout.layout_menu, right, false);
                iv = v.findViewById(R.id.iv_menu);
                View viewShare = v.findViewById(R.id.iv_share);
                if(null != viewShare){
                    // The share icon is forced visible only for these three activity types.
                    // Elsewhere it keeps the visibility from layout_menu but still routes clicks
                    // to onShare.
                    if(this instanceof BusinessSchoolHomeActivity
                            || this instanceof BrandSeckillDetailActivity
                            || this instanceof BusinessSchoolCategoryActivity){
                        viewShare.setVisibility(View.VISIBLE);
                    }
                    viewShare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onShare();
                        }
                    });
                }
                right.addView(v);
            }

            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupMenu(BaseActivity.this, v);
                }
            });
        } else {
            iv = findViewById(R.id.iv_menu);
            if (iv != null) {
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopupMenu(BaseActivity.this, v);
                    }
                });
            }
        }
    }

	/**
	 * 是否隐藏掉在线帮助，默认不隐藏
	 * @return true-隐藏 false-显示
	 */
	protected boolean isHelpHidden() {
		return false;
	}
	/**
	 * 跳转到首页
	 */
	public void goHome() {
		// 切换tab，而不finish当前页面
		JXSGApplication.switchTab(0);
	}

	/**
	 * 打开消息中心的处理
	 */
	public void openMessageCenter() {
		// Both messages and feedback require a logged-in user; otherwise the login screen opens
		// instead.
		if (UserSession.getInstance().isLoggedIn()) {
			startActivity(new Intent(this, MessageCenterActivity.class));
		} else {
			LoginActivity.startFromActivity(this);
		}
	}

	/**
	 * 打开客服中心帮助页
	 */
	public void openHelpCenter() {
        AppUrlNavigator.openWebViewer(this, UrlConstants.helpPageUrl(), getString(R.string.common_help_center));
	}

	/**
	 * 意见反馈
	 */
	public void openFeedback() {
		if (UserSession.getInstance().isLoggedIn()) {
			startActivity(new Intent(this, FeedBackActivity.class));
		} else {
			LoginActivity.startFromActivity(this);
		}
	}

	/**
	 * 进行分享操作
	 */
	protected void onShare() {
		// empty
	}

	/**
	 * Default behaviour hides the top bar when one exists; subclasses override to configure it
	 * instead.
	 */
	protected void updateTopBar() {
		if ((null != getTopBar())) {
			getTopBar().hideBar();
		}
	}

	/**
	 * Picks one popup layout by the first matching case: MessageCenterActivity, then ShopActivity
	 * or SearchResultActivity, then FeedBackActivity, then isHelpHidden(), else the default. For
	 * example, a ShopActivity with help hidden still gets popu_menu_share, and its help entry is
	 * left without a listener. Each wired item dismisses the popup before acting.
	 */
	public void showPopupMenu(Context mContext, View anchor) {
        if (mContext == null || anchor == null) return;
		final boolean isMsg=this instanceof MessageCenterActivity;
		final boolean isFeedback=this instanceof FeedBackActivity;
		final boolean isShare = this instanceof ShopActivity||this instanceof SearchResultActivity;
		int layoutId = R.layout.popu_menu;
		if (isMsg) {
			layoutId = R.layout.popu_menu_no_msg;
		} else if (isShare) {
			layoutId = R.layout.popu_menu_share;
		} else if (isFeedback) {
			layoutId = R.layout.popu_menu_no_feedback;
		} else if (isHelpHidden()) {
			layoutId = R.layout.popu_menu_no_help;
		}
        View popLayout = LayoutInflater.from(mContext).inflate(layoutId, null);
        // Focusable popup sized to its content. A non-null background together with
        // outside-touchable lets a tap outside dismiss it, and the interceptor returning false
        // leaves every touch to normal handling.
        final PopupWindow popupWindow = new PopupWindow(popLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		if (!isMsg) {
			// The message item's selected state mirrors the notify flag. Tapping it clears the
			// flag, then opens the message centre, which may redirect to login. Every layout other
			// than popu_menu_no_msg must contain tv_common_msg.
			final TextView tvMsg = popLayout.findViewById(R.id.tv_common_msg);
			tvMsg.setSelected(HomeMessageManager.getInstance().isNotifyEnabled());
			tvMsg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					HomeMessageManager.getInstance().setNotifyEnabled(false);
					tvMsg.setSelected(false);
					openMessageCenter();
				}
			});
		}
		popLayout.findViewById(R.id.tv_common_home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				goHome();
			}
		});
		if (!isHelpHidden()) {
			popLayout.findViewById(R.id.tv_common_help).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					openHelpCenter();
				}
			});
		}
		if (!isFeedback) {
			popLayout.findViewById(R.id.tv_common_feedback).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					openFeedback();
				}
			});
		}
		if (isShare) {
			popLayout.findViewById(R.id.tv_common_share).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					onShare();
				}
			});
		}
        // Any exception while showing is printed, and the menu simply does not appear.
        try {
            popupWindow.showAsDropDown(anchor, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * This accessor and the four aliases below all return the same helper, which is null when
	 * onCreate found no support action bar.
	 */
	public final TopBarHelper getTopBar() {
		return topBar;
	}

	public final TopBarHelper getTitleBar() {
		return topBar;
	}

	public final TopBarHelper getActionBarHelper() {
		return topBar;
	}

	public final TopBarHelper getToolbar() {
		return topBar;
	}

	public final TopBarHelper getTitleBarHelper() {
		return topBar;
	}

	/**
	 * These message and error helpers all end in ToastUtil.showSimpleToast; none distinguishes
	 * errors visually.
	 */
	public void showMessage(CharSequence msg) {
		toast(msg);
	}

	public void showMessage(@StringRes int resId) {
		toastById(resId);
	}

	public void showToastText(CharSequence msg) {
		toast(msg);
	}

	public void showErrorMsg(CharSequence msg) {
		toast(msg);
	}

	/**
	 * Both accessors return the same support FragmentManager.
	 */
	public FragmentManager getBaseFragmentManager() {
		return getSupportFragmentManager();
	}

	public FragmentManager getDialogFragmentManager() {
		return getSupportFragmentManager();
	}

	/**
	 * Received only while registered, from the first onStart until onDestroy. It uses the default
	 * posting thread, so the event must be posted from the main thread because it touches a view.
	 */
	@Subscribe
	public void onEvent(SettingToggle settingToggle) {
		if (settingToggle != null) {
			View v = findViewById(R.id.iv_menu);
			if (v != null) {
				v.setSelected(settingToggle.enabled);
			}
		}
	}
}
