/*
 * Declares the POST endpoints that Retrofit turns into a proxy. Each method maps a relative path
 * to a typed RxJava Observable parsed from the JSON reply.
 */
package com.cz.meetprint.api;

import com.cz.meetprint.bean.net.ActivityDetailsBean;
import com.cz.meetprint.resp.ActivityListResp;
import com.cz.meetprint.resp.ActivityTermsResp;
import com.cz.meetprint.resp.LoginResp;
import com.cz.meetprint.resp.SessionResp;
import com.cz.meetprint.resp.SuccessResp;
import com.cz.meetprint.resp.TicketsListResp;
import com.cz.meetprint.resp.UpdateResp;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 网络请求接口类
 */
public interface RetrofitRequest {

    @POST("act/activity/signin")
    @FormUrlEncoded
    Observable<LoginResp> postLogin(@FieldMap Map<String, String> map);

    @POST("act/activity/tickets")
    @FormUrlEncoded
    Observable<TicketsListResp> postTickets(@FieldMap Map<String, String> map);

    @POST("act/activity/print_ticket")
    @FormUrlEncoded
    Observable<SuccessResp> postPrintTicket(@FieldMap Map<String, String> map);

    @POST("act/activity/activities")
    @FormUrlEncoded
    Observable<ActivityListResp> postActivityActivities(@FieldMap Map<String, String> map);

    @POST("act/activity/terms")
    @FormUrlEncoded
    Observable<ActivityTermsResp> postActivityTerms(@FieldMap Map<String, String> map);

    @POST("act/activity/save_entrances")
    @FormUrlEncoded
    Observable<SuccessResp> postEntrances(@FieldMap Map<String, String> map);

    /**
     * This call parses straight into ActivityDetailsBean rather than into one of the resp wrapper
     * types the other calls use.
     */
    @POST("act/activity/activity")
    @FormUrlEncoded
    Observable<ActivityDetailsBean> postActivity(@FieldMap Map<String, String> map);

    /**
     * 刷新session
     */
    @POST("act/activity/refresh_session")
    Observable<SessionResp> postRefreshSession();

    /**
     * 检查更新
     */
    @POST("dashboard/app/check_update")
    @FormUrlEncoded
    Observable<UpdateResp> postCheckUpdate(@FieldMap Map<String, String> map);

}
