/*
 * Holds everything one print job needs: the activity, its info fields, term, seats, seat and the
 * ticket entry from the list reply.
 */
package com.cz.meetprint.bean.net;

import com.cz.meetprint.resp.TicketsListResp;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 打印设置bean
 */
public class PrintBean {
    public ActivityDetailsBean.Activity activity;
    public ArrayList<TicketItemBean.Info> info;
    public ActivityTermBean term;
    public List<SeatsBean> seats;//座位列表
    public SeatBean seat;//座位
    public TicketsListResp.ResultBean ticketsBean;

    @NotNull
    @Override
    public String toString() {
        // Null fields print as a named placeholder such as seats = null, except activity, which
        // prints as plain null.
        return "\n{" +
                activity + "\n,"  +
                (info == null ? "info = null" : info) + "\n,"  +
                (term == null ? "term = null" : term) + "\n,"  +
                (seats == null ? "seats = null" : seats) + "\n,"  +
                (seat == null ? "seat = null" : seat) + "\n,"  +
                (ticketsBean == null ? "ticketsBean = null" : ticketsBean) +
                '}';
    }
}
