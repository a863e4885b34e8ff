/*
 * Rewrites a URI by trying regex rules in order and returning the first rule whose pattern matches
 * the whole URI string, together with the rewritten URI, unless an optional filter rejects it.
 * appendReplacement expands the target template, which supports numbered groups, named URI
 * components and encode/decode markers; component values come from the original URI. Any exception
 * during the scan, such as a bad pattern or a bad group index, ends the scan, is reported and
 * yields null.
 */
package com.melrifen.app.intercept;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.core.util.Pair;

import com.melrifen.app.model.jump.InterceptRule;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.LogUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 拦截规则的应用工具类
 */
class InterceptRuleApplier {

    @Nullable
    public static Pair<InterceptRule,Uri> applyRules(@NonNull Uri uri, @Nullable List<InterceptRule> rules,
                                      @Nullable Function<Uri,Boolean> filter) {
        // Stays null unless a rule is accepted. It is set only just before break, so a throw
        // always returns null.
        Pair<InterceptRule,Uri> pair = null;
        if (rules == null || rules.isEmpty()) {
            return null;
        }
        try {
            for (InterceptRule rule : rules) {
                // Rules with a blank pattern or target are skipped rather than failing the scan.
                if (rule == null || TextUtils.isEmpty(rule.getPattern()) || TextUtils.isEmpty(rule.getTargetUrl())) {
                    continue;
                }
                Uri targetUri = rewriteUri(uri, rule.getPattern(), rule.getTargetUrl());
                // Only Boolean.FALSE rejects a rewrite; a filter result of true or null accepts
                // it.
                if (targetUri != null && (filter == null || !Boolean.FALSE.equals(filter.apply(targetUri)))) {
                    pair = Pair.create(rule,targetUri);
                    break;
                }
            }
        } catch (Throwable t) {
            LogUtil.error("test", "Fail to applyInterceptRules: ", uri);
            ErrorReporter.reportWrappedError(t);
        }
        return pair;
    }

    @Nullable
    private static Uri rewriteUri(@NonNull Uri baseUri, @NonNull String pattern, @NonNull String targetUrl) {
        String uriString = baseUri.toString();
        // The pattern is compiled on each call, so a PatternSyntaxException reaches applyRules and
        // stops all remaining rules.
        Pattern ptn = Pattern.compile(pattern);
        Matcher matcher = ptn.matcher(uriString);
        // The pattern must match the full string, so a pattern that fits only part of the URI
        // gives no rewrite.
        if (!matcher.matches()) {
            return null;
        }
        int appendEnd = 0;
        // reset lets find() start again from index 0, so the group values used below come from
        // that find and not from matches().
        matcher.reset();
        StringBuilder sb = new StringBuilder(uriString.length());
        if (matcher.find()) {
            sb.append(uriString.substring(0, matcher.start()));
            appendReplacement(sb, targetUrl, matcher, baseUri);
            appendEnd = matcher.end();
        }
        // Keeps any tail the first find() did not consume. For example, pattern a|ab on "ab"
        // matches in full, but find() takes only "a", so "b" is appended after the replacement.
        if (appendEnd < matcher.regionEnd()) {
            sb.append(uriString.substring(appendEnd, matcher.regionEnd()));
        }
        return Uri.parse(sb.toString());
    }

