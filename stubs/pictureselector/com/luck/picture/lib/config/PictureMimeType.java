// Stand-in for the PictureSelector fork's PictureMimeType: media kinds and MIME type helpers.
package com.luck.picture.lib.config;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    public static int ofAll() {
        return PictureConfig.TYPE_ALL;
    }

    public static int ofImage() {
        return PictureConfig.TYPE_IMAGE;
    }

    public static int ofVideo() {
        return PictureConfig.TYPE_VIDEO;
    }

    public static int ofAudio() {
        return PictureConfig.TYPE_AUDIO;
    }

    /** Whether a MIME type text (e.g. "video/mp4") is a video. */
    public static boolean isVideo(String pictureType) {
        return pictureType != null && pictureType.startsWith("video");
    }

    public static boolean isImage(String pictureType) {
        return pictureType != null && pictureType.startsWith("image");
    }

    /** The MIME type of a file by its name ("image/jpeg" when unknown). */
    public static String fileToType(File file) {
        if (file == null) {
            return "image/jpeg";
        }
        String name = file.getName().toLowerCase(Locale.US);
        if (name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".mov") || name.endsWith(".avi")
                || name.endsWith(".mkv") || name.endsWith(".webm")) {
            return createVideoType(file.getPath());
        }
        return createImageType(file.getPath());
    }

    public static String createImageType(String path) {
        String ext = extension(path);
        if (ext.equals("png")) {
            return "image/png";
        } else if (ext.equals("gif")) {
            return "image/gif";
        } else if (ext.equals("webp")) {
            return "image/webp";
        }
        return "image/jpeg";
    }

    public static String createVideoType(String path) {
        String ext = extension(path);
        if (ext.equals("3gp")) {
            return "video/3gp";
        } else if (ext.equals("avi")) {
            return "video/avi";
        } else if (ext.equals("webm")) {
            return "video/webm";
        }
        return "video/mp4";
    }

    private static String extension(String path) {
        if (TextUtils.isEmpty(path) || path.lastIndexOf('.') < 0) {
            return "";
        }
        return path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
    }

    /** Duration of a local video in ms, 0 when it cannot be read. */
    public static int getLocalVideoDuration(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
