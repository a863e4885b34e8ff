/*
 * Pairs an integer code with a text label in two public mutable fields.
 */
package com.melrifen.app.business.business_school.values;

public class CodedLabel {
    public int code;
    public String label;

    public CodedLabel(int code, String label) {
        this.code = code;
        this.label = label;
    }
}
