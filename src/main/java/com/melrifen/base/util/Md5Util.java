/*
 * Computes the MD5 digest of text or bytes as a 32-character lowercase hexadecimal string, or null
 * if the digest cannot be produced.
 */
package com.melrifen.base.util;

import java.security.MessageDigest;

public class Md5Util {

    public static String md5Hex(String str) {
        // Encodes with the platform default charset; a null string throws.
        return md5Hex(str.getBytes());
    }

    public static String md5Hex(byte[] raw) {
        // 用来将字节转换成十六进制表示的字符常量
        char[] hexChars = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        String str = null;
        try {
            // 获取md5摘要对象
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            md.update(raw);
            // 获取摘要
            byte[] md5Bytes = md.digest();
            // 获取摘要字节数
            int digestByteSize = md5Bytes.length;
            // 转换为十六进制
            char[] resultChars = new char[2 * digestByteSize];
            int k = 0;
            // The high nibble is written first. For example, byte 0xA7 gives index 10, 'a', then
            // index 7, '7'.
            for (byte md5Byte : md5Bytes) {
                // 将字节转换为十六进制
                resultChars[k++] = hexChars[md5Byte >>> 4 & 0xf];
                resultChars[k++] = hexChars[md5Byte & 0xf];
            }
            // 转换为String类型
            str = new String(resultChars);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }
}
