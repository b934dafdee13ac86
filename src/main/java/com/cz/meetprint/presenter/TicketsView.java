/*
 * Callbacks that TicketsPresenter invokes: the ticket list reply, and the print-ticket reply
 * together with the shouldPrint flag passed in.
 */
package com.cz.meetprint.presenter;

import com.cz.meetprint.presenter.base.BaseView;
import com.cz.meetprint.resp.SuccessResp;
import com.cz.meetprint.resp.TicketsListResp;

public interface TicketsView extends BaseView {
        // 签到查询 或 获取记录
        void onTicketsSuccess(TicketsListResp resp);
        // 获取签到码
        void onGetCodeSuccess(SuccessResp resp, boolean shouldPrint);
    }
