/*
 * Plain holder for a user's nickname, phone number and status; duration is not set by the
 * constructor and starts at 0.
 */
package com.cz.meetprint.bean.ui;

public class UserListBean {
    public UserListBean(String userNick, String phoneNumber, int status) {
        this.userNick = userNick;
        this.phoneNumber = phoneNumber;
        this.status = status;
    }
    public String  userNick;
    public String  phoneNumber;
    public int  status;
    public long duration;

}
