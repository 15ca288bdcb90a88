/*
 * Callbacks through which the presenter passes asset text to its view.
 */
package com.elnenix.protune.mvp.views;

public interface IServiceActivityViews {
    void updateTitle(String title);
    void updateContent(String content);
}
