/*
 * Wraps one public, mutable boolean enabled flag.
 */
package com.melrifen.app.business.business_school.values;

public class FlagHolder {
    public boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
