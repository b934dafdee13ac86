package com.cz.meetprint.bean.net;

import java.io.Serializable;

/**
 * 登录会话，id 作为请求头 x-act-sess 发送
 */
public class SessionBean implements Serializable {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
