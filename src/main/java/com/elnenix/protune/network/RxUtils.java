/*
 * Holds the threading transformer that request chains apply with compose.
 */
package com.elnenix.protune.network;

import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxUtils {

    /**
     * Requests run on the io threads and their results arrive on the main thread.
     */
    public static <T> FlowableTransformer<T, T> applyFSchedulers() {
        // subscribeOn acts on the whole upstream wherever placed, while observeOn acts only on
        // what follows it.
        return flowable -> flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
