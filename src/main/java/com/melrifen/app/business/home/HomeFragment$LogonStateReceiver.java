package com.melrifen.app.business.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HomeFragment$LogonStateReceiver extends BroadcastReceiver {
    final HomeFragment fragment;

    public HomeFragment$LogonStateReceiver(HomeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
