/*
 * Requests the ticket list for an activity and term, and posts a ticketId to postPrintTicket,
 * passing the results to a TicketsView. Both methods build a string map and hand the APIService
 * call with an ApiCallback to addSubscription. Each shows the loading dialog on begin, hides it on
 * finish, and skips the view when it is null.
 */
package com.cz.meetprint.presenter;

import android.text.TextUtils;

import com.cz.meetprint.api.APIService;
import com.cz.meetprint.api.ApiCallback;
import com.cz.meetprint.presenter.base.BasePresenter;
import com.cz.meetprint.resp.SuccessResp;
import com.cz.meetprint.resp.TicketsListResp;

import java.util.HashMap;
import java.util.Map;

public class TicketsPresenter extends BasePresenter<TicketsView> {


    /**
     * Runs onCreate before attachView, so the presenter can send requests once it is built.
     */
    public TicketsPresenter(TicketsView view) {
        onCreate();
        attachView(view);
    }

    /**
     * 获取表决单列表
     *
     * @param activityId
     * @param termId 场次id
     * @param scode  签到码
     * @param marker 分页标记
     * @param limit  分页大小
     * @param countTotal 是否统计总数
     */
    public void postTickets(String activityId, String termId, String scode,String mobile,String name, String marker, int limit, Boolean countTotal) {
        // Only activityId and termId turn null into "". The other strings go in as given, and a
        // null countTotal becomes "null".
        Map<String, String> params = new HashMap<>();
        params.put("activityId", TextUtils.isEmpty(activityId) ? "" : activityId);
        params.put("termId", TextUtils.isEmpty(termId) ? "" : termId);
        params.put("scode", scode); // 签到码
        params.put("mobile", mobile);
        params.put("name", name);
        // q is always sent as an empty string, whatever the arguments are.
        params.put("q", "");
        params.put("marker", marker); // 分页标记
        // limit and countTotal become text by concatenation, e.g. 20 and true give "20" and
        // "true".
        params.put("limit", limit + ""); // 分页大小
        params.put("countTotal", countTotal + "");

        addSubscription(APIService.postTickets(params), new ApiCallback<TicketsListResp>() {
            @Override
            public void onBegin() {
                if (getView() != null) {
                    getView().showLoadingDialog("");
                }
            }

            @Override
            public void onSuccess(TicketsListResp model) {
                if (getView() != null) {
                    // The presenter keeps no paging state, so the caller must pass the next marker
                    // itself.
                    getView().onTicketsSuccess(model);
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
     * 签到获取表决券
     * @param ticketId
     * @param shouldPrint 是否应该打印 boolean
     */
    public void postPrintTicket(String ticketId, boolean shouldPrint) { //是否应该打印 boolean
        // Only ticketId reaches the server; shouldPrint is never sent and only reaches the view
        // through the callback's captured copy.
        Map<String, String> params = new HashMap<>();
        params.put("ticketId", ticketId);

        addSubscription(APIService.postPrintTicket(params), new ApiCallback<SuccessResp>() {
            @Override
            public void onBegin() {
                if (getView() != null) {
                    getView().showLoadingDialog("");
                }
            }

            @Override
            public void onSuccess(SuccessResp model) {
                if (getView() != null) {
                    // The view gets back the same shouldPrint that was given to postPrintTicket,
                    // so it can decide whether to print without keeping its own state.
                    getView().onGetCodeSuccess(model, shouldPrint);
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
