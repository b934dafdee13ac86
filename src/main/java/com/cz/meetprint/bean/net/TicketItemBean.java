/*
 * Serializable holder for one ticket returned by the tickets call, with a plain getter and setter
 * for each field. A nested Info type holds the key, label and value fields used for printing.
 */
package com.cz.meetprint.bean.net;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 返回tickets 的票
 */
public class TicketItemBean implements Serializable {
    /**
     * Java serialization of a ticket also serializes this activity and the seat below. Their
     * classes must be serializable too, or writing the ticket throws NotSerializableException.
     */
    private ActivityBean activity;
    /**
     * amount, mediaId, src, state and payState are primitive ints, so they read as 0 when never
     * set and cannot tell an absent value from zero.
     */
    private int amount;
    private int mediaId;
    private String mobile;
    private String name;
    private String id;
    private SeatBean seat;
    private String secret;
    private int src;
    private int state;
    private String createdAt;
    private int payState;
    private String avatar;
    /**
     * applyAt and signinAt are primitive longs, so they default to 0 when never set.
     */
    private long applyAt;
    private long signinAt;//签到时间
    private String title;
    /**
     * Field-based mappers such as Gson and Java serialization go by the field name info, not by
     * the getInfoList and setInfoList accessor names.
     */
    private ArrayList<Info> info;

    public int getPayState() {
        return payState;
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }


    public long getApplyAt() {
        return applyAt;
    }

    public void setApplyAt(long applyAt) {
        this.applyAt = applyAt;
    }

    public long getSigninAt() {
        return signinAt;
    }

    public void setSigninAt(long signinAt) {
        this.signinAt = signinAt;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ActivityBean getActivity() {
        return activity;
    }

    public void setActivity(ActivityBean activity) {
        this.activity = activity;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMediaId() {
        return mediaId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SeatBean getSeat() {
        return seat;
    }

    public void setSeat(SeatBean seat) {
        this.seat = seat;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public int getSrc() {
        return src;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Returns the list itself, so changes made by the caller show up in this ticket.
     */
    public ArrayList<Info> getInfoList() {
        return info;
    }

    public void setInfoList(ArrayList<Info> info) {
        this.info = info;
    }

    @Override
    public String toString() {
        // Nested activity and seat print through their own toString, and the info list prints each
        // entry as Info.toString shows it.
        return "TicketItemBean{" +
                "activity=" + activity +
                ", amount=" + amount +
                ", id='" + id + '\'' +
                ", mediaId=" + mediaId +
                ", mobile='" + mobile + '\'' +
                ", name='" + name + '\'' +
                ", seat=" + seat +
                ", secret='" + secret + '\'' +
                ", src=" + src +
                ", state=" + state +
                ", createdAt='" + createdAt + '\'' +
                ", applyAt=" + applyAt +
                ", signinAt=" + signinAt +
                ", title='" + title + '\'' +
                ", payState=" + payState +
                ", avatar='" + avatar + '\'' +
                ", info=" + info +
                '}';
    }

    /**
     * 打印需要的字段bean
     */
    public static class Info implements Serializable {
        public String key;//字段key
        public String label;//字段名
        public String[] values;//字段值

        /**
         * Keeps the given array reference rather than a copy, so later changes to the caller's
         * array show in values.
         */
        public Info(String key, String label, String[] values) {
            this.key = key;
            this.label = label;
            this.values = values;
        }

        @Override
        public String toString() {
            // Arrays.toString lists the array contents, for example [a, b], and prints null when
            // values is null.
            return "Info{" +
                    "key='" + key + '\'' +
                    ", label='" + label + '\'' +
                    ", values=" + Arrays.toString(values) +
                    '}';
        }
    }
}
