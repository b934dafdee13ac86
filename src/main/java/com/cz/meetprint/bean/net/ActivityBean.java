package com.cz.meetprint.bean.net;

import java.io.Serializable;
import java.util.List;

/**
 * 活动（activities 接口的列表项，也嵌在门票里）
 */
public class ActivityBean implements Serializable {

    private String id;
    private String title;
    private String img;
    /**
     * 以下两个字段只在界面使用：是否展开选中，以及选中后加载到的场次列表
     */
    private boolean isSelect;
    private List<ActivityTermBean> termList;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public List<ActivityTermBean> getTermList() {
        return termList;
    }

    public void setTermList(List<ActivityTermBean> termList) {
        this.termList = termList;
    }

    @Override
    public String toString() {
        return "ActivityBean{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", img='" + img + '\'' +
                '}';
    }
}
