/*
 * Base Rx subscriber that turns each API result into onSuccess or onFailure with a user-facing
 * message, then onFinish. Server replies with a non-zero errcode count as failures even though the
 * HTTP call itself succeeded.
 */
package com.cz.meetprint.api;

import android.text.TextUtils;

import com.cz.meetprint.constans.Constants;
import com.cz.meetprint.observe.base_observe.ConstObserver;
import com.cz.meetprint.observe.login_observe.LoginObserverService;
import com.cz.meetprint.resp.ResponseInfo;
import com.cz.meetprint.utils.LogUtil;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

/**
 * 自定义实现观察者订阅方法
 * @param <M>
 */
public abstract class ApiCallback<M> extends Subscriber<M> {

    @Override
    public void onStart() {
        super.onStart();
        onBegin();
    }

    /* (non-Javadoc)
     * @see rx.Observer#onError(java.lang.Throwable)
     */
    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // HTTP status codes pick the message. 504 gives the poor-network text, 502, 404 and 503
        // give the server-error text, and any other code keeps the exception message.
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            int code = httpException.code();
            String msg = httpException.getMessage();
            LogUtil.d("code=" + code);
            if (code == 504) {
                msg = "网络不给力";
            }
            if (code == 502 || code == 404 || code == 503) {
                msg = "服务器异常，请稍后再试";
            }
            onFailure(msg);
        } else if (e.getMessage() != null && e.getMessage().contains("No address associated with hostname")){
            onFailure("暂无网络连接，请检查网络");
        } else {
            onFailure(e.getMessage());
        }
        // Rx delivers either onError or onCompleted, never both, so onFinish is called here as
        // well as in onCompleted.
        onFinish();
    }

    /* (non-Javadoc)
     * @see rx.Observer#onNext(java.lang.Object)
     */
    @Override
    public void onNext(M model) {
        // Every model type used with this callback must extend ResponseInfo, or this cast throws.
        ResponseInfo baseInfo = (ResponseInfo) model;
        if (baseInfo.getErrcode() != 0) {
            String msg = "网络请求错误";
            // The token-expiry notification and the server's errmsg are used only when errmsg is
            // non-empty. An empty errmsg falls back to the generic text without notifying login
            // observers.
            if (!TextUtils.isEmpty(baseInfo.getErrmsg())) {
                // 登陆过期，需要发送广播，让未登陆的页面登陆
                if (baseInfo.getErrcode() == Constants.INVAID_TOKEN) {
                    LoginObserverService.getInstance().notifyDataChanged(ConstObserver.LOGIN_INVIAD_TOKEN);
                }
                msg = baseInfo.getErrmsg();
            }
            onFailure(msg);
        } else {
            onSuccess(model);
        }

    }

    /* (non-Javadoc)
     * @see rx.Observer#onCompleted()
     */
    @Override
    public void onCompleted() {
        onFinish();
    }


    //成功回调
    public abstract void onSuccess(M model);

    //失败回调，可根据不同的code做不同处理
    public abstract void onFailure(String msg);

    //完成时调用
    public abstract void onFinish();

    //这是个可以有 可以没有的方法
    public void onBegin() {
    }

}
