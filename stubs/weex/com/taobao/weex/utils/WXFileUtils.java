// Stand-in for Weex's WXFileUtils: reads a page bundle from a file, or from the app's assets when
// no such file exists.
package com.taobao.weex.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class WXFileUtils {

    /** The text of the file or asset at path, or "" when there is none. */
    public static String loadFileOrAsset(String path, Context context) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        InputStream in = null;
        try {
            File file = new File(path);
            if (file.exists()) {
                in = new FileInputStream(file);
            } else if (context != null) {
                in = context.getAssets().open(path);
            } else {
                return "";
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
