/*
 * Shows a diagnostics screen of device, install, build and database details, and puts two debug
 * switches and a log upload in its top bar. onCreate builds the views, then seeds clickCount from
 * the current LogUtil.enabled and DebugConfig.pageAnalysisEnabled flags. Each long press on the
 * title advances clickCount and rewrites both global flags from its low bits. The text is built
 * once by showAppInfo and can be copied by long-pressing it, while the top-bar icon sends a
 * one-off log report through CrashReport.
 */
package com.melrifen.app.business.test;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.common.db.DbTables;
import com.melrifen.app.net.PushRegistry;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.AppInfoUtil;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.watchman.debug.DebugConfig;
import com.tencent.bugly.crashreport.CrashReport;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * App信息
 */
public class AppInfoActivity extends BaseActivity {

    /**
     * Packs the debug switch state: bit 0 set means logging on and bit 1 set means page analysis
     * on, and each title long press increments it to move to the next combination.
     */
    private int clickCount;
    private TextView infoView;

    /**
     * Builds the same explicit intent as createIntent, reached through the "/mine/appinfo" deep
     * link route.
     */
    @AppDeepLink("/mine/appinfo")
    public static Intent intentForLink(@NonNull Context context) {
        return new Intent(context, AppInfoActivity.class);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, AppInfoActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_info);
        initView();
        // Seeding the bits from the live flags makes the first long press flip from the current
        // state: with logging already on, clickCount starts at 1, the press makes it 2 and logging
        // turns off.
        if (LogUtil.enabled) {
            clickCount |= 0x1;
        }
        if (DebugConfig.pageAnalysisEnabled) {
            clickCount |= 0x2;
        }
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().setTitleRes(R.string.setting_app_info);
            TextView titleView = getTopBar().getTitleView();
            if (titleView != null) {
                titleView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        clickCount++;
                        // Logging follows the count's parity, so consecutive presses alternate it
                        // on and off.
                        if ((clickCount & 0b01) == 1) {
                            LogUtil.enabled = true;
                        } else {
                            LogUtil.enabled = false;
                        }

                        StringBuilder sb = new StringBuilder();
                        sb.append("应用日志：已");
                        sb.append(LogUtil.enabled ? "开启" : "关闭");
                        // Page analysis is only touched after the sixth press or while it is
                        // already on. Starting from 0 with both flags off, press 6 gives 0b110 and
                        // turns it on, press 7 (0b111) keeps it on, and press 8 (0b1000) turns it
                        // off.
                        if (clickCount > 5 || DebugConfig.pageAnalysisEnabled) {
                            if ((clickCount & 0b10) == 0b10) {
                                DebugConfig.pageAnalysisEnabled = true;
                            } else {
                                DebugConfig.pageAnalysisEnabled = false;
                            }
                            sb.append("，页面分析：已");
                            sb.append(DebugConfig.pageAnalysisEnabled ? "开启" : "关闭");
                        }

                        toast(sb.toString());
                        return true;
                    }
                });
            }
            ImageView icon = new ImageView(this);
            icon.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            icon.setImageResource(R.drawable.icon_home_kfzx);
            // Tapping the icon uploads once and then removes the icon, so another report can only
            // be sent after the screen is opened again.
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadLogs();
                    icon.setVisibility(View.GONE);
                }
            });
            getTopBar().setRightView(icon);
        }

        // showAppInfo() writes into infoView, so this lookup must happen before that call.
        infoView = (TextView) findViewById(R.id.tv_info);
        infoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (infoView != null) {
                    // Copies whatever showAppInfo last put into the view.
                    String info = infoView.getText().toString();
                    AndroidUtil.copyToClipboard(AppInfoActivity.this, info);
                    toastById(R.string.copy_success);
                }
                return true;
            }
        });
        showAppInfo();
    }

    private void uploadLogs() {
        // 上传日志
        CrashReport.setUserSceneTag(getApplicationContext(), 81936);
        CrashReport.putUserData(getApplicationContext(), "registrationId", PushRegistry.getRegistrationId());
        // The report is posted as a caught exception whose message carries the current user id;
        // nothing is thrown here.
        CrashReport.postCatchedException(new RuntimeException("有新的日志，请查收，userId："
                + UserSession.getInstance().getUserId()));
        toast("应用日志：已上传");
    }

    private void showAppInfo() {
        StringBuffer sb = new StringBuffer();
        sb.append(getString(R.string.app_info_phone_info, Build.BRAND, Build.MODEL));
        sb.append(getString(R.string.app_info_system_version, Build.VERSION.RELEASE, Build.VERSION.SDK_INT));
        String cpuAbi;
        // SUPPORTED_ABIS exists from Lollipop on and is serialized as a JSON array, while older
        // systems only have the two legacy ABI fields, which are joined with "|".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cpuAbi = GsonUtil2.toJson(Build.SUPPORTED_ABIS);
        } else {
            cpuAbi = String.format("%1$s|%2$s", Build.CPU_ABI, Build.CPU_ABI2);
        }
        sb.append(getString(R.string.app_info_cpu_abi, cpuAbi));
        PackageInfo info = AppInfoUtil.getCurrentPackageInfo(this);
        // Install and update times are skipped when package info is null; both are epoch
        // milliseconds formatted as "yyyy-MM-dd HH:mm:ss".
        if (info != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            sb.append(getString(R.string.app_info_install_time,
                    sdf.format(info.firstInstallTime),
                    sdf.format(info.lastUpdateTime)));
        }
        sb.append(getString(R.string.app_info_channel, JXSGApplication.getInstance().getChannel()));
        sb.append(getString(R.string.app_info_package_name, AppInfoUtil.getPackageName(this)));
        // Version name, code and revision are fixed literals passed to the format string rather
        // than values read from the package.
        sb.append(getString(R.string.app_info_version, "6.2.3", 2021012701,
                "git.r154.4c200d751dbc448a18f5d4cc214e0e253c6971f9"));
        sb.append(getString(R.string.app_info_user_agent, JXSGApplication.getUserAgent()));
        sb.append(getString(R.string.app_info_db_info, DbTables.dumpDatabaseInfo()));
        if (infoView != null) {
            infoView.setText(sb);
        }
    }
}
