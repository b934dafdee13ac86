package com.cz.meetprint.presenter.base;

/**
 * a base interface of  MVP-View Layer
 */
public interface BaseView {


    //show loading Dialog
    void showLoadingDialog(String msg);

    //hide loading Dialog
    void hideLoadingDialog();

    //show loading View
    void showLoadingView();

    //hide loading view
    void hideLoadingView();

    //show emptyView
    void showEmptyView(int imgRes, int errStatue, int errDescription);

    //show error messag
    void showErrorMessage(String errMsg);

    /**
     * show NetWork Error
     */
    void showNetWorkError();

}
