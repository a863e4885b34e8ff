/*
 * Hosts the sign-in screen, which switches between a phone-number form and an account-and-password
 * form and can also offer Weixin sign-in. Static helpers build the launching Intent with a
 * referrer, the caller's pid and time, and an optional return URL, and onCreate reads these back
 * before it binds the views. The current mode is stored only in the toggle label's text. The
 * transition listeners rewrite that text when a scene change ends, and isAccountLoginMode reads it
 * back, so the login button state and the click path follow it. Country codes, password results
 * and Weixin results arrive through LoginRegisterUiModel LiveData observers. Keyboard callbacks
 * shift the layout to keep the login button above the keyboard.
 */
package com.melrifen.app.business.login.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.util.ObjectsCompat;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.transition.Scene;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionManager;

import com.melrifen.app.UrlConstants;
import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.login.anim.LoginByAccountTransition;
import com.melrifen.app.business.login.anim.LoginByPhoneTransition;
import com.melrifen.app.business.login.anim.WelcomeMarginAnimator;
import com.melrifen.app.business.login.view.AgreementTextHelper;
import com.melrifen.app.business.login.view.KeyboardVisibilityHelper;
import com.melrifen.app.business.login.view.LoadingTextView;
import com.melrifen.app.business.login.viewmodel.LoginRegisterUiModel;
import com.melrifen.app.common.util.AnalyticsEvents;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.event2.LogoutPlaceholder;
import com.melrifen.app.model.login.CountryCodeItem;
import com.melrifen.app.model.login.OauthLoginSwitch;
import com.melrifen.app.model.login.UserInfo;
import com.melrifen.app.model.login.WeixinUser;
import com.melrifen.app.countrycode.CountryCodeDialog;
import com.melrifen.app.prefs.LoginPrefs;
import com.melrifen.app.module.weixin.WeixinLoginCallback;
import com.melrifen.app.module.weixin.WeixinLoginHelper;
import com.melrifen.app.fix.MemoryLeakFix;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.state.ResourceState;
import com.melrifen.base.ui.ClearEditText;
import com.melrifen.base.util.ActivityStack;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.Md5Util;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.base.util.ViewUtils;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity implements View.OnClickListener, KeyboardVisibilityHelper.KeyboardListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Log tag used by every LogUtil message in this class.
     */
    private static final String TAG = "test";

    /**
     * Key for starting in account-and-password mode; onSaveInstanceState writes the current mode
     * back under the same key, so recreation keeps the form the user was on.
     */
    private static final String EXTRA_IS_SWITCH_ACCOUNT = ".is_account_login";
    /**
     * 是否需要跳转
     */
    private static final String EXTRA_IS_NEED_JUMP_URL = ".is_need_jump_url";
    /**
     * 跳转页面
     */
    private static final String EXTRA_RETURN_URL = ".return_url";
    /**
     * 创建 表示登录页面是从什么页面手动跳转出来的
     */
    private static final String EXTRA_FROM_SOURCE = ".from_source";

    /**
     * Activity-scoped view model obtained in onCreate; it holds the loading flag, runs the
     * requests and exposes the LiveData streams observed in observeViewModel.
     */
    private LoginRegisterUiModel viewModel;
    /**
     * Set 100 ms after initView; until then onGlobalLayout ignores layout passes.
     */
    private boolean layoutReady;
    /**
     * Last state reported by KeyboardVisibilityHelper. keyboardHeight is reused by the password
     * focus listener and by the navigation bar check, which have no height of their own.
     */
    private boolean keyboardShown;
    private int keyboardHeight;
    /**
     * Moves the welcome text's margin to lift the form; it is driven only by adjustLayoutForInput
     * and released in releaseViews.
     */
    private WelcomeMarginAnimator animHelper;
    private View contentView;

    private ImageView closeView;

    /**
     * Scene root shared by phoneScene and accountScene; TransitionManager swaps the two forms
     * inside it.
     */
    private ViewGroup loginContainer;
    /**
     * Inflated in initLoginViews without being attached; it enters the container only when
     * accountScene is entered.
     */
    private View accountLoginView;
    private ClearEditText accountEdit;
    private ClearEditText passwordEdit;
    private ImageView seePasswordView;
    private View phoneLoginView;
    private TextView countryCodeView;
    private ClearEditText phoneEdit;
    private LoadingTextView loginButton;

    private TextView forgetPasswordView;
    private TextView toggleLoginView;

    private View otherLoginHeader;
    private TextView wxLoginView;

    /**
     * Null or empty until handleCountryCodes receives a non-empty successful result; while it is
     * empty, a tap on the country code requests a new load.
     */
    private ArrayList<CountryCodeItem> countryCodes;
    /**
     * Selected dial code. Null or empty means none is selected, which keeps the login button
     * disabled in phone mode and stops loginByPhone.
     */
    private String countryCode;
    /**
     * Created on the first showCountryDialog call and reused afterwards; dismissed in onDestroy.
     */
    private CountryCodeDialog countryDialog;

    /**
     * Holds only the starting mode from the Intent or saved state; the mode after that is read
     * from the toggle label through isAccountLoginMode.
     */
    private boolean isAccountLogin = false;
    /**
     * 是否跳转
     */
    private boolean isNeedJumpUrl = false;
    /**
     * 需要跳转的页面
     */
    private String returnUrl;
    /**
     * 创建 表示登录页面是从什么页面手动跳转出来的
     */
    private String fromSource;

    /**
     * Last formatted phone text written back to phoneEdit. formatPhoneInput compares the input
     * against it, so the afterTextChanged call fired by its own setText does not format a second
     * time.
     */
    private final StringBuilder phoneBuilder = new StringBuilder();

    /**
     * Separator placed between phone digit groups and stripped again before validation. It is also
     * passed to replaceAll as a regular expression, where a single space matches itself.
     */
    String space = " ";
    String empty = "";

    /**
     * Last navigation bar presence seen by checkNavigationBarChange, so the layout is readjusted
     * only when it flips.
     */
    private boolean navigationBarShown;

    /**
     * Two scenes over loginContainer. Each transition carries the listener named after the other
     * form, and the listeners, not the scenes, update the toggle label.
     */
    private Scene phoneScene;
    private Scene accountScene;
    private Transition phoneTransition;
    private Transition accountTransition;
    // 是否在动画过程执行
    private boolean isTransitioning = false;
    /**
     * Shared by every login button slide in animateLoginButton.
     */
    private DecelerateInterpolator decelerator = new DecelerateInterpolator();
    /**
     * Cross-fade background loaded on first use and kept, so reverseTransition can undo the last
     * startTransition on the same drawable.
     */
    private TransitionDrawable loginBgDrawable;

    /**
     * Attached to phoneTransition, so it runs when the phone form is entered. On start the button
     * slides with toAccount false; a normal end sets the label for phone mode, and a cancel sets
     * it back to account mode.
     */
    private TransitionListenerAdapter accountListener = new TransitionListenerAdapter() {
        @Override
        public void onTransitionStart(@NonNull Transition transition) {
            // Blocks switchLoginMode from starting a second scene change until this one ends or is
            // cancelled.
            isTransitioning = true;
            animateLoginButton(false);
        }

        @Override
        public void onTransitionEnd(@NonNull Transition transition) {
            isTransitioning = false;
            updateToggleText(false);
        }

        @Override
        public void onTransitionCancel(@NonNull Transition transition) {
            isTransitioning = false;
            updateToggleText(true);
        }
    };

    /**
     * Attached to accountTransition. On start the button slides with toAccount true; the end sets
     * the label for account mode (the login_by_phone text), and a cancel sets it back to phone
     * mode.
     */
    private TransitionListenerAdapter phoneListener = new TransitionListenerAdapter() {
        @Override
        public void onTransitionStart(@NonNull Transition transition) {
            isTransitioning = true;
            animateLoginButton(true);
        }

        @Override
        public void onTransitionEnd(@NonNull Transition transition) {
            isTransitioning = false;
            updateToggleText(true);
        }

        @Override
        public void onTransitionCancel(@NonNull Transition transition) {
            isTransitioning = false;
            updateToggleText(false);
        }
    };

    /**
     * 跳转到登录页面
     */
    public static void start(@NonNull Context context) {
        // No source Uri is given, so buildIntent falls back to a referrer built from the calling
        // context.
        final Intent intent = buildIntent(context, null);
        context.startActivity(intent);
    }

    public static void startFromActivity(@Nullable Activity activity) {
        // A null activity makes this do nothing; no source extra is added.
        startWithSource(activity, null);
    }

    public static void startWithJumpUrl(@NonNull Context context) {
        final Intent intent = buildIntent(context, null);
        // Only the jump flag is set here; returnUrl stays unset unless it comes from
        // intentForLink.
        intent.putExtra(EXTRA_IS_NEED_JUMP_URL, true);
        context.startActivity(intent);
    }

    public static void startFromActivityWithSource(@Nullable Activity context, int typeCode) {
        // typeCodeOf turns the numeric type code into a string, which is stored as the from-source
        // extra and later passed on to the phone code screen.
        startWithSource(context, UrlConstants.TypeCodes.typeCodeOf(typeCode));
    }

    private static void startWithSource(@Nullable Activity context, @Nullable String from) {
        // Does nothing when no activity is given.
        if (context == null) return;
        final Intent intent = buildIntent(context, null);
        if (from != null) intent.putExtra(EXTRA_FROM_SOURCE, from);
        context.startActivity(intent);
    }

    public static Intent createIntent(@NonNull Context context) {
        return buildIntent(context, null);
    }

    /**
     * Like createIntent, with the page the user came from; a null source adds no extra.
     */
    public static Intent createIntentWithFormSource(@NonNull Context context, @Nullable String from) {
        final Intent intent = buildIntent(context, null);
        if (from != null) intent.putExtra(EXTRA_FROM_SOURCE, from);
        return intent;
    }

    public static void startAccountLogin(@NonNull Context context) {
        final Intent intent = buildIntent(context, null);
        // onCreate reads this extra as the initial mode, so the account-and-password form is shown
        // first.
        intent.putExtra(EXTRA_IS_SWITCH_ACCOUNT, true);
        context.startActivity(intent);
    }

    /**
     * 跳转到登录页面
     */
    public static void startWithFlags(@Nullable Context context, @Nullable String rawLinkUrl) {
        // A null context is ignored; otherwise the raw link is turned into the referrer Uri.
        if (context == null) return;
        Uri jumpUrl = AppUrlNavigator.buildApiUri(rawLinkUrl);
        final Intent intent = buildIntent(context, jumpUrl);
        // With CLEAR_TOP and SINGLE_TOP, the activities above an existing instance are cleared;
        // NEW_TASK allows starting from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startWithUri(@NonNull Context context, @Nullable String deepLink, @Nullable Uri sourceWeb) {
        // The deep link is stored next to the referrer; onCreate reads it back only for the origin
        // report.
        final Intent intent = buildIntent(context, sourceWeb);
        AppUrlNavigator.setDeepLinkUri(intent, deepLink);
        context.startActivity(intent);
    }

    /**
     * Shared by every start helper. When no source is given, it falls back to a Uri built from the
     * calling context, so a referrer is always set.
     */
    private static Intent buildIntent(@NonNull Context context, @Nullable Uri sourceWeb) {
        final Intent intent = new Intent(context, LoginActivity.class);

        if (sourceWeb == null) {
            sourceWeb = AppUrlNavigator.buildContextUri(context);
        }
        AppUrlNavigator.setReferrer(intent, sourceWeb);

        CommonHelper.addNewTaskFlag(context, intent);

        // The caller's pid and wall-clock time are read back in onCreate for the origin report;
        // intentForLink stores the same pair.
        intent.putExtra(".callingPid", android.os.Process.myPid());
        intent.putExtra(".callingTime", System.currentTimeMillis());

        // Reports only when a user is already signed in; see logCallerOrigin.
        logCallerOrigin(sourceWeb, null);
        return intent;
    }

    /**
     * Deep-link entry for the two listed paths. Unlike buildIntent, it sets no referrer and no
     * task flag. The referrer and raw link come from the link extras and are only logged, and a
     * return_url query parameter may be attached.
     */
    @AppDeepLink({"/user/login", "/user/register"})
    public static Intent intentForLink(@NonNull Context context, Bundle extras) {
        final Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(".callingPid", android.os.Process.myPid());
        intent.putExtra(".callingTime", System.currentTimeMillis());

        logCallerOrigin(AppUrlNavigator.getReferrer(extras),
                AppUrlNavigator.getRawLinkUrl(extras));

        return attachReturnUrl(intent, extras);
    }

    private static Intent attachReturnUrl(Intent intent, Bundle extras) {
        // Stays empty unless a return_url parameter is found; an empty value is never put into the
        // Intent.
        String returnUrl = "";

        if (extras == null) {
            LogUtil.error(TAG, "intentForReturnUrl() extras is null");
            return intent;
        }

        try {
            // Parses the raw link and takes its return_url query parameter as the page to open
            // after sign-in.
            Uri accessible = Uri.parse(AppUrlNavigator.getRawLinkUrl(extras));
            returnUrl = accessible != null ? accessible.getQueryParameter("return_url") : "";
            if (TextUtils.isEmpty(returnUrl)) {
                LogUtil.error(TAG, "intentForReturnUrl() 0 returnUrl is null");
                return intent;
            }

            // 补充可能没传全的 host
            Uri jumpUrl = Uri.parse(returnUrl);
            // A return_url without a host, such as a bare path, is completed with the raw link's
            // scheme and authority while keeping its own path, query and fragment.
            if (TextUtils.isEmpty(jumpUrl.getHost()) && accessible != null) {
                returnUrl = new Uri.Builder()
                        .scheme(accessible.getScheme())
                        .encodedAuthority(accessible.getEncodedAuthority())
                        .encodedPath(jumpUrl.getEncodedPath())
                        .encodedQuery(jumpUrl.getEncodedQuery())
                        .encodedFragment(jumpUrl.getEncodedFragment())
                        .build().toString();
            }

            // 不能跳回来源页面本身
            if (TextUtils.isEmpty(returnUrl)) {
                LogUtil.error(TAG, "intentForReturnUrl() 1 returnUrl is null");
                return intent;
            } else if (ObjectsCompat.equals(AppUrlNavigator.getReferrer(extras), Uri.parse(returnUrl))) {
                LogUtil.error(TAG, "intentForReturnUrl() is the same page!");
                return intent;
            }
        } catch (Exception e) {
            // A parse error is reported, not thrown. Whatever returnUrl held at that moment is
            // still attached below if it is non-empty.
            ErrorReporter.reportThrowableIfNotNull(e);
        }

        LogUtil.error(TAG, "intentForReturnUrl() returnUrl:", returnUrl);
        if (!TextUtils.isEmpty(returnUrl)) {
            intent.putExtra(EXTRA_RETURN_URL, returnUrl);
        }
        return intent;
    }

    private static void logCallerOrigin(@Nullable Uri callingUrl, @Nullable String url) {
        // Reports only when a user is already signed in and the channel is not "test"; a
        // signed-out user opening login is the normal case.
        if (!UserSession.getInstance().isLoggedIn()
                || ObjectsCompat.equals(JXSGApplication.getInstance().getChannel(), "test")) {
            return;
        }

        //noinspection ThrowableNotThrown
        Throwable throwable = new IllegalStateException("Who is calling LoginPage?");
        // The throwable is never thrown. It is created so that its stack trace records who built
        // the login Intent, and it is sent to both Bugly and ErrorReporter.
        BuglyLog.e("LoginOrigin", "callingUrl: " + callingUrl + ", url: " + url);
        BuglyLog.e("LoginOrigin", "", throwable);
        ErrorReporter.reportThrowableIfNotNull(throwable);
    }

    /**
     * Turns off the base class menu for this screen.
     */
    @Override
    protected boolean isMenuEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The config load starts before any view exists; its results reach the observers
        // registered in observeViewModel.
        viewModel = ViewModelProviders.of(this).get(LoginRegisterUiModel.class);
        viewModel.loadConfig();

        // Both the saved state and the launching Intent are passed, so a recreated activity can
        // restore the mode, jump flag and source written in onSaveInstanceState.
        isAccountLogin = AndroidUtil.getBooleanExtra(savedInstanceState, getIntent(), EXTRA_IS_SWITCH_ACCOUNT, false);
        isNeedJumpUrl = AndroidUtil.getBooleanExtra(savedInstanceState, getIntent(), EXTRA_IS_NEED_JUMP_URL, false);
        returnUrl = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), EXTRA_RETURN_URL);
        fromSource = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), EXTRA_FROM_SOURCE);

        // Order matters: the views must be bound before the observers that touch them are
        // registered.
        setContentView(R.layout.activity_login);
        initView();
        observeViewModel();

        // Origin reporting runs only on a fresh start, never after recreation and never on the
        // "test" channel. A missing pid or time reads as 0.
        if (savedInstanceState == null
                && !ObjectsCompat.equals(JXSGApplication.getInstance().getChannel(), "test")) {
            Uri referrer = AppUrlNavigator.getReferrer(getIntent());
            String deepLink = AppUrlNavigator.getDeepLinkUri(getIntent());
            String callUrl = getIntent().getStringExtra(AppUrlNavigator.EXTRA_RAW_LINK_URL);
            int callingPid = getIntent().getIntExtra(".callingPid", 0);
            long callingTime = getIntent().getLongExtra(".callingTime", 0);
            // When a signed-in user reaches login, the link, raw URL, referrer, time and pid are
            // reported; otherwise the same data is only logged at info level.
            if (UserSession.getInstance().isLoggedIn()) {
                ErrorReporter.reportLoginOrigin(deepLink, callUrl, referrer, callingTime, callingPid);
            } else {
                BuglyLog.i("LoginOrigin", "Fine - appLinkUrl: " + deepLink
                        + ", rawJumpUrl: " + callUrl
                        + ", referrer: " + referrer
                        + ", callingTime: " + callingTime
                        + ", callingPid: " + callingPid
                        + ", myPid: " + android.os.Process.myPid());
            }
        }
    }

    /**
     * Binds every view, then enters the initial scene. The login button is set up before
     * switchLoginMode because the transition listeners it triggers update the button.
     */
    private void initView() {
        // Bind keyboard listener
        KeyboardVisibilityHelper.attachTo(getWindow(), this);

        if (getTopBar() != null) {
            getTopBar().hide();
        }

        contentView = findViewById(R.id.v_content_contain);
        // Global layout passes are used to notice navigation bar changes while the keyboard is
        // open; the listener is removed in onDestroy.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Layout passes in the first 100 ms after creation are ignored through layoutReady.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutReady = true;
            }
        }, 100);
        closeView = (ImageView) findViewById(R.id.iv_close);
        closeView.setOnClickListener(this);

        animHelper = new WelcomeMarginAnimator(findViewById(R.id.tv_welcome));

        initLoginViews();

        loginButton = (LoadingTextView) findViewById(R.id.v_login);
        loginButton.setTextSize(16f);
        loginButton.setTextColor(Color.WHITE);
        loginButton.setOnClickListener(this);
        // Starts with the idle text and the static background; the enabled state is recomputed
        // whenever the phone text or the country code changes.
        setLoadingState(false);
        updateLoginButton(false);

        toggleLoginView = (TextView) findViewById(R.id.tv_toggle_login_register);
        toggleLoginView.setOnClickListener(this);

        forgetPasswordView = (TextView) findViewById(R.id.tv_forget_password);
        forgetPasswordView.setOnClickListener(this);

        otherLoginHeader = findViewById(R.id.v_other_login_header);
        wxLoginView = (TextView) findViewById(R.id.tv_wx_login);
        wxLoginView.setOnClickListener(this);
        // Stays hidden until the OAuth switch arrives and Weixin is available.
        setWxLoginVisible(false);

        // Enters the starting scene; the toggle label reflects the mode only after this
        // transition's end callback runs.
        switchLoginMode(isAccountLogin);

        AgreementTextHelper agreementHelper = new AgreementTextHelper();
        agreementHelper.bind((TextView)findViewById(R.id.tv_agreement));
    }

    /**
     * Creates both scenes and transitions and binds the form fields. The phone view is already in
     * the container layout, while the account view is inflated detached; the prefilled phone and
     * account come from LoginPrefs.
     */
    private void initLoginViews() {
        phoneTransition = new LoginByPhoneTransition();
        // The pairing is crosswise: phoneTransition carries accountListener and accountTransition
        // carries phoneListener. releaseViews removes them in the same pairing.
        phoneTransition.addListener(accountListener);
        accountTransition = new LoginByAccountTransition();
        accountTransition.addListener(phoneListener);

        loginContainer = (ViewGroup) findViewById(R.id.v_login_contain);
        phoneLoginView = loginContainer.findViewById(R.id.v_phone_login);
        phoneScene = new Scene(loginContainer, phoneLoginView);

        countryCodeView = (TextView) phoneLoginView.findViewById(R.id.tv_country_code);
        phoneEdit = (ClearEditText) phoneLoginView.findViewById(R.id.et_phone);
        countryCodeView.setOnClickListener(this);
        // Every edit regroups the digits and re-evaluates the login button without the background
        // cross-fade.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                formatPhoneInput();
                updateLoginButton(false);
            }
        });
        // Setting the saved phone fires the watcher, so the stored number is formatted at once.
        phoneEdit.setText(LoginPrefs.getPhone(AppGlobal.getApplication()));

        accountLoginView = LayoutInflater.from(this)
                .inflate(R.layout.layout_login_by_account, loginContainer, false);
        accountScene = new Scene(loginContainer, accountLoginView);
        accountEdit = (ClearEditText) accountLoginView.findViewById(R.id.et_account);
        passwordEdit = (ClearEditText) accountLoginView.findViewById(R.id.et_password);
        seePasswordView = (ImageView) accountLoginView.findViewById(R.id.iv_see_password);
        seePasswordView.setOnClickListener(this);
        // Focusing the password field uses the larger 60 dp margin with the last known keyboard
        // height.
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    adjustLayoutForInput(keyboardHeight, true);
                }
            }
        });
        accountEdit.setText(LoginPrefs.getAccount(AppGlobal.getApplication()));
    }

    /**
     * Releases scenes, listeners and dialogs. The global layout listener removal is guarded
     * because removeOnGlobalLayoutListener exists only from API 16.
     */
    @Override
    protected void onDestroy() {
        releaseViews();
        AndroidUtil.dismissDialog(countryDialog);
        if (loginButton != null) loginButton.stop();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (contentView != null) {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
        super.onDestroy();
        // The Weixin helper and the shared loading dialog are released after super.onDestroy.
        WeixinLoginHelper.getInstance().release();
        LoadingDialog.getInstance().dismissLoading();
    }

    /**
     * Ends any running transitions on the container before their listeners are removed and nulled.
     * A Throwable during teardown is reported instead of making onDestroy fail.
     */
    private void releaseViews() {
        try {
            if (animHelper != null) animHelper.release();
            ViewUtils.removeFromParent(accountLoginView);
            ViewUtils.removeFromParent(phoneLoginView);
            ViewUtils.removeFromParent(loginContainer);
            TransitionManager.endTransitions(loginContainer);

            if (phoneTransition != null) {
                phoneTransition.removeListener(accountListener);
                MemoryLeakFix.clearTransitionListeners(phoneTransition);
                this.phoneTransition = null;
                this.accountListener = null;
            }
            if (accountTransition != null) {
                accountTransition.removeListener(phoneListener);
                MemoryLeakFix.clearTransitionListeners(accountTransition);
                this.accountTransition = null;
                this.phoneListener = null;
            }
        } catch (Throwable e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    /**
     * Stores the current mode from the toggle label, not the starting flag, so recreation reopens
     * the form the user switched to.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_IS_SWITCH_ACCOUNT, isAccountLoginMode());
        outState.putBoolean(EXTRA_IS_NEED_JUMP_URL, isNeedJumpUrl);
        outState.putString(EXTRA_FROM_SOURCE, fromSource);
    }

    /**
     * 导航栏显示状态变化时重新调整布局
     */
    protected void checkNavigationBarChange() {
        // Returns early until initLoginViews has bound the password field.
        if (passwordEdit == null) return;

        boolean hasNavigationBar = AndroidUtil.hasNavigationBar(getWindowManager());
        if (navigationBarShown != hasNavigationBar) {
            navigationBarShown = hasNavigationBar;
            // Only the bar changed, so the last known keyboard height is reused; password focus
            // selects the 60 dp margin.
            adjustLayoutForInput(keyboardHeight, passwordEdit.isFocused());
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving while signed out posts LogoutPlaceholder on the default EventBus. Exceptions
        // from the framework's back handling are swallowed.
        LogUtil.error(TAG, "account is logout.. onBackPressed.................");
        if (!UserSession.getInstance().isLoggedIn()) {
            EventBus.getDefault().post(new LogoutPlaceholder());
        }

        try {
            super.onBackPressed();
        } catch (Exception ignore) {
            /* ignore */
        }
    }

    @Override
    public void onGlobalLayout() {
        // Acts only after the 100 ms settle delay and only while the keyboard is open.
        if (!layoutReady) return;

        if (keyboardShown) {
            checkNavigationBarChange();
        }
    }

    @Override
    public void onClick(View v) {
        // One dispatcher for every clickable view, chosen by id.
        int id = v.getId();
        if (id == R.id.iv_close) {
            onBackPressed();
        } else if (id == R.id.v_login) {
            AnalyticsEvents.trackImmediateLogin();
            // Which form is submitted depends on the current mode as read from the toggle label.
            if (isAccountLoginMode()) {
                EventTracker.trackLoginNow(ResourceUtil.getStringRes(R.string.login_type_account));
                loginByAccount();
            } else {
                EventTracker.trackRegLoginNew();
                loginByPhone();
            }
        } else if (id == R.id.tv_forget_password) {
            EventTracker.trackLoginForgetPassword();
            startActivity(new Intent(this, FindPasswordActivity.class));
        } else if (id == R.id.iv_see_password) {
            // The eye icon's selected state alone decides whether the password is visible.
            seePasswordView.setSelected(!seePasswordView.isSelected());
            AndroidUtil.setPasswordVisible(passwordEdit, seePasswordView.isSelected());
        } else if (id == R.id.tv_toggle_login_register) {
            // Ignored while a scene transition is running; see switchLoginMode.
            switchLoginMode(!isAccountLoginMode());
        } else if (id == R.id.tv_wx_login) {
            EventTracker.trackLoginWx();
            // A loading dialog covers the Weixin round trip; every branch of weixinCallback
            // dismisses it.
            LoadingDialog.getInstance().showDefaultLoading(this);
            WeixinLoginHelper.getInstance().login(weixinCallback);
        } else if (id == R.id.tv_country_code) {
            // With no codes loaded yet, a load is requested and handleCountryCodes may open the
            // dialog when it arrives; otherwise the cached list is shown.
            if (countryCodes == null || countryCodes.isEmpty()) {
                viewModel.loadCountryCodes(true);
            } else {
                showCountryDialog();
            }
        }
    }

    /**
     * Recomputes whether the user can submit. Account mode is always enabled, since loginByAccount
     * checks the fields on click. Phone mode needs a country code and a number, with spaces
     * removed, that CommonHelper accepts. If transition is true and the state changes, the cached
     * TransitionDrawable cross-fades over 500 ms, forward to enabled or reversed to disabled;
     * otherwise a static drawable is set.
     */
    private void updateLoginButton(boolean transition) {
        if (loginButton == null || phoneEdit == null) {
            return;
        }

        boolean enable;
        if (isAccountLoginMode()) {
            enable = true;
        } else {
            String phone = phoneEdit.getText().toString().trim().replaceAll(space, empty);
            boolean validMobile = !TextUtils.isEmpty(countryCode)
                    && CommonHelper.isValidMobile(phone, countryCode);
            enable = validMobile;
        }
        if (transition && loginButton.isEnabled() != enable) {
            if (loginBgDrawable == null) {
                loginBgDrawable = (TransitionDrawable) ResourceUtil.getDrawableRes(R.drawable.transition_bg_login_btn);
            }
            ViewCompat.setBackground(loginButton, loginBgDrawable);
            if (enable) {
                loginBgDrawable.startTransition(500);
            } else {
                loginBgDrawable.reverseTransition(500);
            }
        } else {
            int backId = enable ? R.drawable.selector_login_btn : R.drawable.shape_login_btn_enable_false;
            ViewCompat.setBackground(loginButton, ResourceUtil.getDrawableRes(backId));
        }
        loginButton.setEnabled(enable);
    }
    /**
     * Passing true writes the login_by_phone label, which is what isAccountLoginMode tests for, so
     * the label must be set before the loading text and button are refreshed.
     */
    private void updateToggleText(boolean isAccountLogin) {
        if (toggleLoginView != null) {
            int textId = isAccountLogin ? R.string.login_by_phone : R.string.login_by_password;
            toggleLoginView.setText(ResourceUtil.getStringRes(textId));

        }
        setLoadingState(viewModel.isLoading());
        updateLoginButton(true);
    }

    /**
     * The Weixin button and its section header always change visibility together.
     */
    private void setWxLoginVisible(boolean visible) {
        if (wxLoginView != null) {
            wxLoginView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        if (otherLoginHeader != null) {
            otherLoginHeader.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 是否是账号密码登录
     */
    private boolean isAccountLoginMode() {
        // Account mode is found only by comparing the toggle label with login_by_phone; before the
        // views exist this returns false, which means phone mode.
        return toggleLoginView != null && ObjectsCompat.equals(toggleLoginView.getText().toString(), ResourceUtil.getStringRes(R.string.login_by_phone));
    }

    /**
     * Returns while a request is loading, to avoid duplicate submissions. Spaces are stripped from
     * the account and the password is trimmed; only its MD5 hex digest goes to the view model, and
     * the result arrives in handlePasswordLogin. The account is saved in the background after the
     * request starts.
     */
    private void loginByAccount() {
        if (viewModel.isLoading()) {
            return;
        }

        final String account = accountEdit.getText().toString().trim().replace(space, empty);
        if (TextUtils.isEmpty(account)) {
            showToast(getString(R.string.login_account_hint));
            return;
        }

        String pwd = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            showToast(getString(R.string.login_password_hint));
            return;
        } else {
            pwd = Md5Util.md5Hex(pwd);
        }

        viewModel.loginWithPassword(account, pwd);
        AppGlobal.runInBackground(new Runnable() {
            @Override
            public void run() {
                LoginPrefs.setAccount(AppGlobal.getApplication(), account);
            }
        });
    }

    /**
     * Does not sign in here. It checks the country code and number, saves both in the background,
     * and opens the code screen with the jump flag, return URL and source.
     */
    private void loginByPhone() {
        if (TextUtils.isEmpty(countryCode)) {
            showToast(getString(R.string.country_code_hint));
            return;
        }

        final String phone = phoneEdit.getText().toString().trim().replaceAll(space, empty);
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.login_phone_hint2));
            return;
        } else if (!CommonHelper.isValidMobile(phone, countryCode)) {
            showToast(getString(R.string.login_phone_wrong_hint));
            return;
        }

        AppGlobal.runInBackground(new Runnable() {
            @Override
            public void run() {
                LoginPrefs.setCountryCode(AppGlobal.getApplication(), countryCode);
                LoginPrefs.setPhone(AppGlobal.getApplication(), phone);
            }
        });

        startActivity(LoginRegisterCodeActivity.newIntent(this, phone, countryCode, isNeedJumpUrl, returnUrl, fromSource));
    }

    // Observe view model
    private void observeViewModel() {
        // Weixin sign-in is offered only when the helper reports Weixin as available and the
        // switch enables it; otherwise the phone field takes focus and the keyboard opens. A null
        // switch changes nothing.
        viewModel.getOauthSwitchLiveData().observe(this, new Observer<OauthLoginSwitch>() {
            @Override
            public void onChanged(OauthLoginSwitch oauthLoginSwitch) {
                if (oauthLoginSwitch == null) return;

                if (WeixinLoginHelper.getInstance().isWeixinAvailable()
                        && oauthLoginSwitch.isWechat()) {
                    setWxLoginVisible(true);
                } else {
                    setWxLoginVisible(false);
                    focusAndShowKeyboard(phoneEdit);
                }
            }
        });

        viewModel.getWeixinLoginLiveData().observe(this, new Observer<ResourceState<UserInfo>>() {
            @Override
            public void onChanged(ResourceState<UserInfo> loginState) {
                handleOauthLogin(loginState);
            }
        });

        viewModel.getPasswordLoginLiveData().observe(this, new Observer<ResourceState<UserInfo>>() {
            @Override
            public void onChanged(ResourceState<UserInfo> resourceState) {
                handlePasswordLogin(resourceState);
            }
        });

        // isOverseas decides whether a successful load also opens the dialog and whether a failure
        // is toasted.
        viewModel.getCountryCodeLiveData().observe(this, new Observer<ResourceState<ArrayList<CountryCodeItem>>>() {
            @Override
            public void onChanged(ResourceState<ArrayList<CountryCodeItem>> state) {
                handleCountryCodes(state, viewModel.isOverseas());
            }
        });

        // The loading flag drives the login button's text and spinner.
        viewModel.getLoadingLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                setLoadingState(loading);
            }
        });
    }

    /**
     * Groups digits as 3, then 4, then 4 and so on. For 12345678901, it appends 123 and a space;
     * i=3 adds 4567, i=7 adds 8901, and i=11 adds an empty group, so trimming gives 123 4567 8901.
     * Four digits, 1234, give 123 4. Input of three digits or fewer is left alone.
     */
    private void formatPhoneInput() {
        AppCompatEditText editText = phoneEdit;
        if (editText == null) return;

        String phone = editText.getText().toString().trim();
        phone = phone.replaceAll(space, empty);
        if (!TextUtils.isEmpty(phone) && phone.length() > 3) {
            // Write phone builder
            synchronized (phoneBuilder) {
                String oldPhone = phoneBuilder.toString().trim().replace(space, empty);
                // Writing the text back fires afterTextChanged again. The re-entrant call finds
                // the same digits in phoneBuilder and stops, which prevents endless recursion.
                if (phone.length() != oldPhone.length()
                        || !ObjectsCompat.equals(phone, oldPhone)) {
                    phoneBuilder.delete(0, phoneBuilder.length());
                    int len = phone.length();
                    if (len >= 3) {
                        phoneBuilder.append(phone, 0, 3).append(space);
                    } else {
                        phoneBuilder.append(phone, 0, len).append(space);
                    }
                    for (int i = 3; i <= len; i += 4) {
                        int end = i + 4;
                        if (end > len) {
                            end = len;
                        }
                        phoneBuilder.append(phone, i, end).append(space);
                    }

                    // Set to edit after spacing
                    phone = phoneBuilder.toString().trim();
                    editText.setText(phone);
                    // setText resets the cursor, so it is moved back to the end.
                    editText.setSelection(phoneEdit.getText().length());
                }
            }
        }
    }

    /**
     * Ignored while a transition runs, so rapid taps cannot start overlapping scene changes.
     * Forget-password is shown only in account mode, and entering account mode may copy the phone
     * number into an empty account field.
     */
    private void switchLoginMode(boolean isAccount) {
        if (isTransitioning) return;
        if (isAccount) {
            TransitionManager.go(accountScene, accountTransition);
            ViewUtils.setVisibleOrGone(forgetPasswordView, true);
        } else {
            TransitionManager.go(phoneScene, phoneTransition);
            ViewUtils.setVisibleOrGone(forgetPasswordView, false);
        }
        fillAccountFromPhone(isAccount);
    }

    private void setLoadingState(Boolean isLoading) {
        if (loginButton == null) return;

        // The check uses identity with Boolean.TRUE, so both null and false mean idle. The idle
        // text is login in account mode and login_register in phone mode.
        if (isLoading == Boolean.TRUE) {
            loginButton.setTextContent(ResourceUtil.getStringRes(R.string.login_ing));
            loginButton.start();
        } else {
            loginButton.stop();
            int textId = isAccountLoginMode() ? R.string.login : R.string.login_register;
            loginButton.setTextContent(ResourceUtil.getStringRes(textId));
        }
    }

    /**
     * The two forms have different heights, so the button jumps when the scenes swap. It is first
     * moved by the height difference, then animated back to its previous translation over 400 ms.
     * Example: with an account form of 300 px and a phone form of 200 px, toAccount true gives
     * targetY -100; the button is placed 100 px up and slows back to oldTy.
     */
    private void animateLoginButton(boolean toAccount) {
        if (loginButton == null || accountLoginView == null || phoneLoginView == null) {
            return;
        }
        int accountHeight = accountLoginView.getMeasuredHeight();
        int phoneHeight = phoneLoginView.getMeasuredHeight();
        // If either view is unmeasured (height 0), for example before the account form has been
        // laid out, no slide happens.
        if (accountHeight <= 0 || phoneHeight <= 0) {
            return;
        }

        float oldTx = loginButton.getTranslationX();
        float oldTy = loginButton.getTranslationY();

        float targetAppY;
        float targetAppX = 0;
        int diff = accountHeight - phoneHeight;
        if (toAccount) {
            targetAppY = -diff;
        } else {
            targetAppY = diff;
        }

        loginButton.setTranslationX(targetAppX);
        loginButton.setTranslationY(targetAppY);

        // No change in position, so no animation.
        if (targetAppX == oldTx && targetAppY == oldTy) {
            return;
        }

        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(loginButton,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, targetAppX, oldTx),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, targetAppY, oldTy));
        anim.setInterpolator(decelerator);
        anim.setDuration(400);
        anim.start();
    }

    /**
     * Runs only when switching to account mode. If the account field is empty and the phone number
     * is valid for the current country code, the number without spaces is copied in. The cursor is
     * always moved to the end of the account field.
     */
    private void fillAccountFromPhone(boolean fillPhoneToAccount) {
        if (accountEdit == null || phoneEdit == null || !fillPhoneToAccount) {
            return;
        }

        // if Account is empty, fill the same phone for Account
        if (TextUtils.isEmpty(accountEdit.getText().toString().trim().replace(space, empty))) {
            String phone = phoneEdit.getText().toString().replace(space, empty);
            if (CommonHelper.isValidMobile(phone, countryCode)) {
                accountEdit.setText(phone);
            }
        }
        accountEdit.setSelection(accountEdit.getText().length());
    }

    private void updateCountryCodeView(String code) {
        if (countryCodeView == null) return;
        // An empty code clears the label; otherwise the code is formatted through
        // account_country_code. The button is re-evaluated because the code affects phone
        // validation.
        String text = TextUtils.isEmpty(code) ? "" : ResourceUtil.getFormattedString(R.string.account_country_code, code);
        countryCodeView.setText(text);
        updateLoginButton(false);
    }

    private void focusAndShowKeyboard(final EditText editText) {
        if (editText == null) return;
        // Waits 300 ms before focusing the field and asking for the soft input.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (editText != null) {
                    editText.setFocusableInTouchMode(true);
                    editText.setFocusable(true);
                    editText.requestFocus();
                    AndroidUtil.showSoftInput(AppGlobal.getApplication(), editText);
                }
            }
        }, 300);
    }

    /**
     * 软键盘弹出时向上移动页面布局，收起时恢复
     *
     * @param keyboardHeight 软键盘高度
     * @param needAdjust     为 true 时使用较大的间距
     */
    private void adjustLayoutForInput(int keyboardHeight, boolean needAdjust) {
        // loginY is the distance from the button's top to the keyboard's top edge inside
        // contentView. Example: a height of 1800, a keyboard of 800 and a button top of 1100 give
        // loginY -100. If 30 dp converts to 90 px, the gap is too small and |-100| >= 90, so the
        // form lifts by 100. A loginY of 20 lifts it by the margin, 90.
        if (keyboardShown) {
            int contentViewHeight = contentView.getHeight();
            int loginY = contentViewHeight - keyboardHeight - loginButton.getTop();
            int margin = AndroidUtil.dpToPxSystem(needAdjust ? 60.0F : 30.0F);
            boolean needMove = loginY < margin;
            if (needMove) {
                if (Math.abs(loginY) >= margin) {
                    margin = Math.abs(loginY);
                }
                animHelper.startAnimation(true, margin);
            }
        } else {
            // With the keyboard hidden, the welcome margin animates back to 0.
            animHelper.startAnimation(false, 0);
        }
    }

    // Show dialog
    private void showCountryDialog() {
        // Without a list there is no dialog; the codes must be loaded first.
        if (countryCodes == null || countryCodes.isEmpty()) {
            return;
        }

        // A dialog that is showing is dismissed before its list is replaced and it is shown again.
        if (countryDialog != null && countryDialog.isShowing()) {
            AndroidUtil.dismissDialog(countryDialog);
        }

        if (countryDialog == null) {
            countryDialog = new CountryCodeDialog(this, 0);
            countryDialog.setOnCountrySelectedListener(new CountryCodeDialog.OnCountrySelectedListener() {
                @Override
                public void onCountrySelected(CountryCodeItem code) {
                    // A null selection clears the code, which disables phone login until another
                    // code is chosen.
                    LoginActivity.this.countryCode = code == null ? "" : code.getCode();
                    updateCountryCodeView(countryCode);
                }
            });
        }
        // Preselects the current code, or the saved one when none is chosen yet.
        String code = TextUtils.isEmpty(this.countryCode) ? LoginPrefs.getCountryCode(AppGlobal.getApplication()) : this.countryCode;
        countryDialog.setCountryCodes(countryCodes, code);
        AndroidUtil.showDialog(countryDialog);
    }

    /**
     * Ignores results once the activity is finishing. A failure is toasted only when showDialog is
     * set and a message exists; an empty successful list keeps the previous list.
     */
    private void handleCountryCodes(ResourceState<ArrayList<CountryCodeItem>> state, boolean showDialog) {
        if (AndroidUtil.isActivityFinishing(this)) return;

        if (state == null) {
            return;
        }

        if (!state.status.isSuccess()) {
            if (showDialog && !TextUtils.isEmpty(state.message)) {
                toast(state.message);
            }
            return;
        }

        // Check result
        ArrayList<CountryCodeItem> codes = state.data;
        if (codes == null || codes.isEmpty()) {
            return;
        }
        // The code is chosen in this order: the current selection, then the saved code, then the
        // first item in the list. A null first item stops before the label is updated.
        countryCodes = codes;

        // Update country code
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = LoginPrefs.getCountryCode(AppGlobal.getApplication());
        }

        // Use first code
        if (TextUtils.isEmpty(countryCode)) {
            CountryCodeItem item = codes.get(0);
            if (item == null) return;
            countryCode = item.getCode();
        }

        // Show country
        updateCountryCodeView(countryCode);

        // Show dialog
        if (showDialog) showCountryDialog();
    }

    /**
     * Receives the Weixin authorization result. Every branch dismisses the loading dialog shown in
     * onClick. Only a non-null user with a unionid goes on: loading is shown again while the view
     * model signs in, and the outcome arrives in handleOauthLogin.
     */
    WeixinLoginCallback weixinCallback = new WeixinLoginCallback() {
        @Override
        public void onError() {
            LoadingDialog.getInstance().dismissLoading();
            toastById(R.string.login_fail_hint);
        }

        @Override
        public void onCancel() {
            showToast(getString(R.string.wx_login_oath_fail_hint));
            LoadingDialog.getInstance().dismissLoading();
        }

        @Override
        public void onSuccess(WeixinUser wx) {
            LoadingDialog.getInstance().dismissLoading();
            if (wx == null) {
                toastById(R.string.login_fail_hint);
            } else if (TextUtils.isEmpty(wx.unionid)) {
                LogUtil.error(TAG, "weixin unionid is null");
                toastById(R.string.login_fail_hint);
            } else {
                LoadingDialog.getInstance().showDefaultLoading(LoginActivity.this);
                viewModel.loginWithWeixin(wx);
            }
        }
    };

    /**
     * A null state counts as failure. A failed state with a message shows that message; otherwise
     * the data is checked. With no user or no user id, the phone binding screen opens with the
     * Weixin user kept by the view model. A full user completes sign-in and every LoginActivity
     * instance is finished.
     */
    private void handleOauthLogin(ResourceState<UserInfo> loginState) {
        LoadingDialog.getInstance().dismissLoading();
        if (loginState == null) {
            toastById(R.string.login_fail_hint);
        } else if (!loginState.status.isSuccess() && !TextUtils.isEmpty(loginState.message)) {
            toast(loginState.message);
        } else {
            UserInfo user = loginState.data;
            if (user == null || TextUtils.isEmpty(user.getUserId())) {
                startActivity(BindPhoneAfterLoginActivity.createIntent(LoginActivity.this, viewModel.getWeixinUser()));
            } else {
                toastById(R.string.login_success_hint);
                LoginRegisterUiModel.handleLoginSuccess(this, user, returnUrl, "loginByOauth");
                ActivityStack.getInstance().finishAllOf(LoginActivity.class);
            }
        }
    }

    /**
     * On success, if more than one LoginActivity is on the stack the main screen is launched,
     * otherwise this one finishes; handleLoginSuccess then receives the user and the return URL. A
     * failure shows the server message when there is one.
     */
    private void handlePasswordLogin(ResourceState<UserInfo> resourceState) {
        if (resourceState == null) {
            showToast(getString(R.string.login_fail_hint));
        } else if (!resourceState.status.isSuccess()) {
            if (TextUtils.isEmpty(resourceState.message)) {
                showToast(getString(R.string.login_fail_hint));
            } else {
                toast(resourceState.message);
            }
        } else {
            final UserInfo user = resourceState.data;
            if (user == null) {
                showToast(getString(R.string.login_fail_hint));
            } else {
                showToast(getString(R.string.login_success_hint));
                boolean result = ActivityStack.getInstance().countActivities(LoginActivity.class) > 1;
                if (result) {
                    CommonHelper.launchMainActivity();
                } else {
                    finish();
                }
                LoginRegisterUiModel.handleLoginSuccess(this, user, returnUrl, "loginByPassword");
            }
        }
    }

    /**
     * Short simple toast used for validation and result messages.
     */
    public void showToast(String msg) {
        ToastUtil.showSimpleToast(msg, false);
    }

    @Override
    public void onKeyboardHidden(int keyboardHeight) {
        // The hidden state is recorded first because adjustLayoutForInput branches on
        // keyboardShown; with the flag false it only resets the margin.
        this.keyboardShown = false;
        this.keyboardHeight = keyboardHeight;
        adjustLayoutForInput(keyboardHeight, passwordEdit.isFocused());
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        // Only the phone and password fields trigger lifting; focus on the account field alone
        // does not. Password focus selects the 60 dp margin.
        this.keyboardShown = true;
        this.keyboardHeight = keyboardHeight;
        if (passwordEdit.isFocused() || phoneEdit.isFocused()) {
            adjustLayoutForInput(keyboardHeight, passwordEdit.isFocused());
        }
    }
}
