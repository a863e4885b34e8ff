/*
 * Hands the AppDeepLinkRegistry to the library's base delegate as its only registry.
 */
package com.melrifen.app.business.jump;

import com.airbnb.deeplinkdispatch.BaseDeepLinkDelegate;

import java.util.Arrays;

public final class DeepLinkDelegate extends BaseDeepLinkDelegate {

    public DeepLinkDelegate(AppDeepLinkRegistry registry) {
        super(Arrays.asList(registry));
    }
}
