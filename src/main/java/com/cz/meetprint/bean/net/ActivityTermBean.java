package com.cz.meetprint.bean.net;

import java.io.Serializable;

/**
 * 活动场次（term）
 */
public class ActivityTermBean implements Serializable {

    /**
     * 数字字符串，如 "101"
     */
    private String id;
    private String activityId;
    private String title;
    /**
     * 开始时间，毫秒
     */
    private long startAt;
    /**
     * 只在界面使用：是否选中
     */
    private boolean isSelect;

    public String getId() {
        return id;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getTitle() {
        return title;
    }

    public long getStartAt() {
        return startAt;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public String toString() {
        return "ActivityTermBean{" +
                "id='" + id + '\'' +
                ", activityId='" + activityId + '\'' +
                ", title='" + title + '\'' +
                ", startAt=" + startAt +
                '}';
    }
}
