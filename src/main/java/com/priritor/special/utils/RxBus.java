/*
 * One lazily created bus wraps a PublishSubject in a SerializedSubject, so posts from several
 * threads reach subscribers one at a time. toObservable filters by class, and a subscriber sees
 * only events posted after it subscribes.
 */
package com.priritor.special.utils;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * App-wide event bus: post hands an event to every subscriber of its class.
 */
public class RxBus {
    /**
     * volatile makes the double-checked creation in getDefault see a fully built instance.
     */
    private static volatile RxBus sDefault;
    private final Subject<Object, Object> mBus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getDefault() {
        if (sDefault == null) {
            synchronized (RxBus.class) {
                if (sDefault == null) {
                    sDefault = new RxBus();
                }
            }
        }
        return sDefault;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return mBus.ofType(eventType);
    }
}
