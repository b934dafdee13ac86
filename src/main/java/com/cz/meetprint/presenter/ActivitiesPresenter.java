/*
 * Sends activity, activity-term, session and update-check requests and routes each reply to an
 * ActivitiesView. Each public method builds a string-valued parameter map and hands the APIService
 * call and an ApiCallback to addSubscription. The callbacks then forward the success data or the
 * failure message to the view. Callbacks that touch the view check it for null first, so a reply
 * that arrives while no view is attached is dropped. postActivities and postActivityTerms show a
 * loading dialog when the request begins, and every method except postRefreshSession hides it in
 * onFinish.
 */
package com.cz.meetprint.presenter;

import android.content.Context;

import com.cz.meetprint.api.APIService;
import com.cz.meetprint.api.ApiCallback;
import com.cz.meetprint.bean.net.ActivityDetailsBean;
import com.cz.meetprint.presenter.base.BasePresenter;
import com.cz.meetprint.resp.ActivityListResp;
import com.cz.meetprint.resp.ActivityTermsResp;
import com.cz.meetprint.resp.SessionResp;
import com.cz.meetprint.resp.UpdateResp;
import com.cz.meetprint.utils.CommonUtils;
import com.cz.meetprint.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class ActivitiesPresenter extends BasePresenter<ActivitiesView> {

    /**
     * Runs onCreate and then attaches the given view, so the presenter can send requests as soon
     * as it is built.
     */
    public ActivitiesPresenter(ActivitiesView view) {
        onCreate();
        attachView(view);
    }

    /**
     * On success only the result part of the reply reaches the view. Failures are only logged, so
     * the user sees nothing, and no loading dialog is involved.
     */
    public void postRefreshSession() {
        addSubscription(APIService.postRefreshSession(), new ApiCallback<SessionResp>() {
            @Override
            public void onSuccess(SessionResp model) {
                if (view != null) {
                    view.onRefreshSession(model.getResult());
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.e("wu", "【postRefreshSession】【onFailure】msg:" + msg);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Paging parameters are sent as strings built by concatenation, e.g. state 1, limit 20 and
     * countTotal true become "1", "20" and "true"; a null marker becomes the text "null".
     */
    public void postActivities(int state, String marker, int limit, boolean countTotal) {
        Map<String, String> params = new HashMap<>();
        params.put("state", state + "");
        params.put("marker", marker + "");
        params.put("limit", limit + "");
        params.put("countTotal", countTotal + "");
        addSubscription(APIService.postActivityActivities(params), new ApiCallback<ActivityListResp>() {

            @Override
            public void onBegin() {
                if (getView() != null) {
                    getView().showLoadingDialog("");
                }
            }

            @Override
            public void onSuccess(ActivityListResp model) {
                if (getView() != null) {
                    getView().onGetActivities(model);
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
     * Uses the same paging parameters as postActivities plus the activityId and a fixed
     * latest=true flag; the reply goes to onGetActivityItems.
     */
    public void postActivityTerms(String activityId, int state, String marker, int limit, boolean countTotal) {
        Map<String, String> params = new HashMap<>();
        params.put("activityId", activityId);
        params.put("latest", "true");
        params.put("state", state + "");
        params.put("marker", marker + "");
        params.put("limit", limit + "");
        params.put("countTotal", countTotal + "");
        addSubscription(APIService.postActivityTerms(params), new ApiCallback<ActivityTermsResp>() {
            @Override
            public void onBegin() {
                if (getView() != null) {
                    getView().showLoadingDialog("");
                }
            }

            @Override
            public void onSuccess(ActivityTermsResp model) {
                if (getView() != null) {
                    getView().onGetActivityItems(model);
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
     * 获取活动详情
     *
     * @param activityId
     */
    public void postActivity(String activityId) {
        // Boolean.toString(true) yields "true", so the server always gets withTerms=true.
        Map<String, String> params = new HashMap<>();
        params.put("activityId", activityId);
        params.put("withTerms", Boolean.toString(true));
        addSubscription(APIService.postActivity(params), new ApiCallback<ActivityDetailsBean>() {
            @Override
            public void onSuccess(ActivityDetailsBean model) {
                if (view != null) {
                    view.onGetActivityDetails(model);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (view != null) {
                    view.showErrorMessage(msg);
                }
            }

            @Override
            public void onFinish() {
                if (view != null) {
                    view.hideLoadingDialog();
                }
            }
        });
    }


    /**
     * 检查更新
     *
     * @param context
     */
    public void postCheckUpdate(Context context) {
        // appId never changes; the version sent is whatever CommonUtils.getAppVersionName returns
        // for the given context.
        Map<String, String> params = new HashMap<>();
        params.put("appId", "meeting-android");
        params.put("version", CommonUtils.getAppVersionName(context));
        addSubscription(APIService.postCheckUpdate(params), new ApiCallback<UpdateResp>() {
            @Override
            public void onSuccess(UpdateResp model) {
                if (view != null) {
                    view.onUpdate(model);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (view != null) {
                    view.showErrorMessage(msg);
                }
            }

            @Override
            public void onFinish() {
                if (view != null) {
                    view.hideLoadingDialog();
                }
            }
        });
    }
}
