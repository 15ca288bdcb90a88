package com.elnenix.protune.wxapi;

/**
 * Where WeChat answers a payment; the reply is handled as in WXEntryActivity.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
