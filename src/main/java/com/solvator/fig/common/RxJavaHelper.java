/*
 * Subscribes an RxJava Observable so that work runs on the io scheduler and results arrive on the
 * Android main thread, optionally tied to a lifecycle. Every overload builds the same scheduler
 * chain. The Consumer overloads add a logging error handler when none is given. With a
 * LifecycleOwner, the AutoDispose scope ends the subscription at ON_DESTROY.
 */
package com.solvator.fig.common;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 多线程管理库
 */
public class RxJavaHelper {
    private static final String TAG = "RxJavaHelper";

    /*
     * 在io线程订阅、主线程观察；lifecycleOwner不为空时在onDestroy自动解除订阅
     * */
    public static <T> Disposable autoDispose(Observable<T> observable,
                                             LifecycleOwner lifecycleOwner,
                                             Consumer<T> onNext, Consumer<? super Throwable> onError) {
        // Without an owner the subscription is plain, and only disposing the returned Disposable
        // ends it early.
        if (lifecycleOwner == null) {
            return observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError);
        } else {
            // AutoDispose ends the subscription at ON_DESTROY, so onNext stops firing once the
            // owner is destroyed.
            return observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner,
                            Lifecycle.Event.ON_DESTROY)))
                    .subscribe(onNext, onError);
        }
    }

    //自动管理 activity观察者
    public static <T> Disposable autoDispose(Observable<T> observable,
                                             LifecycleOwner lifecycleOwner,
                                             Consumer<T> onNext) {

        // The default error handler only logs the message, so an error is absorbed instead of
        // reaching RxJava's missing-handler error.
        return autoDispose(observable, lifecycleOwner, onNext, e -> Log.e(TAG, "RxJavaHelper autoDispose -> throwable: " + e.getMessage()));
    }

    public static <T> Disposable autoDispose(Observable<T> observable,
                                             LifecycleOwner lifecycleOwner) {

        return autoDispose(observable, lifecycleOwner, o -> {
        }, e -> Log.e(TAG, "RxJavaHelper autoDispose -> throwable: " + e.getMessage()));
    }

    //自动管理 activity观察者
    public static <T> void autoDispose(Observable<T> observable, LifecycleOwner lifecycleOwner, Observer<T> observer) {

        // This overload has no null-owner branch, so lifecycleOwner must be non-null. It returns
        // nothing because the Observer receives its Disposable through onSubscribe.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(observer);

    }

}
