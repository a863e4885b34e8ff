/*
 * Holds one public boolean flag, set at construction and open to change.
 */
package com.melrifen.app.business.business_school.request;

public class BoolParam {
    public boolean enabled;

    public BoolParam(boolean enabled) {
        this.enabled = enabled;
    }
}
