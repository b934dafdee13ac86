/*
 * Process-wide holder of one login node that broadcasts login-state codes to registered pages.
 * Pages register and unregister through the service. notifyDataChanged stores null data with the
 * request code and delivers it through the no-argument notify, so observers receive type 0.
 */
package com.cz.meetprint.observe.login_observe;

import com.cz.meetprint.observe.base_observe.IObserver;

/**
 * 登录状态观察服务（单例）。页面注册后，登录失效（2500）等消息通过 LoginObserverNode
 * 以 onChange(o, ConstObserver.OBSERVER_ACTION_LOGIN_CODE, requestCode) 送达。
 */
public class LoginObserverService {

    private static volatile LoginObserverService instance;
    private final LoginObserverNode<Object> loginNode = new LoginObserverNode<>();

    private LoginObserverService() {
    }

    public static LoginObserverService getInstance() {
        // Double-checked locking; the volatile field keeps another thread from seeing a half-built
        // instance.
        if (instance == null) {
            synchronized (LoginObserverService.class) {
                if (instance == null) {
                    instance = new LoginObserverService();
                }
            }
        }
        return instance;
    }

    public void registerObserver(IObserver observer) {
        loginNode.registerObserver(observer);
    }

    public void unRegisterObserver(IObserver observer) {
        loginNode.unRegisterObserver(observer);
    }

    /**
     * @param requestCode 如 2500 登录失效
     */
    public synchronized void notifyDataChanged(int requestCode) {
        // The method is synchronized so two callers cannot interleave; otherwise one thread's
        // setChange could overwrite the other's code before that thread's notify.
        loginNode.setChange(null, requestCode);
        loginNode.notifyDataChanged();
    }
}
