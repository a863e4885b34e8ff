// Stand-in for ShareSDK's WXMediaMessage: a message WeChat hands to the app.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public String messageExt;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** What a message carries. */
    public interface IMediaObject {
    }
}
