/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters, or an empty
 * string if the algorithm or encoding is unavailable.
 */
package app.net;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /**
     * 计算MD5摘要
     * @param str  待计算的字符串
     * @return String 十六进制的摘要字符串，失败时为空字符串
     */
    public static String md5(String str){
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes("utf-8"));
            byte[] bytes = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte i : bytes) {
                // Masks away the sign, so byte -1 becomes 255 and prints as "ff" rather than a
                // negative number.
                int number = i & 0xff;
                String hex = Integer.toHexString(number);
                // Pads single-digit values, so 10 becomes "0a" and every byte adds exactly two
                // characters.
                if(hex.length()==1)sb.append("0"+hex);else sb.append(hex);
            }
            String newstr = sb.toString();
            return newstr;
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return "";
        }
    }
}
