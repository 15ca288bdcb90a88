/*
 * Produces the lowercase hex text of a string's MD5 digest, and builds random strings of letters
 * and digits from one shared SecureRandom. The two methods are independent; nothing here combines
 * a salt with the hashed input.
 */
package com.elnenix.protune.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * md5加密
 */
public class Md5Utils {

    private static final SecureRandom RANDOM = new SecureRandom();

    //将字符串进行md5加密
    public static String getMd5Code(String password) {
        //1.指定加密算法类型
        MessageDigest digest = null;
        StringBuilder sb = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            //2.将需要加密的内容，转换成byte数组类型
            byte[] input = password.getBytes();
            //3.进行加密
            byte[] output = digest.digest(input);
            //4.将加密后的字节数组转换成字符串
            // 建立可变长的字符串
            sb = new StringBuilder();
            for (byte b : output) {
                // 与运算, (b & 0xff) 的二进制表示一定是 000000000 000000000 000000000 xxxxxxxx,
                // 所以我们只要关注 b的后8位即可.
                int value = b & 0xff; // 把有符号转为无符号十进制输出
                // Pads single-digit values so every byte gives two characters, e.g. byte 0x0a
                // gives "a", padded to "0a"; the result is always 32 characters.
                if (value <= 0xf) {
                    sb.append("0");
                }
                // 转成无符号的16进制的数
                sb.append(Integer.toHexString(value));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * * 生成随机盐
     *
     * @param length * 长度
     * @return 返回String
     */
    public static String getSalt(int length) {
        char[] chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
        StringBuilder sb = new StringBuilder();
        //生成打乱的随机盐
        for (int i = 0; i < length; i++) {
            // Each character is drawn evenly from the 62 letters and digits; a length of zero or
            // less returns an empty string.
            char aChar = chars[RANDOM.nextInt(chars.length)];
            sb.append(aChar);//拼接产生的随机字符
        }
        return sb.toString();
    }
}
