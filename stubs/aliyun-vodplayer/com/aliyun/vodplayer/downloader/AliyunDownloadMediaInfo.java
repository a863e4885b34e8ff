// Stand-in for the Aliyun VOD downloader's AliyunDownloadMediaInfo: one downloadable rendition of
// a video.
package com.aliyun.vodplayer.downloader;

public class AliyunDownloadMediaInfo {
    private String vid;
    private String quality;
    private String format;
    private String title;
    private String savePath;
    private int encripted;
    private int progress;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    /** 1 when the rendition is encrypted, else 0 (the SDK's own spelling). */
    public int isEncripted() {
        return encripted;
    }

    public void setEncripted(int encripted) {
        this.encripted = encripted;
    }

    /**
     * Always 0 in this stub, which has no setter and runs no download; the SDK updates it while
     * downloading.
     */
    public int getProgress() {
        return progress;
    }
}
