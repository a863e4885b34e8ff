// Stand-in for Ali auth's Session: the Taobao account that authorized the app (empty when nobody
// did).
package com.ali.auth.third.core.model;

public class Session {
    public String nick;
    public String avatarUrl;
    public String openId;
    public String openSid;
    public String topAccessToken;
    public String topAuthCode;
    public String topExpireTime;
    public String userid;
    public String ssoToken;
    public String havanaSsoToken;

    @Override
    public String toString() {
        return "Session{nick='" + nick + "', openId='" + openId + "', userid='" + userid + "'}";
    }
}
