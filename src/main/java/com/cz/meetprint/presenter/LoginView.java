/*
 * Receives a successful login reply; failures come through BaseView's showErrorMessage.
 */
package com.cz.meetprint.presenter;

import com.cz.meetprint.presenter.base.BaseView;
import com.cz.meetprint.resp.LoginResp;

public interface LoginView extends BaseView {
        void onSuccess(LoginResp resp);
    }
