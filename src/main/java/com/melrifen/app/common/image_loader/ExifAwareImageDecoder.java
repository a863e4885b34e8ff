/*
 * Reads the EXIF orientation tag of a local image file and turns it into a rotation and
 * horizontal-flip pair for the Universal Image Loader decoding step. defineExifOrientation strips
 * the file scheme and maps the eight orientation values onto four rotations, each with or without
 * a flip. The result comes back wrapped in OrientationInfo. When the tags cannot be read, it falls
 * back to no rotation and no flip.
 */
package com.melrifen.app.common.image_loader;

import androidx.exifinterface.media.ExifInterface;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.utils.L;

import java.io.IOException;

/**
 * Image decoder that reads the EXIF orientation through androidx ExifInterface.
 *
 * @see BaseImageDecoder
 */
public class ExifAwareImageDecoder extends BaseImageDecoder {
    public ExifAwareImageDecoder(boolean loggingEnabled) {
        super(loggingEnabled);
    }

    @Override
    protected ExifInfo defineExifOrientation(String imageUri) {
        int rotation = 0;
        boolean flip = false;
        try {
            ExifInterface exif = new ExifInterface(ImageDownloader.Scheme.FILE.crop(imageUri));
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Each flipped case sets flip and falls through, with no break, into its rotation
            // case, so TRANSVERSE gives flip=true and rotation=90; unlisted values keep 0 and
            // false.
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    flip = true;
                case ExifInterface.ORIENTATION_NORMAL:
                    rotation = 0;
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    flip = true;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    flip = true;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    flip = true;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            L.w("Can't read EXIF tags from file [%s]", imageUri);
        }
        return new OrientationInfo(rotation, flip);
    }

    public static class OrientationInfo extends BaseImageDecoder.ExifInfo {
        public OrientationInfo(int rotation, boolean flipHorizontal) {
            super(rotation, flipHorizontal);
        }
    }
}
