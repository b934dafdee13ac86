/*
 * Session refresh response; result holds only the new session id string.
 */
package com.cz.meetprint.resp;

/**
 * 刷新 session 返回：新的 session id
 */
public class SessionResp extends ResponseInfo {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String id;

        public String getId() {
            return id;
        }
    }
}
