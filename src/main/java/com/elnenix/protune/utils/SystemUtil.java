/*
 * Prints debug text to standard output when the static isOpen flag is set; splite cuts long text
 * into 1024-character pieces, each prefixed with ##########.
 */
package com.elnenix.protune.utils;

//工具类
public class SystemUtil {
    /**
     * No setter exists, so printing is switched off only by changing this initializer.
     */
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
        int len = 1024;  //控制台打印最大长度
        if (text.length() <= len) {
            System.out.println("##########" + text);
        } else {
            // E.g. 2500 characters print as 1024, 1024, then the last 452.
            while (text.length() > len) {
                System.out.println("##########" + text.substring(0, len));
                text = text.substring(len);
            }
            System.out.println("##########" + text);
        }
    }
}