    private static void appendReplacement(@NonNull final StringBuilder sb,
                                          @NonNull final String replacement,
                                          @NonNull final Matcher matcher,
                                          @NonNull final Uri target) {
        boolean braceStart = false;
        int refBraceStart = -1;
        boolean backSlash = false;
        boolean dollar = false;
        int encode = 0;
        for (int index = 0; index < replacement.length(); index++) {
            char ch = replacement.charAt(index);
            // The backslash itself is dropped and only arms escaping. The next character then
            // falls to the final branch and is appended as is, so \$ gives a literal $ and \\
            // gives one backslash.
            if (ch == '\\' && !backSlash) {
                backSlash = true;
            } else if (ch == '$' && !dollar && !backSlash) {
                dollar = true;
                encode = 0;
            } else if (ch == '$' && dollar && !backSlash && !braceStart) {
                if (encode == 0) {
                    encode = 1;
                } else if (encode == 1) {
                    encode = 3;
                }
            } else if (ch == '#' && dollar && encode == 0 && !backSlash && !braceStart) {
                encode = 2;
            } else if (ch >= '0' && ch <= '9' && dollar && !braceStart) {
                // Only one digit is read, so $12 is group 1 followed by a literal 2. An unmatched
                // optional group is null and becomes empty, while an index above the group count
                // throws.
                String group = matcher.group(ch - '0');
                group = encodeComponentIfNeeded(group, encode);
                sb.append(group);
                dollar = false;
            } else if (ch == '{' && dollar) {
                braceStart = true;
                // Characters after the brace are skipped until the closing brace, and the name is
                // then cut out of the template by index; for example, ${#query[id]} gives
                // #query[id].
                refBraceStart = index;
            } else if (ch == '}' && dollar && braceStart) {
                String componentName = replacement.substring(refBraceStart + 1, index);
                String componentValue = resolveComponent(componentName, target);
                componentValue = encodeComponentIfNeeded(nullToEmpty(componentValue), encode);
                sb.append(componentValue);
                dollar = false;
                braceStart = false;
            } else if (ch != '}' && dollar && braceStart) {
                continue;
            } else {
                // Any other character is copied and all reference state is cleared. This also
                // means a $ not followed by a digit or a brace is dropped without output.
                sb.append(ch);
                dollar = false;
                braceStart = false;
                backSlash = false;
            }
        }
        // An unclosed brace and a trailing lone backslash are errors. Both reach applyRules, which
        // reports them and returns null; a trailing lone $ is simply dropped.
        if (braceStart) {
            throw new IllegalArgumentException("Missing ending brace '}' from replacement string");
        } else if (backSlash) {
            throw new ArrayIndexOutOfBoundsException(replacement.length());
        }
    }

    /**
     * 从特定部分取值
     * @param componentName 组件名
     * @param target 目标地址
     * @return 取值结果
     */
    @Nullable
    private static String resolveComponent(@NonNull String componentName, @NonNull Uri target) {
        // Plain names return the encoded form of path, query and fragment, and names starting with
        // # return the decoded form. A URI without a port gives "-1".
        switch (componentName) {
            case "scheme":
                return target.getScheme();
            case "host":
                return target.getHost();
            case "port":
                return String.valueOf(target.getPort());
            case "path":
                return target.getEncodedPath();
            case "#path":
                return target.getPath();
            case "query":
                return target.getEncodedQuery();
            case "#query":
                return target.getQuery();
            case "fragment":
                return target.getEncodedFragment();
            case "#fragment":
                return target.getFragment();
            default:
                if (componentName.startsWith("#query[") && componentName.endsWith("]")) {
                    // Strips the 7-character #query[ prefix and the closing bracket, so #query[id]
                    // reads the decoded query parameter id. Unknown names resolve to an empty
                    // string.
                    return target.getQueryParameter(componentName.substring(7, componentName.length() - 1));
                }
                return "";
        }
    }

    @NonNull
    private static String encodeComponentIfNeeded(@NonNull String componentValue, int encodeFlag) {
        // Null and empty values both return an empty string, so no encoding is tried on them.
        if (TextUtils.isEmpty(componentValue)) return "";
        switch (encodeFlag) {
            case 1:
                return Uri.encode(componentValue);
            case 2:
                return Uri.decode(componentValue);
            case 3:
                // Decoding first avoids double encoding: a%20b stays a%20b here, while flag 1
                // turns it into a%2520b.
                return Uri.encode(Uri.decode(componentValue));
            default:
                return componentValue;
        }
    }

    @NonNull
    private static String nullToEmpty(@Nullable String componentValue) {
        return componentValue == null ? "" : componentValue;
    }
}
