/*
 * Extends BaseResult with an InviteQrCodeData payload, so callers must check getData for null
 * before calling isEmpty on it.
 */
package com.melrifen.app.model.invite_qrcode;

import com.melrifen.app.model.BaseResult;

/**
 * 邀请二维码
 */
public class InviteQrCodeResult extends BaseResult {
    private InviteQrCodeData data;

    public InviteQrCodeData getData() {
        return data;
    }

    public void setData(InviteQrCodeData data) {
        this.data = data;
    }
}
