/*
 * Downloads an image from a URL on the calling thread and decodes it, closing the stream whether
 * or not decoding succeeds.
 */
package com.elnenix.protune.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Util {

    /**
     * Downloads a picture (the WeChat avatar).
     */
    public static Bitmap getbitmap(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            // decodeStream returns null when the bytes are not an image, so callers get null in
            // that case, not an exception.
            return BitmapFactory.decodeStream(in);
        }
    }
}
