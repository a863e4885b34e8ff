/*
 * Copies the three known keys out of the map once, in the constructor. Other keys are ignored, and
 * a null map leaves every field null.
 */
package payment.alipay.result;

import android.text.TextUtils;

import java.util.Map;

/**
 * Alipay's pay result as PayTask.payV2 returns it: a map with resultStatus ("9000" paid, "8000"
 * being processed, "6001" cancelled, others failed), result and memo.
 */
public class AliPayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public AliPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            // TextUtils.equals also handles a null key without throwing, and a null key simply
            // matches nothing.
            if (TextUtils.equals(entry.getKey(), "resultStatus")) {
                resultStatus = entry.getValue();
            } else if (TextUtils.equals(entry.getKey(), "result")) {
                result = entry.getValue();
            } else if (TextUtils.equals(entry.getKey(), "memo")) {
                memo = entry.getValue();
            }
        }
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

    @Override
    public String toString() {
        // Rebuilds the key={value} string layout that AlipayResultParser reads; null fields print
        // as "null".
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
