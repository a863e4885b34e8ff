/*
 * Pairs a match pattern with the link to use when that pattern matches; toString prints both
 * fields inside single quotes.
 */
package com.melrifen.app.model.jump;

/**
 * 拦截规则
 */
public class InterceptRule {
    /**
     * 需要拦截的匹配规则
     */
    private String pattern;
    /**
     * 拦截成功之后应该跳转链接
     */
    private String targetUrl;

    public String getPattern() {
        return pattern;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    @Override
    public String toString() {
        // String concatenation turns a null field into the text null, so an unset rule prints as
        // pattern='null', targetUrl='null'.
        return "InterceptRule{" +
                "pattern='" + pattern + '\'' +
                ", targetUrl='" + targetUrl + '\'' +
                '}';
    }
}
