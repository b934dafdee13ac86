/*
 * Stand-in for the data behind the app's ticket service (https://api.ticketservice.example/1/),
 * which can't be reached here. Part of a small local replacement of that service
 * (TicketServiceServer): these classes hold what it loads from stubs/host-data/ticket-service.json
 * (accounts, activities with seats, print settings and terms, tickets, the latest app release).
 * Gson fills the public fields by name; the server changes tickets in memory while it runs.
 */
package stubs.server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * 票务服务的数据集
 */
public class TicketServiceData {

    public List<Account> accounts = new ArrayList<>();
    public List<Activity> activities = new ArrayList<>();
    public List<Ticket> tickets = new ArrayList<>();
    public AppRelease app;

    /**
     * Reads the data file (UTF-8 JSON). Lists missing from the file become empty lists.
     */
    public static TicketServiceData load(Path file) throws IOException {
        TicketServiceData data;
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, TicketServiceData.class);
        }
        if (data == null) {
            throw new IOException("empty data file: " + file);
        }
        if (data.accounts == null) data.accounts = new ArrayList<>();
        if (data.activities == null) data.activities = new ArrayList<>();
        if (data.tickets == null) data.tickets = new ArrayList<>();
        for (Activity activity : data.activities) {
            if (activity.seats == null) activity.seats = new ArrayList<>();
            if (activity.terms == null) activity.terms = new ArrayList<>();
            if (activity.printSettings == null) activity.printSettings = new PrintSettings();
        }
        for (Ticket ticket : data.tickets) {
            if (ticket.info == null) ticket.info = new ArrayList<>();
        }
        return data;
    }

    /** 后台账号 */
    public static class Account {
        public String username;
        public String password;
        public int adminId;
        public int shopId;
        public String name;
    }

    /** 活动 */
    public static class Activity {
        public String id;
        public int shopId;
        public String title;
        /** An http(s) URL, or a path this server serves (made absolute in replies). */
        public String img;
        /** 2 = 进行中, 3 = 已结束 (the app asks for state 2). */
        public int state;
        public List<Seat> seats = new ArrayList<>();
        public PrintSettings printSettings = new PrintSettings();
        public List<Term> terms = new ArrayList<>();
    }

    /** 座位（票种），price in cents */
    public static class Seat {
        public int id;
        public String title;
        public int price;
    }

    /** 标签打印设置：p1..p3 name a field (seat, title, startTime, signinAt, amount, form-KEY), p4 "qrcode" or empty */
    public static class PrintSettings {
        public String p1 = "";
        public String p2 = "";
        public String p3 = "";
        public String p4 = "";
    }

    /** 场次；id is a numeric string, startAt epoch millis */
    public static class Term {
        public String id;
        public String title;
        public long startAt;
    }

    /** 门票 */
    public static class Ticket {
        public String id;
        public String activityId;
        public String termId;
        public String name;
        public String mobile;
        /** 签到码 (the code in the attendee's QR, and what print_ticket returns) */
        public String secret;
        public int seatId;
        /** paid amount in cents */
        public int amount;
        /** 3 = 已支付, 1 = 未支付 */
        public int payState;
        /** 1 = 未使用, 2 = 已使用 (signed in) */
        public int state;
        public long signinAt;
        public long applyAt;
        public String avatar;
        public List<InfoField> info = new ArrayList<>();
    }

    /** 报名表单字段 */
    public static class InfoField {
        public String key;
        public String label;
        public List<String> values = new ArrayList<>();
    }

    /** 最新的 App 版本 */
    public static class AppRelease {
        public String appId;
        public String version;
        /** Items separated by the full-width "；", as the app's upgrade dialog splits them. */
        public String releaseNotes;
        public int force;
        /** Path of the APK under this server's root, e.g. download/app-release.apk. */
        public String apkPath;
        /** Size in bytes of the generated APK payload. */
        public int apkSize;
    }
}
