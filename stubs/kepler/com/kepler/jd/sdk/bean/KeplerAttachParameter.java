// Stand-in for JD Kepler's KeplerAttachParameter: tracking values sent along when a page opens.
package com.kepler.jd.sdk.bean;

import java.util.HashMap;
import java.util.Map;

public class KeplerAttachParameter {
    private final Map<String, String> values = new HashMap<>();

    public void add(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }

    public void setCustomerInfo(String customerInfo) {
        add("customerInfo", customerInfo);
    }
}
