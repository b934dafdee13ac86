/*
 * Tests of badge label printing. Printing a paid ticket from PrintActivity's list on a
 * TSC-language PrinterStandIn connected in slot 0 yields an exact TSPL command list, a
 * PRINT_TICKET request and the used state. An ESC printer gets a toast and no label. The third
 * test calls getLabel directly and edits the printSettings held in PrintHolder to show what slots
 * p1 to p4 print. fields decodes the label bytes and keeps only the variable lines. The printer
 * field comes from AppTestBase.
 */
package com.cz.meetprint;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cz.meetprint.bean.net.ActivityDetailsBean;
import com.cz.meetprint.bean.net.TicketItemBean;
import com.cz.meetprint.constans.PrintHolder;
import com.cz.meetprint.new_view.CheckSceneActivity;
import com.cz.meetprint.ui.adapter.TicketListAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import stubs.printer.PrinterStandIn;
import stubs.server.TicketService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7: print a badge label, and the label rules of PrintActivity.getLabel. */
public class PrintLabelTest extends AppTestBase {

    private static final String MAC = "00:11:22:AA:BB:07";
    /**
     * Expected times are formatted with this pattern in the JVM's default zone, the same way the
     * label's time text is matched.
     */
    private static final String TIME = "yyyy年MM月dd日 HH:mm";
    @Test
    public void printsTheBadgeOfAPaidTicketOnTheConnectedPrinter() {
        // 王伟 (880101, VIP嘉宾席), 王艳 (880109, 普通席), 王艳 (880123); the second row is printed
        RecyclerView rows = openPrintAndSearch("2025长三角数字经济峰会", "主论坛 · 3月15日上午", "王", 3);
        // With no printer connected yet, the print button opens ScanConActivity instead of
        // printing.
        rows.getChildAt(1).findViewById(R.id.print_btn).performClick();
        assertEquals(ScanConActivity.class.getName(), awaitStarted().getComponent().getClassName());

        connect(PrinterStandIn.Language.TSC);
        // Once a printer is connected, tapping the row prints ticket 880109 and marks it with
        // PRINT_TICKET.
        rows.getChildAt(1).findViewById(R.id.cover_ll).performClick();
        waitUntil(() -> printer.labelCount() == 1);
        assertEquals("880109", server.lastRequestTo(TicketService.PRINT_TICKET).field("ticketId"));
        assertEquals(Arrays.asList("SIZE 80 mm,50 mm", "GAP 2 mm,0 mm", "DIRECTION 0,0", "SET RESPONSE ON",
                "REFERENCE 0,0", "DENSITY 4", "SET TEAR ON", "CLS",
                "TEXT 32,48,\"TSS24.BF2\",0,2,2,\"王艳\"",
                "TEXT 320,48,\"TSS24.BF2\",0,2,2,\"普通席\"",
                "TEXT 32,140,\"TSS24.BF2\",0,1,1,\"2025长三角数字经\"",
                "TEXT 32,170,\"TSS24.BF2\",0,1,1,\"济峰会\"",
                "TEXT 32,296,\"TSS24.BF2\",0,1,1,\"" + new SimpleDateFormat(TIME).format(new Date(1742000400000L)) + "\"",
                "QRCODE 320,118,M,8,A,0,\"MPWTG9ACM3\"",
                "PRINT 1,1", "SOUND 2,100"), printer.lines());
        // The row shows the used state only after the list reflects the print.
        waitUntil(() -> "已使用".equals(text(rows.getChildAt(1), R.id.type_btn)));
    }

    @Test
    public void aPrinterSpeakingAnotherLanguageGetsNoLabel() {
        RecyclerView rows = openPrintAndSearch("2025长三角数字经济峰会", "主论坛 · 3月15日上午", "王伟", 1);
        // An ESC printer makes the print button toast str_choice_printer_command, and no label
        // reaches the printer.
        connect(PrinterStandIn.Language.ESC);
        rows.getChildAt(0).findViewById(R.id.print_btn).performClick();
        awaitToast(RuntimeEnvironment.getApplication().getString(R.string.str_choice_printer_command));
        assertEquals(0, printer.labelCount());
    }

