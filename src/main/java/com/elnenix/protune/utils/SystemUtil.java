package com.elnenix.protune.utils;

//工具类
public class SystemUtil {
    private static boolean isOpen = true;
    /**
     * 打印信息
     *
     * @param text
     */
    public static void print(String text) {
        if (isOpen)//判断是否打印
            System.out.println(text);
    }

    /**
     * 当text过长时通过该方法打印
     *
     * @param text
     */
    public static void splite(String text) {
        if (!isOpen)
            return;
        if (text == null || text.length() == 0) {
            return;
        }
        long len = 1024;  //控制台打印最大长度
        if (text.length() <= len) {
            System.out.println("##########" + text);
        } else {
            while (text.length() > len) {
                String text1 = text.substring(0, 1024);
                System.out.println("##########" + text1);
                text = text.substring(1024);
            }
            System.out.println("##########" + text);
        }
    }
}
