/*
 * Maps a JSON object whose keys are the numeric strings "30" and "7" onto two string fields,
 * because such keys cannot be Java field names.
 */
package com.melrifen.app.model.integral;

import com.google.gson.annotations.SerializedName;

public class DescData {


    /**
     * Gson reads and writes this field under the key "30" instead of the field name.
     */
    @SerializedName("30")
    private String value30;

    public String getValue30() {
        return value30;
    }

    public void setValue30(String value30) {
        this.value30 = value30;
    }

    public String getValue7() {
        return value7;
    }

    public void setValue7(String value7) {
        this.value7 = value7;
    }

    /**
     * Gson binds this field to the key "7".
     */
    @SerializedName("7")
    private String value7;
}
