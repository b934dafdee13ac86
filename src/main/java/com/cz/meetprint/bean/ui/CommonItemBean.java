package com.cz.meetprint.bean.ui;

/**
 * 图标加文字的入口项
 */
public class CommonItemBean {

    private int icon;
    private String title;
    /**
     * 点击后跳转的页面，可为空
     */
    private Class<?> jumpClass;
    /**
     * 打印机是否已连接（打印机入口显示未连接提示用）
     */
    private boolean isConnected;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setJumpClass(Class<?> jumpClass) {
        this.jumpClass = jumpClass;
    }

    public boolean isConnected() {
        return isConnected;
    }
}
