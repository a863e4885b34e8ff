/*
 * Computes the MD5 digest of a stream or a file as a lowercase hex string, reading 1024 bytes at a
 * time; md5OfFile opens the file and hands the stream to md5OfStream, which closes it after
 * reading it fully.
 */
package com.melrifen.app.business.weex.common;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.MessageDigest;

public class ImageMd5Util {
    public static String md5OfStream(InputStream in) {
        try {
            //拿到一个MD5转换器
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            byte[] bytes = new byte[1024];
            int length = -1;
            while ((length = in.read(bytes, 0, 1024)) != -1) {
                messageDigest.update(bytes, 0, length);
            }
            in.close();

            byte[] b = messageDigest.digest();

            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < b.length; i++) {
                // Masking turns the signed byte into 0..255, so byte -1 becomes 255 and prints as
                // ff rather than ffffffff.
                int num = b[i] & 0xff;
                // One-digit values get a leading zero, so 10 becomes 0a and each byte always takes
                // two characters, 32 in all.
                if (num < 16) {
                    stringBuffer.append("0");
                }
                stringBuffer.append(Integer.toHexString(num));
            }

            return stringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a read error, gives the empty string instead of an exception.
            return "";
        }
    }

    /**
     * Only opening the file can throw here.
     */
    public static String md5OfFile(String filePath) throws FileNotFoundException {
        InputStream inputStream = new FileInputStream(filePath);
        return md5OfStream(inputStream);
    }
}
