/*
 * Receives a click on either of the consent text's two links.
 */
package com.elnenix.protune.interfaces;

/**
 * The two 《…》 links of the consent text.
 */
public interface SpannerListener {
    void onServiceClick();

    void onYinSiClick();
}
