/*
 * Describes one refund reason with an id, a display name and a flag string that says whether proof
 * must be uploaded.
 */
package com.melrifen.app.model.refund;

import android.text.TextUtils;

import java.io.Serializable;

public class RefundReasonData implements Serializable {

    /**
     * id : 4
     * name : 近效期
     * needVoucher : 1 是否需要传凭证，1需要 0 不需要
     */

    private String id;
    private String name;
    /**
     * Kept as text; isNeedVoucher turns it into a boolean.
     */
    private String needVoucher;

    public String getId() {
        return id;
    }
    public String getName() {
        return name;
    }

    public String getNeedVoucher() {
        return needVoucher;
    }

    /**
     * TextUtils.equals handles null without throwing, and the result is true only for exactly "1".
     * For example, "0", null, "" and " 1" all give false.
     */
    public boolean isNeedVoucher() {
        return TextUtils.equals(needVoucher, "1");
    }

    public void setId(String id) {
        this.id = id;
    }
    public void setName(String name) {
        this.name = name;
    }

    public void setNeedVoucher(String needVoucher) {
        this.needVoucher = needVoucher;
    }
}
