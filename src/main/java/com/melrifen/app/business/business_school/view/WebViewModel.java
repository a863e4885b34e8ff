/*
 * Epoxy model that places a WebView created elsewhere into the list instead of inflating one.
 */
package com.melrifen.app.business.business_school.view;

import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.airbnb.epoxy.EpoxyModelWithView;

public class WebViewModel extends EpoxyModelWithView<WebView> {
    private final WebView webView;
    private final int layoutRes;

    public WebViewModel(WebView webView, int layoutResource) {
        this.layoutRes = layoutResource;
        this.webView = webView;
    }

    @Override
    protected int getViewType() {
        return layoutRes;
    }

    @Override
    public WebView buildView(@NonNull ViewGroup parent) {
        // Returns the same WebView instance on every call rather than building a new one.
        return webView;
    }
}
