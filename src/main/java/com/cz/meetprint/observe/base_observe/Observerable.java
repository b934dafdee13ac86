/*
 * Keeps a list of observers and one pending payload (data and code), and pushes that payload to
 * each observer. Callers store the payload with setChange and then call notifyDataChanged. The
 * payload stays until the next setChange, so a repeated notify sends it again. Registration and
 * the payload are guarded by the instance lock.
 */
package com.cz.meetprint.observe.base_observe;

import java.util.ArrayList;
import java.util.List;

/**
 * 被观察者基类：保存观察者，数据变化时逐个回调 onChange(data, type, code)。
 *
 * @param <T> 回调携带的数据类型
 */
public class Observerable<T> {

    private final List<IObserver<T>> observers = new ArrayList<>();
    /**
     * 下一次通知带给观察者的数据和请求码，由 setChange 设置
     */
    private T data;
    private int code;

    public synchronized void registerObserver(IObserver<T> observer) {
        // Null and already-registered observers are ignored, so each observer is called at most
        // once per notification.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unRegisterObserver(IObserver<T> observer) {
        observers.remove(observer);
    }

    /**
     * 设置下一次通知的数据和请求码
     */
    public synchronized void setChange(T data, int code) {
        this.data = data;
        this.code = code;
    }

    /**
     * 通知所有观察者，type 为 0
     */
    public void notifyDataChanged() {
        notifyDataChanged(0);
    }

    /**
     * 以 type 通知所有观察者。遍历副本：观察者在 onChange 里可能注销自己（如关闭页面）。
     */
    public void notifyDataChanged(int type) {
        List<IObserver<T>> copy;
        T curData;
        int curCode;
        // Only the snapshot is taken under the lock. Callbacks run outside it on the caller's
        // thread, so an observer may register or unregister inside onChange without a
        // ConcurrentModificationException or a deadlock.
        synchronized (this) {
            copy = new ArrayList<>(observers);
            curData = data;
            curCode = code;
        }
        for (IObserver<T> observer : copy) {
            observer.onChange(curData, type, curCode);
        }
    }
}
