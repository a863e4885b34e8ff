/*
 * Keeps the raw string and fills the three fields only when parse() runs. Until then, or for a
 * null or empty string, every getter returns null.
 */
package com.pay.result;

import android.text.TextUtils;

/**
 * Alipay's pay result as the older PayTask.pay returns it, one string:
 * resultStatus={9000};memo={...};result={...}. parse() splits it; "9000" means paid, "8000" being
 * processed, "6001" cancelled.
 */
public class AlipayResultParser {
    private final String rawResult;
    private String resultStatus;
    private String result;
    private String memo;

    public AlipayResultParser(String rawResult) {
        this.rawResult = rawResult;
    }

    public void parse() {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        resultStatus = valueOf("resultStatus");
        result = valueOf("result");
        memo = valueOf("memo");
    }

    /** The text between "key={" and the "}" that ends the field (before ";" or the end). */
    private String valueOf(String key) {
        String prefix = key + "={";
        // A key counts only at the very start or right after ";", so text such as "result={"
        // elsewhere, not preceded by ";", is not taken as a field.
        int from = rawResult.startsWith(prefix) ? 0 : rawResult.indexOf(";" + prefix);
        if (from < 0) {
            return null;
        }
        int begin = rawResult.indexOf(prefix, from) + prefix.length();
        // The value ends at the first "};" after it; the last field has none, so the last "}" is
        // used. Example: in resultStatus={9000};memo={};result={ok}, memo is "" and result is
        // "ok".
        int end = rawResult.indexOf("};", begin);
        if (end < 0) {
            end = rawResult.lastIndexOf('}');
        }
        // end < begin when the only "}" lies before the value; null is returned instead of
        // substring throwing.
        return end < begin ? null : rawResult.substring(begin, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
