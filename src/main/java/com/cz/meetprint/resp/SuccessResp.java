/*
 * Response whose result is a single plain string.
 */
package com.cz.meetprint.resp;

/**
 * 只带一个字符串结果的返回，如 print_ticket 返回的签到码
 */
public class SuccessResp extends ResponseInfo {

    private String result;

    public String getResult() {
        return result;
    }
}
