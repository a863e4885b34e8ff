/*
 * Runtime exception that carries the URI and the library fail reason of a failed image load; its
 * message names the fail type, or null when no reason is given.
 */
package com.melrifen.app.common.image_loader;

import com.nostra13.universalimageloader.core.assist.FailReason;

public class ImageLoadException extends RuntimeException {
    public final String imageUri;
    public final FailReason failReason;

    public ImageLoadException(String imageUri, FailReason failReason) {
        super("图片加载失败：" + (failReason != null ? failReason.getType() : null));
        this.imageUri = imageUri;
        this.failReason = failReason;
        // The cause's stack trace replaces this one, so logs point at where the load failed and
        // not at this constructor.
        if (failReason != null && failReason.getCause() != null) {
            initCause(failReason.getCause());
            setStackTrace(failReason.getCause().getStackTrace());
        }
    }
}
