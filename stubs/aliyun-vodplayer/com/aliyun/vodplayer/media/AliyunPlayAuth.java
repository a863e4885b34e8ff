// Stand-in for the Aliyun VOD player's AliyunPlayAuth: an online video by id and play token.
package com.aliyun.vodplayer.media;

/**
 * The builder fills one held instance and build() returns a field-by-field copy, so later setter
 * calls leave built objects unchanged.
 */
public class AliyunPlayAuth {
    private String vid;
    private String playAuth;
    private String quality;
    private String format;
    private int isEncripted;

    public String getVid() {
        return vid;
    }

    public String getPlayAuth() {
        return playAuth;
    }

    public String getQuality() {
        return quality;
    }

    public String getFormat() {
        return format;
    }

    public static class AliyunPlayAuthBuilder {
        private final AliyunPlayAuth auth = new AliyunPlayAuth();

        public void setVid(String vid) {
            auth.vid = vid;
        }

        public void setPlayAuth(String playAuth) {
            auth.playAuth = playAuth;
        }

        public void setQuality(String quality) {
            auth.quality = quality;
        }

        public void setFormat(String format) {
            auth.format = format;
        }

        public void setIsEncripted(int isEncripted) {
            auth.isEncripted = isEncripted;
        }

        public AliyunPlayAuth build() {
            AliyunPlayAuth copy = new AliyunPlayAuth();
            copy.vid = auth.vid;
            copy.playAuth = auth.playAuth;
            copy.quality = auth.quality;
            copy.format = auth.format;
            copy.isEncripted = auth.isEncripted;
            return copy;
        }
    }
}
