package com.melrifen.app.model.bean;

public class LeaderInfo {
    private String headPic;
    private String mobilePhone;
    private String nickname;
    private String rankImg;
    private String rankImgName;
    private String rankImgTwo;
    private String wechat;

    public String getHeadPic() {
        return headPic;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRankImg() {
        return rankImg;
    }

    public String getRankImgName() {
        return rankImgName;
    }

    public String getRankImgTwo() {
        return rankImgTwo;
    }

    public String getWechat() {
        return wechat;
    }
}
