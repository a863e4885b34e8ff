/*
 * Computes an MD5 digest as a lowercase hex string: fileMd5 opens the file and passes the stream
 * to streamMd5, which reads it in 1024-byte chunks, closes it and formats the digest bytes.
 */
package com.melrifen.app.business.weex.common;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Utils {
    /**
     * 计算文件的MD5值
     * @param path 文件路径
     * @return MD5的十六进制字符串
     * @throws FileNotFoundException
     */
    public static String fileMd5(String path) throws FileNotFoundException {
        return streamMd5(new FileInputStream(path));
    }

    /**
     * 计算输入流的MD5值，读取后关闭流
     * @return MD5的十六进制字符串，出错时返回空字符串
     */
    public static String streamMd5(InputStream fis) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            int numRead = 0;
            // Only numRead bytes are hashed, since the final chunk may be partial.
            while ((numRead = fis.read(buffer,0,1024)) != -1) {
                md.update(buffer, 0, numRead);
            }
            fis.close();
            byte[] array = md.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; i++) {
                // Masking maps signed bytes to 0..255, so -1 becomes 255, printed as "ff".
                int temp = array[i] & 0xff;
                // Padding keeps two digits per byte, so 10 becomes "0a".
                if(temp < 16){
                    sb.append("0");
                }
                sb.append(Integer.toHexString(temp));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as an unavailable algorithm or read error, returns an empty string
            // instead of throwing.
            return "";
        }
    }
}
