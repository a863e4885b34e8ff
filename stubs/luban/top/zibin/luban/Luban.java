// Stand-in for Luban (top.zibin.luban; not served by any registry), an image compressor: each
// image larger than ignoreBy KB is decoded at a reduced size (long side at most MAX_SIDE px),
// turned upright by its EXIF orientation and written as a JPEG into the target directory; smaller
// images are returned as they are.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    private static final int MAX_SIDE = 1920;
    private static final int JPEG_QUALITY = 75;

    private final Builder builder;

    private Luban(Builder builder) {
        this.builder = builder;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** Compresses every loaded file, in order. */
    private List<File> get() throws IOException {
        List<File> results = new ArrayList<>();
        for (File file : builder.files) {
            results.add(compress(file));
        }
        return results;
    }

    private File compress(File source) throws IOException {
        if (source == null || !source.exists()) {
            throw new IOException("image file does not exist: " + source);
        }
        if (source.length() <= builder.ignoreByKb * 1024L) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return source;
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        // A power-of-two sample that keeps the long side within MAX_SIDE, with fixed quality 75,
        // differs from Luban's own engine, which picks the sample from the image's aspect ratio
        // and writes at quality 60.
        int sample = 1;
        while (longSide / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode image: " + source);
        }
        int degrees = rotation(source);
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
                bitmap = rotated;
            }
        }
        File target = targetFile(source);
        FileOutputStream out = new FileOutputStream(target);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        return target;
    }

    private static int rotation(File file) {
        try {
            int orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private File targetFile(File source) throws IOException {
        File dir = builder.targetDir != null ? new File(builder.targetDir)
                : new File(builder.context.getCacheDir(), "luban_disk_cache");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create directory " + dir);
        }
        String name = null;
        if (builder.renameListener != null) {
            name = builder.renameListener.rename(source.getAbsolutePath());
        }
        if (name == null || name.isEmpty()) {
            name = System.currentTimeMillis() + (int) (Math.random() * 1000) + ".jpg";
        }
        return new File(dir, name);
    }

    public static class Builder {
        private final Context context;
        private final List<File> files = new ArrayList<>();
        private String targetDir;
        private int ignoreByKb = 100;
        private OnRenameListener renameListener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(File file) {
            files.add(file);
            return this;
        }

        public Builder load(String path) {
            files.add(new File(path));
            return this;
        }

        /** Loads every path (String) or File of the list, in order. */
        public <T> Builder load(List<T> list) {
            if (list != null) {
                for (T item : list) {
                    if (item instanceof File) {
                        files.add((File) item);
                    } else if (item != null) {
                        files.add(new File(item.toString()));
                    }
                }
            }
            return this;
        }

        /** Images up to this size (KB) are not compressed. */
        public Builder ignoreBy(int size) {
            ignoreByKb = size;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder setRenameListener(OnRenameListener listener) {
            renameListener = listener;
            return this;
        }

        /** Compresses the loaded files on the calling thread. */
        public List<File> get() throws IOException {
            return new Luban(this).get();
        }
    }
}