    @Test
    public void labelFieldsFollowThePrintSettings() {
        // 1202: p1 amount, p2 form-child_name, p3 signinAt. Mobile 1 lists the term: 刘芳 (乐乐, not
        // signed in), 陈晓燕 (成人票, not signed in), 周建华 (880144, 豆豆, signed in at 1742605800000), ...
        RecyclerView rows = openPrintAndSearch("春季亲子手工市集", "3月22日 上午场", "1", 5);
        // The list's context is the PrintActivity, whose getLabel is called directly.
        PrintActivity print = (PrintActivity) rows.getContext();
        TicketItemBean ticket = ((TicketListAdapter) rows.getAdapter()).getItem(2);
        ActivityDetailsBean.PrintSettings settings = PrintHolder.getInstance().getActivity().settings.printSettings;
        // Amount 12000 gives "120元", the child_name form field gives "豆豆", and signinAt gives that
        // ticket's sign-in time; the name line is cut off by fields.
        assertEquals(Arrays.asList(
                "TEXT 320,48,\"TSS24.BF2\",0,2,2,\"120元\"",
                "TEXT 32,140,\"TSS24.BF2\",0,1,1,\"豆豆\"",
                "TEXT 32,296,\"TSS24.BF2\",0,1,1,\"" + new SimpleDateFormat(TIME).format(new Date(1742605800000L)) + "\"",
                "QRCODE 320,118,M,8,A,0,\"MP5ZFNVA5C\""), fields(print.getLabel(ticket, "MP5ZFNVA5C")));

        // 金额按元取整；form- 也按 label 匹配，没有匹配就不打；p2 每 10 个字符一行；p4 不是 qrcode 不打二维码
        ticket.setAmount(1999);
        // A form- setting also matches by label, so 孩子姓名 gives 豆豆 again. form-school matches
        // nothing and its time line disappears; 1999 divided down to whole yuan gives 19元.
        settings.p2 = "form-孩子姓名";
        settings.p3 = "form-school";
        assertEquals(Arrays.asList(
                "TEXT 320,48,\"TSS24.BF2\",0,2,2,\"19元\"",
                "TEXT 32,140,\"TSS24.BF2\",0,1,1,\"豆豆\"",
                "QRCODE 320,118,M,8,A,0,\"MP5ZFNVA5C\""), fields(print.getLabel(ticket, "MP5ZFNVA5C")));
        // 陈晓燕's own seat; not signed in yet, so the print time
        settings.p1 = "seat";
        // The 25-character title wraps at ten characters into lines at 140, 170 and 200 with 10,
        // 10 and 5 characters. An empty p4 drops the QR code.
        settings.p2 = "title";
        settings.p3 = "signinAt";
        settings.p4 = "";
        PrintHolder.getInstance().getActivity().title = "春季亲子手工市集·第三届城市家庭创意手作嘉年华开幕";
        // Taken before and compared again after getLabel, so the check still passes if the minute
        // changes in between.
        String before = new SimpleDateFormat(TIME).format(new Date());
        // Item 1 has not signed in, so the signinAt slot falls back to the current print time.
        List<String> label = fields(print.getLabel(((TicketListAdapter) rows.getAdapter()).getItem(1), "MPFBCMBKWK"));
        assertEquals(Arrays.asList(
                "TEXT 320,48,\"TSS24.BF2\",0,2,2,\"成人票\"",
                "TEXT 32,140,\"TSS24.BF2\",0,1,1,\"春季亲子手工市集·第\"",
                "TEXT 32,170,\"TSS24.BF2\",0,1,1,\"三届城市家庭创意手作\"",
                "TEXT 32,200,\"TSS24.BF2\",0,1,1,\"嘉年华开幕\""), label.subList(0, 4));
        String printed = label.get(4).replace("TEXT 32,296,\"TSS24.BF2\",0,1,1,", "");
        assertTrue(printed.equals("\"" + before + "\"") || printed.equals("\"" + new SimpleDateFormat(TIME).format(new Date()) + "\""));
    }

    /**
     * Logs in, chooses the activity and term on CheckSceneActivity (J4), opens PrintActivity by
     * onSignInByPhoneNum and searches the name (J5); returns the ticket list.
     */
    private static RecyclerView openPrintAndSearch(String activity, String term, String key, int found) {
        // The Intent from sign_in_phone_btn carries the chosen term, which the search needs.
        chooseTerm(R.id.activity_tv, activity, term).findViewById(R.id.sign_in_phone_btn).performClick();
        Intent intent = awaitStarted();
        PrintActivity print = start(PrintActivity.class, intent);
        search(print, key, found);
        RecyclerView rows = print.findViewById(R.id.rv);
        waitUntil(() -> rows.getChildCount() > 0);
        return rows;
    }

    /** A TSC (or ESC) printer connected in slot 0 the way ScanConActivity connects it. */
    private void connect(PrinterStandIn.Language language) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        printer = new PrinterStandIn(MAC, PrinterStandIn.DEFAULT_NAME, language);
        new DeviceConnFactoryManager.Build().setId(0).setConnMethod(DeviceConnFactoryManager.CONN_METHOD.BLUETOOTH)
                .setMacAddress(MAC).build().openPort();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The label's TSPL lines from the name on, leaving out the fixed set-up and the print/sound lines. */
    private static List<String> fields(Vector<Byte> label) {
        // The Vector holds boxed bytes, so each one is copied into a byte array before decoding.
        byte[] bytes = new byte[label.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = label.get(i);
        }
        List<String> lines = new ArrayList<>(Arrays.asList(new String(bytes, Charset.forName("GB18030")).split("\r\n")));
        // The +2 skips CLS and the name line right after it, so the list starts at the p1 line.
        // The -2 drops the PRINT and SOUND lines.
        return lines.subList(lines.indexOf("CLS") + 2, lines.size() - 2);
    }
}
