/*
 * Android helpers that check whether the active network is Wi-Fi and open the system wireless
 * settings. Both return quietly on a null context or a failed system call.
 */
package com.melrifen.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class NetworkUtils extends CommonUtils {

  public static boolean isWifiConnected(Context context) {
    if (context == null) {
      return false;
    }
    NetworkInfo info = null;
    try {
      ConnectivityManager cm =
          (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (cm == null) {
        return false;
      }
      info = cm.getActiveNetworkInfo();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Any exception above leaves info null, so the result is false; only a type name of exactly
    // WIFI counts.
    return info != null && "WIFI".equals(info.getTypeName());
  }

  /**
   * 打开系统的网络设置页
   */
  public static void openSettings(Context context) {
    if (context == null) {
      return;
    }
    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
    if (!(context instanceof Activity)) {
      // Starting an activity from a non-Activity context, such as the application context,
      // requires a new task.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    try {
      context.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
