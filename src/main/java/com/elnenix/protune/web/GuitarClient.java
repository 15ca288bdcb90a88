/*
 * Passes WebView navigation events to one optional listener. Every callback checks for null, so
 * the client also works with no listener set.
 */
package com.elnenix.protune.web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnenix.protune.interfaces.WebPageChangedLisenter;

/**
 * Loads every page in the WebView itself and tells its listener of each page's start, finish and
 * change of address.
 */
public class GuitarClient extends WebViewClient {
    private WebPageChangedLisenter lisenter;

    /**
     * Replaces any earlier listener. Passing null turns reporting off.
     */
    public void setOnWebPageChangedLisenter(WebPageChangedLisenter lisenter) {
        this.lisenter = lisenter;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (lisenter != null) {
            lisenter.webPageChange(url);
        }
        // Returning false lets the WebView load the address itself; the listener is only told
        // about it.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (lisenter != null) {
            lisenter.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (lisenter != null) {
            lisenter.onPageFinished(view, url);
        }
    }
}
