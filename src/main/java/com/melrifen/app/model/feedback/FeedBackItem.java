package com.melrifen.app.model.feedback;

/**
 * 意见反馈记录
 */
public class FeedBackItem {
    private String addTime;
    private String content;
    private String headPic;
    private String replyContent;
    private String replyTime;

    public String getAddTime() {
        return addTime;
    }

    public String getContent() {
        return content;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public String getReplyTime() {
        return replyTime;
    }
}
