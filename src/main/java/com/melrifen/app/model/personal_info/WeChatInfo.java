/*
 * Groups three WeChatBean records, stored as wechat, wechatBind and wechatSubscription, each
 * holding a raw bind flag, a message, a nickname, a subscription flag and a WeChat id. The outer
 * class is Parcelable through CREATOR, while the nested beans are plain objects with getters and
 * setters.
 */
package com.melrifen.app.model.personal_info;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class WeChatInfo implements Parcelable {

    private WeChatBean wechat;
    private WeChatBean wechatBind;
    private WeChatBean wechatSubscription;

    public WeChatBean getWechat() {
        return wechat;
    }

    public void setWechat(WeChatBean wechat) {
        this.wechat = wechat;
    }

    public WeChatBean getWechatBind() {
        return wechatBind;
    }

    public void setWechatBind(WeChatBean wechatBind) {
        this.wechatBind = wechatBind;
    }

    public WeChatBean getWechatSubscription() {
        return wechatSubscription;
    }

    public void setWechatSubscription(WeChatBean wechatSubscription) {
        this.wechatSubscription = wechatSubscription;
    }

    protected WeChatInfo(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Each instance is built through the Parcel constructor; newArray only allocates an array of
     * null slots.
     */
    public static final Creator<WeChatInfo> CREATOR = new Creator<WeChatInfo>() {
        @Override
        public WeChatInfo createFromParcel(Parcel in) {
            return new WeChatInfo(in);
        }

        @Override
        public WeChatInfo[] newArray(int size) {
            return new WeChatInfo[size];
        }
    };

    /**
     * Static nested, so it can be built without a WeChatInfo instance; its fields keep the raw
     * strings they are given.
     */
    public static class WeChatBean {
        private String isBind;      // 1：是，0：否
        private String msg;
        private String nickname;
        private String subscription;// 1：是，0：否
        private String wechat;

        /**
         * True only for "1"; "0", null or anything else gives false. The subscription field has no
         * such helper, so callers compare its raw "1" or "0" themselves.
         */
        public boolean isBind() {
            return TextUtils.equals("1", isBind);
        }

        public String getIsBind() {
            return isBind;
        }

        public void setIsBind(String isBind) {
            this.isBind = isBind;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getSubscription() {
            return subscription;
        }

        public void setSubscription(String subscription) {
            this.subscription = subscription;
        }

        public String getWechat() {
            return wechat;
        }

        public void setWechat(String wechat) {
            this.wechat = wechat;
        }
    }
}
