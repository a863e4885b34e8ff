/*
 * Carries two image link strings and reports, through isEmpty, whether neither of them has any
 * text.
 */
package com.melrifen.app.model.invite_qrcode;

import android.text.TextUtils;

public class InviteQrCodeData {
    private String qrcodeUrl;
    private String xcxImg;

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public String getXcxImg() {
        return xcxImg;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
    }

    public void setXcxImg(String xcxImg) {
        this.xcxImg = xcxImg;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so this is true only when both fields
     * lack text; one filled field gives false.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(qrcodeUrl) && TextUtils.isEmpty(xcxImg);
    }
}
