/*
 * Login response: result pairs the session with the admin profile. Both fields have setters, so a
 * saved ResultBean can be edited in place.
 */
package com.cz.meetprint.resp;

import com.cz.meetprint.bean.net.AdminBean;
import com.cz.meetprint.bean.net.SessionBean;

/**
 * 登录返回：会话和管理员信息
 */
public class LoginResp extends ResponseInfo {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    /**
     * 整个 ResultBean 以 JSON 保存为当前登录信息（UserInforUtils）
     */
    public static class ResultBean {
        private SessionBean session;
        private AdminBean admin;

        public SessionBean getSession() {
            return session;
        }

        public void setSession(SessionBean session) {
            this.session = session;
        }

        public AdminBean getAdmin() {
            return admin;
        }

        public void setAdmin(AdminBean admin) {
            this.admin = admin;
        }
    }
}
