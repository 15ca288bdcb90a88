/*
 * Shows an array of strings as rows of the platform's single-line list layout.
 */
package com.elnenix.protune.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * One row of text per choice in the list popups.
 */
public class TunAdapter extends ArrayAdapter<String> {

    public TunAdapter(String[] items, Context context) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
