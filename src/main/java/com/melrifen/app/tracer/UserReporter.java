/*
 * Tags crash reports with the signed-in user. setUserInfo sets the user id, with null mapped to
 * empty, and the push registration id, then adds name and rank details from the current session
 * when a UserInfo exists.
 */
package com.melrifen.app.tracer;

import android.app.Application;

import androidx.annotation.Nullable;

import com.melrifen.app.model.login.UserInfo;
import com.melrifen.app.net.PushRegistry;
import com.melrifen.app.user.UserSession;
import com.tencent.bugly.crashreport.CrashReport;

public class UserReporter {

    public static void setUserInfo(Application context, @Nullable String userId) {
        CrashReport.setUserId(context, BuildInfoReporter.nullToEmptyString(userId));
        CrashReport.putUserData(context, "registrationId", PushRegistry.getRegistrationId());
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // Without session info, only the id and registration id are set. username holds "<name>,
        // nickname: <nick>" and userRank holds "<rank>, domain: <domain>".
        if (userInfo != null) {
            CrashReport.putUserData(context, "username", String.format(
                    "%s, nickname: %s",
                    userInfo.getUserName(),
                    userInfo.getNickname()
            ));
            CrashReport.putUserData(context, "userRank", String.format(
                    "%s, domain: %s",
                    userInfo.getUserRank(),
                    userInfo.getDomain()
            ));
        }
    }
}
