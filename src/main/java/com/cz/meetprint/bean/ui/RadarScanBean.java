package com.cz.meetprint.bean.ui;

/**
 * 扫描到的蓝牙设备
 */
public class RadarScanBean {

    /**
     * 蓝牙 MAC 地址
     */
    private String addressId;
    private String name;
    private int distance;
    /**
     * 1 未连接，2 已连接，3 已匹配
     */
    private int isConnectedType;
    /**
     * 是否正在连接（显示转圈）
     */
    private boolean connecting;

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getIsConnectedType() {
        return isConnectedType;
    }

    public void setIsConnectedType(int isConnectedType) {
        this.isConnectedType = isConnectedType;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void setConnecting(boolean connecting) {
        this.connecting = connecting;
    }
}
