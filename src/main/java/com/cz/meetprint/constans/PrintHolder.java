/*
 * Process-wide singleton that holds one PrintBean for the printing flow. Each setter writes one
 * field of that bean and each getter reads it back, so any screen that calls getInstance sees
 * values set by earlier screens. setPrintBean swaps in a whole new bean, which drops every field
 * set before.
 */
package com.cz.meetprint.constans;

import com.cz.meetprint.bean.net.ActivityDetailsBean;
import com.cz.meetprint.bean.net.ActivityTermBean;
import com.cz.meetprint.bean.net.PrintBean;
import com.cz.meetprint.bean.net.SeatBean;
import com.cz.meetprint.bean.net.SeatsBean;
import com.cz.meetprint.bean.net.TicketItemBean;
import com.cz.meetprint.resp.TicketsListResp;

import java.util.ArrayList;
import java.util.List;

/**
 * printing holder
 *
 */
public class PrintHolder {
    /**
     * instance
     */
    private static volatile PrintHolder mInstance;
    /**
     * Starts as an empty PrintBean so the field setters work before any setPrintBean call.
     */
    private PrintBean printBean = new PrintBean();

    /**
     * getInstance
     *
     * @return Instance
     */
    public static PrintHolder getInstance() {
        // Double-checked locking: the unlocked check skips synchronisation once the instance
        // exists, and the volatile field makes the published instance visible to other threads.
        if (mInstance == null) {
            synchronized (PrintHolder.class) {
                if (mInstance == null) {
                    mInstance = new PrintHolder();
                }
            }
        }
        return mInstance;
    }

    private PrintHolder() {
    }

    public void setActivity(ActivityDetailsBean.Activity activity) {
        this.printBean.activity = activity;
    }

    public ActivityDetailsBean.Activity getActivity() {
        return this.printBean.activity;
    }

    /**
     * There is no matching getter; the list is read through getPrintBean().info.
     */
    public void setInfo(ArrayList<TicketItemBean.Info> info) {
        printBean.info = info;
    }

    public void setTerm(ActivityTermBean bean) {

        printBean.term = bean;
    }

    public ActivityTermBean getActivityTerm() {

        return printBean.term;
    }

    public List<SeatsBean> getSeats() {
        return printBean.seats;
    }

    public void setSeats(List<SeatsBean> seats) {
        printBean.seats = seats;
    }

    public SeatBean getSeat() {
        return printBean.seat;
    }

    public void setSeat(SeatBean seat) {
        printBean.seat = seat;
    }

    public PrintBean getPrintBean() {
        return printBean;
    }

    /**
     * Replaces the whole holder state. Callers that kept the old bean from getPrintBean still hold
     * the old object and will not see later setter calls.
     */
    public void setPrintBean(PrintBean printBean) {
        this.printBean = printBean;
    }

    public TicketsListResp.ResultBean getTicketsBean() {
        return printBean.ticketsBean;
    }

    public void setTicketsBean(TicketsListResp.ResultBean ticketsBean) {
        this.printBean.ticketsBean = ticketsBean;
    }
}
