/*
 * Keeps the logged-in user's data as one JSON string under Constants.EXTRA_LOGIN_RESULT in the
 * CommonUtils map. The store methods write that string with Gson, and each reader fetches it and
 * parses it back into LoginResp.ResultBean on every call, with nothing cached between calls.
 * clearData replaces the string with an empty one; after that, parsing yields null and the getters
 * return 0, null or an empty string. storeChangedUserIn writes a TrainerBean under the same key,
 * so later readers parse trainer JSON as a ResultBean.
 */
package com.cz.meetprint.utils;

import android.content.Context;
import android.text.TextUtils;

import com.cz.meetprint.bean.net.AdminBean;
import com.cz.meetprint.bean.net.SessionBean;
import com.cz.meetprint.bean.net.TrainerBean;
import com.cz.meetprint.constans.Constants;
import com.cz.meetprint.resp.LoginResp;
import com.google.gson.Gson;

public class UserInforUtils {

    //清空用户信息
    public static void clearData(){
        CommonUtils.addSysMap(Constants.EXTRA_LOGIN_RESULT,"");
    }

    //Get logged in current user id.
    public static int getCurrentUserId(Context context) {
        // Returns 0 when the stored text parses to nothing, as after clearData(), or holds no admin.
        LoginResp.ResultBean currentLoginResult = getCurrentLoginResult();
        if (currentLoginResult != null && currentLoginResult.getAdmin() != null) {
            return currentLoginResult.getAdmin().getId();
        } else {
            return 0;
        }
    }

    public static String getAdminId() {
        // Each getAdmin call re-reads and re-parses the stored JSON; an admin id of 12 comes back
        // as the string "12".
        return getAdmin() == null ? null : getAdmin().getId() + "";
    }


    //获取sessionId
    public static String getSessionId() {
        String userInfo=CommonUtils.getSysMap(Constants.EXTRA_LOGIN_RESULT);
        // A null or empty stored string returns "" before any parsing; otherwise a missing session
        // also gives "".
        if (TextUtils.isEmpty(userInfo)) {
            return "";
        } else {
            return getSession() == null ? "" : getSession().getId();
        }
    }

    //更新用户数据
    public static void storeChangedUserInformation(LoginResp.ResultBean resultBean) {
        if (resultBean != null) {
            Gson gson = new Gson();
            // Replaces the whole stored record rather than merging fields; a null bean leaves the
            // old record in place.
            String strResult = gson.toJson(resultBean);
            CommonUtils.addSysMap(Constants.EXTRA_LOGIN_RESULT, strResult);
        }
    }
    //更新用户数据
    public static void storeChangedUserIn(TrainerBean resultBean) {
        if (resultBean != null) {
            Gson gson = new Gson();
            String strResult = gson.toJson(resultBean);
            // Same key as the login record, so this trainer JSON overwrites it; readers then parse
            // it as LoginResp.ResultBean, and Gson ignores any fields that class lacks.
            CommonUtils.addSysMap(Constants.EXTRA_LOGIN_RESULT, strResult);
        }
    }

    //获取当前登录信息
    public static LoginResp.ResultBean getCurrentLoginResult() {
        String userInfo = CommonUtils.getSysMap(Constants.EXTRA_LOGIN_RESULT);
        // Nothing stored reads as an empty string, which yields null, so this never throws.
        if (userInfo != null) {
            Gson gson = new Gson();
            return gson.fromJson(userInfo, LoginResp.ResultBean.class);
        } else {
            throw new RuntimeException("get current login result failed, Assert!");
        }
    }


    //获取管理员信息
    public static AdminBean getAdmin() {
        String userInfo = CommonUtils.getSysMap(Constants.EXTRA_LOGIN_RESULT);
        AdminBean adminInfo = null;
        if(userInfo!=null){
            Gson gson = new Gson();
            // Parses the string twice: once to test for null, then again to read the admin.
            if(gson.fromJson(userInfo, LoginResp.ResultBean.class) != null){
                adminInfo = gson.fromJson(userInfo, LoginResp.ResultBean.class).getAdmin();
            }
        }
        return adminInfo;
    }

    public static SessionBean getSession() {
        SessionBean session = null;
        String userInfo = CommonUtils.getSysMap(Constants.EXTRA_LOGIN_RESULT);
        if (userInfo != null) {
            Gson gson = new Gson();
            LoginResp.ResultBean result = gson.fromJson(userInfo, LoginResp.ResultBean.class);
            // A null parse result, as with an empty stored string, leaves session null.
            if (result != null) {
                session = result.getSession();
            }
        }
        return session;
    }
}
