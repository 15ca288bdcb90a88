/*
 * Forwards a WebView's page-start and page-finish events and reports each change of the page URL.
 */
package com.elnenix.protune.interfaces;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface WebPageChangedLisenter {
    void onPageStarted(WebView webView, String url, Bitmap favicon);

    void onPageFinished(WebView webView, String url);

    void webPageChange(String url);
}
