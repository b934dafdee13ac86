/*
 * Sends login requests and reports the outcome to a LoginView. Both methods post to the same
 * APIService.postLogin call and differ only in their parameters: a username and password, or a
 * single wx value. Each one shows a loading dialog on begin, then passes the LoginResp to
 * onSuccess or the message to showErrorMessage, and hides the dialog on finish. Each step is
 * skipped when the view is null.
 */
package com.cz.meetprint.presenter;

import com.cz.meetprint.api.APIService;
import com.cz.meetprint.api.ApiCallback;
import com.cz.meetprint.presenter.base.BasePresenter;
import com.cz.meetprint.resp.LoginResp;

import java.util.HashMap;
import java.util.Map;

public class LoginPresenter extends BasePresenter<LoginView> {

    /**
     * Setup and view attachment both happen here at construction, in that order.
     */
    public LoginPresenter(LoginView view) {
        onCreate();
        attachView(view);
    }

    /**
     * The password goes into the map as given; no hashing or trimming happens here.
     */
    public void postLogin(String userName, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("password", password);
        addSubscription(APIService.postLogin(params), new ApiCallback<LoginResp>() {
            @Override
            public void onBegin() {
                if (getView() != null) {
                    getView().showLoadingDialog("");
                }
            }

            @Override
            public void onSuccess(LoginResp model) {
                if (getView() != null) {
                    getView().onSuccess(model);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (getView() != null) {
                    getView().showErrorMessage(msg);
                }
            }

            @Override
            public void onFinish() {
                if (getView() != null) {
                    getView().hideLoadingDialog();
                }
            }
        });
    }

    /**
     * Sends only the wx key, with no username or password, through the same login call, so the
     * reply arrives at the same onSuccess as a password login.
     */
    public void postLoginWx(String wx){
        Map<String, String> params = new HashMap<>();
        params.put("wx", wx);
        addSubscription(APIService.postLogin(params), new ApiCallback<LoginResp>() {
            @Override
            public void onBegin() {
                if (getView() != null) {
                    getView().showLoadingDialog("");
                }
            }

            @Override
            public void onSuccess(LoginResp model) {
                if (getView() != null) {
                    getView().onSuccess(model);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (getView() != null) {
                    getView().showErrorMessage(msg);
                }
            }

            @Override
            public void onFinish() {
                if (getView() != null) {
                    getView().hideLoadingDialog();
                }
            }
        });
    }
}
