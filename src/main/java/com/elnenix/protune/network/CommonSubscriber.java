package com.elnenix.protune.network;

import io.reactivex.subscribers.ResourceSubscriber;

/**
 * A request's subscriber that is also its Disposable; onNext, onError and onComplete are the
 * caller's.
 */
public abstract class CommonSubscriber<T> extends ResourceSubscriber<T> {
}
