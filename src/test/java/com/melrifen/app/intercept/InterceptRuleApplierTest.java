/*
 * Checks InterceptRuleApplier.applyRules with rules that pair a regex pattern with a target
 * template. rewrite parses the link, applies the rules with no filter, and returns the new link,
 * or null when nothing applies. The tests cover group and query substitution with their encodings,
 * whole-link matching in rule order, and an optional filter that can pass a target on to the next
 * rule.
 */
package com.melrifen.app.intercept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.net.Uri;

import androidx.core.util.Pair;

import com.melrifen.app.model.jump.InterceptRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The jump rules the server hands out (common/get_intercept): each link the app opens is first
 * rewritten by the first rule whose pattern matches it whole (AppUrlNavigator -> JumpInterceptor).
 */
@RunWith(RobolectricTestRunner.class)
public class InterceptRuleApplierTest {
    private static InterceptRule rule(String pattern, String target) {
        InterceptRule r = new InterceptRule();
        r.setPattern(pattern);
        r.setTargetUrl(target);
        return r;
    }

    private static String rewrite(String url, List<InterceptRule> rules) {
        // The answer pairs the chosen rule with the rewritten Uri, or is null; with no filter the
        // first matching rule's target is taken.
        Pair<InterceptRule, Uri> p = InterceptRuleApplier.applyRules(Uri.parse(url), rules, null);
        return p == null ? null : p.second.toString();
    }

    @Test
    public void rewritesWithGroupsAndPartsOfTheLink() {
        // Groups ($1), a query parameter decoded (${#query[kw]}) and encoded again ($$).
        List<InterceptRule> rules = Arrays.asList(
                rule("https?://m\\.mall\\.example/goods/(\\d+)\\.html", "jxsg://jxsg.mobile/goods/detail?goodsId=$1"),
                rule("https?://m\\.mall\\.example/search\\?.*", "jxsg://jxsg.mobile/search/result?keywords=$${#query[kw]}"));
        assertEquals("jxsg://jxsg.mobile/goods/detail?goodsId=1002",
                rewrite("https://m.mall.example/goods/1002.html", rules));
        // The kw value has '+' for a space: ${#query[kw]} decodes it to a space and the leading $
        // encodes it again, so the result shows %20. The page parameter is dropped.
        assertEquals("jxsg://jxsg.mobile/search/result?keywords=%E5%9D%9A%E6%9E%9C%20%E7%A4%BC%E7%9B%92",
                rewrite("https://m.mall.example/search?kw=%E5%9D%9A%E6%9E%9C+%E7%A4%BC%E7%9B%92&page=2", rules));

        // The encodings of a group as the applier documents them, and the other parts of the link.
        List<InterceptRule> forms = Collections.singletonList(rule("http://h\\.example/p/([^/]*)/q",
                "x://$1|$$1|$#1|$$$1|${host}|${port}|${path}|\\$1|$x"));
        // The group is a%20b as written in the link: $1 keeps it, $$1 encodes it again (% becomes
        // %25), $#1 decodes it to a space, and $$$1 encodes that decoded value back to %20. There
        // is no port, so ${port} gives -1; \$1 gives a literal $1 and $x drops its dollar.
        assertEquals("x://a%20b|a%2520b|a b|a%20b|h.example|-1|/p/a%20b/q|$1|x",
                rewrite("http://h.example/p/a%20b/q", forms));
    }

    @Test
    public void onlyWholeMatchesAcceptedByTheFilterRewrite() {
        InterceptRule goods = rule("https?://m\\.mall\\.example/goods/(\\d+)\\.html", "jxsg://jxsg.mobile/goods/detail?goodsId=$1");
        InterceptRule all = rule("https?://m\\.mall\\.example/.*", "jxsg://jxsg.mobile/mall/home");
        List<InterceptRule> rules = Arrays.asList(goods, all);

        // Not matched as a whole: the next rule takes it; no rule: the link stays.
        assertEquals("jxsg://jxsg.mobile/mall/home", rewrite("https://m.mall.example/goods/1002.html?from=x", rules));
        // Matching is against the whole link: the trailing query above fails the goods pattern and
        // falls to the catch-all, while another host matches neither rule, and a null list
        // rewrites nothing.
        assertNull(rewrite("https://www.example.org/goods/1002.html", rules));
        assertNull(rewrite("https://m.mall.example/goods/1002.html", null));

        // A target the filter rejects (e.g. a deep link the app has no screen for) passes to the
        // next rule; a null answer of the filter accepts.
        Pair<InterceptRule, Uri> p = InterceptRuleApplier.applyRules(Uri.parse("https://m.mall.example/goods/7.html"),
                rules, uri -> uri.toString().contains("goodsId") ? Boolean.FALSE : null);
        // The filter sees each rewritten Uri: FALSE rejects it and the search moves on, while null
        // accepts. The goods target contains goodsId, so the catch-all rule wins.
        assertSame(all, p.first);

        // A broken rule (group past the pattern's) ends the search with no rewrite.
        assertNull(rewrite("https://m.mall.example/goods/7.html",
                Arrays.asList(rule("https?://m\\.mall\\.example/goods/(\\d+)\\.html", "jxsg://x?id=$2"), all)));
    }
}
