/*
 * Decodes standard Base64 text (A-Z, a-z, 0-9, + and /, padded with =) into bytes, and returns
 * null for malformed input instead of throwing. A static block builds a 128-entry table from
 * character to 6-bit value, where -1 marks characters outside the alphabet. decode strips spaces,
 * tabs, CR and LF in place and requires a multiple of four characters. It then decodes the full
 * groups and handles the final group separately, so one or two '=' shorten the result.
 */
package com.melrifen.base.util;

/**
 * Base64解码类
 *
 */
public final class Base64Decoder {

    /**
     * Maps each 6-bit value 0..63 to its Base64 character; the static block fills it.
     */
    private static final char[] encodeTable = new char[64];

    /**
     * 目前只实现解码操作
     */
    private static final byte[] decodeTable = new byte[128];

    /*
     * 编码规则:
     * A-Z 0
     * a-z 26
     * 0-9 52
     * + 62
     * / 63
     */

    static {
        // 先初始化解码默认值
        for (int i = 0; i < 128; i++) {
            // -1 marks every ASCII code outside the alphabet, including '='. As a result, padding
            // is rejected anywhere except the final group.
            decodeTable[i] = -1;
        }
        // A-Z 65-90
        for (int i = 'Z'; i >= 'A'; i--) {
            decodeTable[i] = (byte) (i - 'A');
        }
        // a-z 97-122
        for (int i = 'z'; i >= 'a'; i--) {
            decodeTable[i] = (byte) ((i - 'a') + 26);
        }
        // '0'-'9' 48-57
        for (int i = '9'; i >= '0'; i--) {
            decodeTable[i] = (byte) ((i - '0') + 52);
        }
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;

        // 编码表
        for (int i = 0; i <= 25; i++) {
            encodeTable[i] = (char) ('A' + i);
        }
        for (int i = 0, j = 26; i + j <= 51; i++) {
            encodeTable[i + j] = (char) ('a' + i);
        }
        for (int i = 0, j = 52; i + j <= 61; i++) {
            encodeTable[i + j] = (char) ('0' + i);
        }
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    private static boolean isValidBase64Char(char c) {
        // The c < 128 test must come first to keep the table index in range. decode reads
        // decodeTable only after this check passes.
        return (c < 128 && decodeTable[c] != -1);
    }

    public static byte[] decode(String code) {
        if (code == null) {
            return null;
        }

        char[] data = code.toCharArray();

        // toCharArray returns a new array, so compacting it in place leaves the input string
        // unchanged.
        int len = stripWhitespace(data);

        // Length is counted after whitespace removal, so "AQ==" followed by a newline has 4
        // significant characters and passes.
        if (len % 4 != 0) {
            return null;	// 编码中的每四个Base64字符表示三个字节
        }

        int numberQuadruple = (len / 4);	// 字符组的个数, 每4个字符为一组

        if (numberQuadruple == 0) {
            return new byte[0];
        }

        // Sized for three bytes per group. Padding in the last group returns a copy one or two
        // bytes shorter.
        byte[] decodedData = new byte[numberQuadruple * 3]; //存放解码结果
        char d1, d2, d3, d4;

        int i = 0, x = 0;

        // 解码前面所有四个字符组, 最后一个字符组要特殊对待, 因为可能以等号结束
        for (i = 0; i < numberQuadruple - 1; i++) {
            d1 = data[x++]; d2 = data[x++]; d3 = data[x++]; d4 = data[x++];

            if (!isValidBase64Char(d1) ||
                !isValidBase64Char(d2) ||
                !isValidBase64Char(d3) ||
                !isValidBase64Char(d4)) {
                return null; //如果出现不合法的字符,则返回
            }

            byte b1 = decodeTable[d1];
            byte b2 = decodeTable[d2];
            byte b3 = decodeTable[d3];
            byte b4 = decodeTable[d4];

            // Four 6-bit values pack into 24 bits: byte 1 is all of b1 plus b2's top two bits,
            // byte 2 is b2's low four plus b3's top four, and byte 3 is b3's low two plus b4. The
            // byte casts drop any bits shifted above bit 7.
            decodedData[i * 3] = (byte) (b1 << 2 | b2 >> 4); //xxxxxx xxxxxx xxxxxx xxxxxx -> xxxxxxxx xxxxxxxx xxxxxxxx
            decodedData[i * 3 + 1] = (byte) ((b2 & 0xf) << 4 | ((b3 >> 2) & 0xf));
            decodedData[i * 3 + 2] = (byte) (b3 << 6 | b4);
        }

        // 最后一个字符组的解码方式
        // 根据结束字符 等号的个数判断解码方式
        d1 = data[x++]; d2 = data[x++]; d3 = data[x++]; d4 = data[x++];
        // After the loop, i equals numberQuadruple - 1, so i * 3 is where the last group's bytes
        // go.
        if (isValidBase64Char(d1) && isValidBase64Char(d2)) {
            byte b1 = decodeTable[d1];
            byte b2 = decodeTable[d2];

            if (isValidBase64Char(d3) && isValidBase64Char(d4)) {
                // 末尾没有等号
                byte b3 = decodeTable[d3];
                byte b4 = decodeTable[d4];

                decodedData[i * 3] = (byte) (b1 << 2 | b2 >> 4);
                decodedData[i * 3 + 1] = (byte) ((b2 & 0xf) << 4 | ((b3 >> 2) & 0xf));
                decodedData[i * 3 + 2] = (byte) (b3 << 6 | b4);

            } else if (isPadding(d3) && isPadding(d4)) {
                // 末尾有2个等号
                // 如果末尾是XX==, 那么XX的低4位一定是0
                if ((b2 & 0xf) != 0) {
                    return null;
                }
                // Example: "AQ==" gives b1 = 0 and b2 = 16. The low four bits of b2 are zero, so
                // the check passes and the single byte is (0 << 2) | (16 >> 4) = 1.
                byte[] tmp = new byte[i * 3 + 1];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[i * 3] = (byte) (b1 << 2 | b2 >> 4);
                return tmp;

            } else if (isValidBase64Char(d3) && isPadding(d4)) {
                // 末尾有一个等号
                // 如果末尾是XXX=, 那么第三个字符的低2位一定是0
                byte b3 = decodeTable[d3];
                // With one '=', the group carries only 16 bits, so the low two bits of b3 must be
                // zero or the input is rejected.
                if ((b3 & 3) != 0) {
                    return null;
                }
                byte[] tmp = new byte[i * 3 + 2];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[i * 3] = (byte) (b1 << 2 | b2 >> 4);
                tmp[i * 3 + 1] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
                return tmp;

            } else {
                // d3,d4either except PAD both not Base64 so ignore
                return null;
            }
        } else {
            // d1, d2 both not Base64 so ignore
            return null;
        }

        return decodedData;
    }

    private static boolean isPadding(char octect) {	// 判断是否为等号"="
        return (octect == '=');
    }

    private static boolean isWhitespace(char octect) {
        return (octect == ' ' || octect == '\r' ||
                octect == '\n' || octect == '\t');
    }

    // 直接在数组中修改, 去掉whitespace, 然后把后面的元素向前移动
    // 返回删除空字符后的数组长度
    private static int stripWhitespace(char[] data) {
        if (data == null) {
            return 0;
        }

        int size = data.length;
        int bytes = 0;

        for (int i = 0; i < size; i++) {
            if (!isWhitespace(data[i])) {
                // Kept characters are copied forward over removed whitespace. Entries past the
                // returned count keep their old values and are never read.
                data[bytes++] = data[i];
            }
        }

        return bytes;
    }
}
