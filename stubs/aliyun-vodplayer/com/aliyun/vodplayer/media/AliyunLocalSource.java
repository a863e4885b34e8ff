// Stand-in for the Aliyun VOD player's AliyunLocalSource: a video file (or URL) to play.
package com.aliyun.vodplayer.media;

/**
 * Each build() copies the builder's source and title into a fresh instance.
 */
public class AliyunLocalSource {
    private String source;
    private String title;

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public static class AliyunLocalSourceBuilder {
        private String source;
        private String title;

        public void setSource(String source) {
            this.source = source;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public AliyunLocalSource build() {
            AliyunLocalSource local = new AliyunLocalSource();
            local.source = source;
            local.title = title;
            return local;
        }
    }
}
