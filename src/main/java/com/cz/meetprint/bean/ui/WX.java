package com.cz.meetprint.bean.ui;

/**
 * 微信授权结果：appId 和授权 code
 */
public class WX {

    private String appId;
    private String code;

    public WX(String appId, String code) {
        this.appId = appId;
        this.code = code;
    }
}
