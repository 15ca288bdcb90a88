/*
 * Base view contract: every implementing view can supply an Android Context.
 */
package com.elnenix.protune.mvp.views;

import android.content.Context;

public interface BaseView {
    Context getViewContext();
}
