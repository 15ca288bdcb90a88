/*
 * Base for presenters that collect their request Disposables in one container.
 */
package com.elnenix.protune.mvp.persenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Keeps the presenter's running requests so that unSubscribe cancels them all.
 */
public class BasePresenter<V> {
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    protected void addSubscribe(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    public void unSubscribe() {
        // clear, unlike dispose, leaves the container usable, so later addSubscribe calls still
        // take effect.
        compositeDisposable.clear();
    }
}
