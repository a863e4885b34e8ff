/*
 * Rewrites a uri through an ordered list of intercept rules, each a regular expression plus a
 * replacement template. applyInterceptRules tries the rules in list order. rewriteUri requires the
 * whole uri string to match, then builds the result by expanding the template in
 * appendReplacement. That template pulls values from regex groups or, through resolveUriPart, from
 * parts of the source uri, and applyEncoding transforms each value. The first rewritten uri that
 * the optional checker does not reject is returned with its rule; any exception is reported and
 * yields null.
 */
package com.melrifen.app.business.jump.util;

import androidx.arch.core.util.Function;
import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import android.text.TextUtils;

import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.model.jump.InterceptRule;
import com.melrifen.base.util.DebugLog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InterceptRuleMatcher {
    /**
     * Template modes are chosen by the characters after an opening '$': nothing more gives RAW, a
     * second '$' gives RAW_ENCODE, a third gives RAW_ENCODE_ENCODE, and '#' gives DECODE.
     */
    private static final int REPLACE_MODE_RAW = 0;
    private static final int REPLACE_MODE_RAW_ENCODE = 1;
    private static final int REPLACE_MODE_DECODE = 2;
    private static final int REPLACE_MODE_RAW_ENCODE_ENCODE = 3;

    @Nullable
    public static Pair<InterceptRule, Uri> applyInterceptRules(@NonNull Uri uri,
                                                               @Nullable List<InterceptRule> rules,
                                                               @Nullable Function<Uri, Boolean> uriChecker) {
        // With no rules nothing intercepts, and the caller gets the same null as when no rule
        // matches.
        if (rules == null || rules.isEmpty()) {
            return null;
        }
        try {
            for (InterceptRule rule : rules) {
                if (rule == null) {
                    continue;
                }
                // A rule lacking a pattern or a target is skipped rather than treated as a
                // failure.
                if (TextUtils.isEmpty(rule.getPattern()) || TextUtils.isEmpty(rule.getTargetUrl())) {
                    continue;
                }
                Uri result = rewriteUri(uri, rule.getPattern(), rule.getTargetUrl());
                if (result != null) {
                    // Only an explicit FALSE from the checker skips the rule, and later rules
                    // still get a chance after that; a null answer accepts the result.
                    if (uriChecker != null && Boolean.FALSE.equals(uriChecker.apply(result))) {
                        continue;
                    }
                    return Pair.create(rule, result);
                }
            }
        } catch (Throwable e) {
            // Any failure ends the whole loop here, so later rules are not tried. Causes include
            // an invalid pattern, an out-of-range group or a malformed template.
            DebugLog.logError("test", "Fail to applyInterceptRules: ", uri);
            ErrorReporter.reportWrappedError(e);
        }
        return null;
    }

    @Nullable
    private static Uri rewriteUri(@NonNull Uri uri,
                                  @NonNull String patternStr,
                                  @NonNull String replacement) {
        String uriString = uri.toString();
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(uriString);
        if (!matcher.matches()) {
            return null;
        }
        int appendPos = 0;
        // matches() leaves the matcher past its match; reset lets find() scan again from index 0
        // and fill the groups that the template reads.
        matcher.reset();
        StringBuilder builder = new StringBuilder(uriString.length());
        if (matcher.find()) {
            builder.append(uriString.substring(0, matcher.start()));
            appendReplacement(builder, replacement, matcher, uri);
            appendPos = matcher.end();
        }
        // Copies any text after the match up to the region end, which is the string's end because
        // no region is set.
        if (appendPos < matcher.regionEnd()) {
            builder.append(uriString.substring(appendPos, matcher.regionEnd()));
        }
        return Uri.parse(builder.toString());
    }

    /**
     * Expands the replacement template: "$n" inserts group n, "${part}" inserts a part of the source uri;
     * an extra '$' after the first one encodes the value, '#' decodes it.
     */
    private static void appendReplacement(@NonNull StringBuilder builder,
                                          @NonNull String replacement,
                                          @NonNull Matcher matcher,
                                          @NonNull Uri sourceUri) {
        // Walks the template one char at a time. inGroup means a '$' is open, inBrace means a '${'
        // key is being collected from start, and escaping means the previous char was a backslash.
        int cursor = 0;
        boolean escaping = false;
        boolean inGroup = false;
        int replaceMode = REPLACE_MODE_RAW;
        int start = -1;
        int c;
        boolean inBrace = false;
        while (cursor < replacement.length()) {
            c = replacement.charAt(cursor);
            // The backslash itself is dropped and sends the next char to the literal branch, so
            // '\$' emits '$'.
            if (c == '\\' && !escaping) {
                escaping = true;
            } else if (c == '$' && !inGroup && !escaping) {
                inGroup = true;
                replaceMode = REPLACE_MODE_RAW;
            } else if (c == '$' && inGroup && !escaping && !inBrace) {
                // Each extra '$' only raises the mode, from RAW to RAW_ENCODE to
                // RAW_ENCODE_ENCODE; any further ones are ignored.
                switch (replaceMode) {
                    case REPLACE_MODE_RAW:
                        replaceMode = REPLACE_MODE_RAW_ENCODE;
                        break;
                    case REPLACE_MODE_RAW_ENCODE:
                        replaceMode = REPLACE_MODE_RAW_ENCODE_ENCODE;
                        break;
                    default:
                        break;
                }
            } else if (c == '#' && inGroup && replaceMode == REPLACE_MODE_RAW && !escaping && !inBrace) {
                replaceMode = REPLACE_MODE_DECODE;
            } else if (c >= '0' && c <= '9' && inGroup && !inBrace) {
                int groupIndex = c - 48;
                builder.append(applyEncoding(matcher.group(groupIndex), replaceMode));
                inGroup = false;
            } else if (c == '{' && inGroup) {
                start = cursor;
                inBrace = true;
            } else if (c == '}' && inGroup && inBrace) {
                String key = nullToEmpty(resolveUriPart(replacement.substring(start + 1, cursor), sourceUri));
                builder.append(applyEncoding(key, replaceMode));
                inBrace = false;
                inGroup = false;
            } else if ((c == '}' || !inGroup || !inBrace)) {
                builder.append((char) c);
                inBrace = false;
                inGroup = false;
                escaping = false;
            }
            cursor++;
        }

        // An unclosed brace or a trailing lone backslash throws, and applyInterceptRules catches
        // it.
        if (inBrace) {
            throw new IllegalArgumentException("Missing ending brace '}' from replacement string");
        } else if (escaping) {
            throw new ArrayIndexOutOfBoundsException(replacement.length());
        }
    }

    @Nullable
    private static String resolveUriPart(@NonNull String group, @NonNull Uri uri) {
        // Plain names return the encoded form of a uri part, and names starting with '#' return
        // the decoded form.
        switch (group) {
            case "scheme":
                return uri.getScheme();
            case "host":
                return uri.getHost();
            case "port":
                // Uri.getPort returns -1 when the uri has no port, so this yields '-1' rather than
                // an empty value.
                return String.valueOf(uri.getPort());
            case "path":
                return uri.getEncodedPath();
            case "#path":
                return uri.getPath();
            case "query":
                return uri.getEncodedQuery();
            case "#query":
                return uri.getQuery();
            case "fragment":
                return uri.getEncodedFragment();
            case "#fragment":
                return uri.getFragment();
            default:
                if (group.startsWith("#query[") && group.endsWith("]")) {
                    // Strips the 7-char prefix '#query[' and the closing bracket, so '#query[id]'
                    // looks up parameter 'id'; a missing parameter gives null.
                    return uri.getQueryParameter(group.substring(7, group.length() - 1));
                }
                // Unknown keys expand to nothing.
                return "";
        }
    }

    @NonNull
    private static String applyEncoding(@NonNull String input, int replaceMode) {
        // Null or empty values, such as an absent group or query parameter, become ''.
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        switch (replaceMode) {
            case REPLACE_MODE_RAW_ENCODE:
                return Uri.encode(input);
            case REPLACE_MODE_DECODE:
                return Uri.decode(input);
            case REPLACE_MODE_RAW_ENCODE_ENCODE:
                // Decoding first keeps already-escaped text from being escaped twice: both 'a%20b'
                // and 'a b' give 'a%20b'.
                return Uri.encode(Uri.decode(input));
            case REPLACE_MODE_RAW:
            default:
                return input;
        }
    }

    @NonNull
    private static String nullToEmpty(@Nullable String str) {
        return str == null ? "" : str;
    }
}
