/*
 * Default top bar button handler that WebViewTopBarController installs. A help click opens the
 * fragment's action sheet. A share click parses the share params from a JSON object of strings and
 * passes them, with the share type, to a lazily created ShareController. It observes the lifecycle
 * of the fragment's visible owner and, on ON_DESTROY, unregisters itself and drops every
 * reference.
 */
package com.melrifen.app.business.web.view;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.melrifen.app.business.web.WebViewFragment;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.base.util.LogUtil;

import java.lang.reflect.Type;
import java.util.Map;

public class DefaultWebTopBarBtnCallback implements TopBarCallback, LifecycleObserver {
    private ShareController shareController;
    private Activity activity;
    private WebViewFragment fragment;
    private LifecycleOwner owner;

    /**
     * If getVisibleOwner returns null, no observer is registered and share always returns early,
     * though help clicks still work.
     */
    public DefaultWebTopBarBtnCallback(@NonNull Activity activity, @NonNull WebViewFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        this.owner = fragment.getVisibleOwner();
        if (this.owner != null) {
            this.owner.getLifecycle().addObserver(this);
        }
    }

    private void share(String shareType, String shareParamsStr) {
        // Nothing is shared after onDestroy, without an owner, or when shareType is empty.
        if (activity == null || owner == null) {
            return;
        }

        if (TextUtils.isEmpty(shareType)) {
            return;
        }

        if (shareController == null) {
            shareController = new ShareController(activity, owner, true);
        }

        Map<String, String> shareParams = null;
        if (!TextUtils.isEmpty(shareParamsStr)) {
            // A malformed JSON string is logged and sharing continues with null params, not
            // aborted.
            try {
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                shareParams = new Gson().fromJson(shareParamsStr, type);
            } catch (Throwable e) {
                LogUtil.error("test", "Fail to parse shareParams: ", shareParamsStr, ", error: ", e);
            }
        }
        shareController.shareWithOptions(shareType, shareParams);
    }

    @Override
    public void onHelpClicked() {
        if (fragment != null) {
            fragment.showActionSheet();
        }
    }

    /**
     * Unregistering and nulling the activity, fragment and controller lets them be collected once
     * the owner is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestroy() {
        if (owner != null) {
            owner.getLifecycle().removeObserver(this);
            this.owner = null;
        }

        this.fragment = null;
        this.activity = null;
        shareController = null;
    }

    @Override
    public void onShareClicked(String shareType, String shareParams) {
        share(shareType, shareParams);
    }
}
