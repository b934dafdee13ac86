/*
 * Callbacks that ActivitiesPresenter invokes with request results: the activity list, one
 * activity's details, its terms, an update-check reply and the refreshed session's result. Errors
 * and loading go through the BaseView methods.
 */
package com.cz.meetprint.presenter;

import com.cz.meetprint.bean.net.ActivityDetailsBean;
import com.cz.meetprint.presenter.base.BaseView;
import com.cz.meetprint.resp.ActivityListResp;
import com.cz.meetprint.resp.ActivityTermsResp;
import com.cz.meetprint.resp.SessionResp;
import com.cz.meetprint.resp.UpdateResp;

public interface ActivitiesView extends BaseView {
        // 获取活动列表
        void onGetActivities(ActivityListResp resp);
        // 获取活动详情
        void onGetActivityDetails(ActivityDetailsBean resp);
        // 活动选项
        void onGetActivityItems(ActivityTermsResp resp);
        // 检测更新
        void onUpdate(UpdateResp resp);
        // session 验证成功
        void onRefreshSession(SessionResp.ResultBean resp);
    }
