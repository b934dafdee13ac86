/*
 * Builds one shared Retrofit client whose RetrofitRequest proxy backs every static post method, so
 * callers get an RxJava Observable per endpoint without touching Retrofit. The OkHttp client
 * behind it runs an interceptor on each request. The interceptor stamps the current session id,
 * the stored client description and fixed version headers. Class initialization creates the proxy
 * through retrofit(), which also fills mRetrofit, so everything is configured the first time any
 * member of the class is used.
 */
package com.cz.meetprint.api;

import com.cz.meetprint.bean.net.ActivityDetailsBean;
import com.cz.meetprint.constans.Constants;
import com.cz.meetprint.preference_config.PreferenceUtil;
import com.cz.meetprint.resp.ActivityListResp;
import com.cz.meetprint.resp.ActivityTermsResp;
import com.cz.meetprint.resp.LoginResp;
import com.cz.meetprint.resp.SessionResp;
import com.cz.meetprint.resp.SuccessResp;
import com.cz.meetprint.resp.TicketsListResp;
import com.cz.meetprint.resp.UpdateResp;
import com.cz.meetprint.utils.LogUtil;
import com.cz.meetprint.utils.UserInforUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

/**
 * Retrofit 实现接口调用  api接口 json格式
 */
public class APIService {

    public static final String IM_URL = "im.ticketservice.example";
    public static final boolean ISTEST_NET = false;
    private static final String API_SERVER_URL = "https://api.ticketservice.example/1/";
    /**
     * 获取实例化接口
     */
    private static final RetrofitRequest apiManager = retrofit().create(RetrofitRequest.class);
    private static final String TAG = "APIService";
    /**
     * Declared after apiManager, yet already set by the time this line runs, because the
     * apiManager initializer calls retrofit() first. Giving this field an initializer such as null
     * would wipe that instance during class initialization.
     */
    private static Retrofit mRetrofit;


    /**
     * 初始化Retrofit对象
     */
    private static Retrofit retrofit() {

        // Only reached from the apiManager initializer, which the JVM runs once, so a single
        // Retrofit instance is built.
        if (mRetrofit == null) {

            // A JVM property named meetprint.api.url can override the base URL. Relative endpoint
            // paths resolve against it, so the default plus act/activity/signin gives
            // .../1/act/activity/signin, which is why the base keeps its trailing slash.
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("meetprint.api.url", API_SERVER_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(genericClient())
                    .build();
        }
        return mRetrofit;
    }


    /**
     * 设置OkHttp的拦截器为gerneric Client
     */
    private static OkHttpClient genericClient() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Read on every request, so a session id updated after login or refresh applies to
                // the next call without rebuilding the client.
                String session = UserInforUtils.getSessionId();
                LogUtil.d(TAG, "sessionId = " + session);
                // User-Agent is removed before being added because addHeader appends, which would
                // otherwise leave the default value alongside android.
                Request request = chain.request()
                        .newBuilder()
                        .addHeader("x-api-version", "5.35")
                        .addHeader("x-act-sess", session)
                        .addHeader("x-client", PreferenceUtil.getString(Constants.ANDROID_INFO, ""))
                        .removeHeader("User-Agent")
                        .addHeader("User-Agent", "android")
                        .addHeader("Content-type", "application/json")
                        .build();
                return chain.proceed(request);
            }
        });

        return builder.build();
    }


    /**
     * -----------------------各种接口API的调用方法-------------------------
     */
    public static Observable<LoginResp> postLogin(Map<String, String> map) {
        // Each wrapper returns the Observable from the proxy. The request is sent only when
        // someone subscribes, and each map entry becomes a form field.
        return apiManager.postLogin(map);
    }

    public static Observable<TicketsListResp> postTickets(Map<String, String> map) {
        return apiManager.postTickets(map);
    }

    public static Observable<SuccessResp> postPrintTicket(Map<String, String> map) {
        return apiManager.postPrintTicket(map);
    }

    public static Observable<ActivityListResp> postActivityActivities(Map<String, String> map) {
        return apiManager.postActivityActivities(map);
    }

    public static Observable<ActivityTermsResp> postActivityTerms(Map<String, String> map) {
        return apiManager.postActivityTerms(map);
    }

    public static Observable<SuccessResp> postEntrances(Map<String, String> map) {
        return apiManager.postEntrances(map);
    }

    public static Observable<ActivityDetailsBean> postActivity(Map<String, String> map) {
        return apiManager.postActivity(map);
    }

    /**
     * 刷新SessionId
     */
    public static Observable<SessionResp> postRefreshSession() {
        return apiManager.postRefreshSession();
    }

    /**
     * 检查更新
     */
    public static Observable<UpdateResp> postCheckUpdate(Map<String, String> map) {
        return apiManager.postCheckUpdate(map);
    }

}
