/*
 * Declares an empty class with no fields or methods yet.
 */
package com.elnenix.protune.pay;

public class WechatUtil {
}
