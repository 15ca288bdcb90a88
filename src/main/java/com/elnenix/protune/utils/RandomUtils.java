/*
 * Builds an 8-character random string. For each position it first picks digit, uppercase or
 * lowercase with equal chance, then a character of that kind.
 */
package com.elnenix.protune.utils;

import java.security.SecureRandom;
import java.util.Random;

/**
 * 随机数
 */
public class RandomUtils {
    public static String getRandom() {
        StringBuffer sb = new StringBuffer();
        Random r = new SecureRandom();
        char s1;
        for (int i = 0; i < 8; i++) {
            // nextInt(3) gives 0 to 2, so the modulo changes nothing and the default branch never
            // runs.
            int s = r.nextInt(3) % 4;
            switch (s) {
                case 0:
                    s1 = (char) ('0' + (r.nextInt(57) % 10));
                    break;
                case 1:
                    s1 = (char) ('A' + (r.nextInt(90) % 26));
                    break;
                case 2:
                    s1 = (char) ('a' + (r.nextInt(122) % 26));
                    break;
                default:
                    s1 = '\0';
                    break;
            }
            sb.append(s1);
        }
        return sb.toString();
    }

}
