/*
 * Computes an MD5 digest and returns it as a 32-character lowercase hex string, or null if the
 * digest cannot be produced.
 */
package com.melrifen.base.util;

import java.security.MessageDigest;

public class Md5Utils {

    public static String md5Hex(byte[] data) {
        String result = null;
        char hexDigits[] = {'0', '1', '2', '3', '4', '5',         //用来将字节转换成16进制表示的字符
                '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            byte[] messageDigest = md.digest();
            char str[] = new char[16 * 2];   //每个字节用 16 进制表示的话，使用两个字符， 所以表示成 16 进制需要 32 个字符
            int k = 0;                                //表示转换结果中对应的字符位置
            for (int i = 0; i < 16; i++) {         //从第一个字节开始，对 MD5 的每一个字节 转换成 16 进制字符的转换
                byte byte0 = messageDigest[i];         //取第 i 个字节
                // The byte is sign-extended to int before the shift, so the mask keeps only bits 4
                // to 7. Example: byte 0xAB (-85) shifts to 0x0FFFFFFA, masks to 10 and gives 'a';
                // the low nibble gives 'b'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];     //取字节中高 4 位的数字转换
                str[k++] = hexDigits[byte0 & 0xf];            //取字节中低 4 位的数字转换
            }
            result = new String(str);                  //转换后的结果转换为字符串

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String md5Hex(String data) {
        // Uses the platform default charset, so the hash of non-ASCII text depends on it; a null
        // string throws.
        return md5Hex(data.getBytes());
    }
}
