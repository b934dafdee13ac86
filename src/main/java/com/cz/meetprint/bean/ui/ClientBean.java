package com.cz.meetprint.bean.ui;

/**
 * 客户端信息，转成 JSON 描述当前设备
 */
public class ClientBean {

    private String platform;
    private String locale;
    private String name;
    private String osVersion;
    private String version;
    /**
     * 时区偏移，毫秒
     */
    private int timezone;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }
}
