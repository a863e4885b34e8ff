package com.melrifen.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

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
    // A missing service, no active network or any exception all give false; only the type name
    // "WIFI" counts.
    return info != null && "WIFI".equals(info.getTypeName());
  }
}
