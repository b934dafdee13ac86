package com.cz.meetprint.bean.net;

import com.cz.meetprint.resp.ActivityTermsResp;
import com.cz.meetprint.resp.ResponseInfo;

import java.util.List;

/**
 * 活动详情（activity 接口，withTerms=true 时带场次）
 */
public class ActivityDetailsBean extends ResponseInfo {

    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private Activity activity;
        private ActivityTermsResp.ResultBean terms;

        public Activity getActivity() {
            return activity;
        }

        public ActivityTermsResp.ResultBean getTerms() {
            return terms;
        }
    }

    /**
     * 活动：标题、座位列表和打印设置
     */
    public static class Activity {
        public String id;
        public String title;
        public List<SeatsBean> seats;
        public Settings settings;

        @Override
        public String toString() {
            return "Activity{" +
                    "title='" + title + '\'' +
                    ", seats=" + seats +
                    ", settings=" + settings +
                    '}';
        }
    }

    public static class Settings {
        public PrintSettings printSettings;

        @Override
        public String toString() {
            return "Settings{" +
                    "printSettings=" + printSettings +
                    '}';
        }
    }

    /**
     * 标签打印设置：p1..p3 为各位置打印的字段（seat、title、startTime、signinAt、amount、form-xxx），
     * p4 为 "qrcode" 时打印二维码
     */
    public static class PrintSettings {
        public String p1;
        public String p2;
        public String p3;
        public String p4;

        @Override
        public String toString() {
            return "PrintSettings{" +
                    "p1='" + p1 + '\'' +
                    ", p2='" + p2 + '\'' +
                    ", p3='" + p3 + '\'' +
                    ", p4='" + p4 + '\'' +
                    '}';
        }
    }
}
