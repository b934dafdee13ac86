/*
 * Base of the response classes. Subclasses add only their result field and read errcode and errmsg
 * through these accessors.
 */
package com.cz.meetprint.resp;

/**
 * 所有接口返回的公共部分：errcode 为 0 表示成功，否则 errmsg 为错误信息
 */
public class ResponseInfo {

    private int errcode;
    private String errmsg;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
