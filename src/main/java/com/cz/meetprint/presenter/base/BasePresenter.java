/*
 * Base for presenters: holds the view and collects every request subscription in one
 * CompositeSubscription. The expected order is attachView, then onCreate, then addSubscription
 * calls. onDestroy cancels all pending requests and drops the view.
 */
package com.cz.meetprint.presenter.base;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * MVP Presenter 基类：持有 View，并管理网络请求的订阅，onDestroy 时统一取消。
 *
 * @param <V> View 层接口
 */
public class BasePresenter<V> {

    protected V view;
    /**
     * 在声明处创建，因为有的 Presenter（UploadPresenter）不调用 onCreate 也会发请求。
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public void onCreate() {
        // 取消订阅后 CompositeSubscription 不能再用，重新创建
        if (mCompositeSubscription == null || mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription = new CompositeSubscription();
        }
    }

    public void attachView(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    /**
     * 在 io 线程请求，在主线程回调
     */
    @SuppressWarnings("unchecked")
    public void addSubscription(Observable observable, Subscriber subscriber) {
        // This repeats the recreate check from onCreate because an unsubscribed composite
        // unsubscribes anything added to it at once. With the check, a presenter used again after
        // onDestroy still gets working requests.
        if (mCompositeSubscription == null || mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber));
    }

    /**
     * 取消所有请求并解除 View
     */
    public void onDestroy() {
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
        // Requests are cancelled first, then the view is released so the presenter no longer
        // references the destroyed screen.
        view = null;
    }
}
