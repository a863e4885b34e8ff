/*
 * Reads the currently cached intercept rules and rewrites a URI with the first rule whose result
 * the filter below does not reject. When no rules are loaded yet, nothing is intercepted.
 */
package com.melrifen.app.intercept;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.core.util.Pair;

import com.melrifen.app.business.jump.deeplink.IntentUriHandler;
import com.melrifen.app.business.jump.util.JumpUrlUtil;
import com.melrifen.app.model.jump.InterceptRule;
import com.melrifen.app.repository.jump.JumpRepository;

import java.util.List;

/**
 * 统一拦截
 */
public class JumpInterceptor {
    /**
     * 用于应用{url-pattern:target}规则的过滤器
     */
    private static final Function<Uri,Boolean> filter = uri -> {
        String url = uri.toString();
        if (JumpUrlUtil.isXcxLink(uri)) {
            return true;
        } else if (JumpUrlUtil.isAppDeepLink(uri)) {
            // An app deep link is accepted only when a registered entry is found for it.
            return JumpUrlUtil.findDeepLinkEntry(url) != null;
        } else if (JumpUrlUtil.isIntentScheme(uri)) {
            return IntentUriHandler.canResolve(uri);
        }
        // Returning null for other URIs still counts as acceptance, because applyRules rejects
        // only Boolean.FALSE.
        return null;
    };

    /**
     * 拦截操作
     * @param uri 目标地址
     * @return 拦截后的规则项和地址
     */
    @Nullable
    public static Pair<InterceptRule,Uri> intercept(@NonNull Uri uri) {
        // getValue() may be null before any rules arrive; applyRules then returns null.
        List<InterceptRule> rules = JumpRepository.getInstance().getRulesObservable().getValue();
        return InterceptRuleApplier.applyRules(uri, rules, filter);
    }
}
