/*
 * Lists the tickets of one activity term, lets the user search them by phone number or name, and
 * prints a label for a selected ticket or signs it in. Searches and page loads go through
 * getNetData to the presenter, with the filters, a page marker and a count flag kept in fields.
 * Each page handed to onTicketsSuccess has its seats matched against PrintHolder and then replaces
 * or extends the list. Printing first checks the printer connection on a pool thread, then
 * requests a code, and onGetCodeSuccess builds a TSC label whose fields follow the activity's
 * print settings. Pool tasks report back through mHandler, and search keys persist as a JSON list
 * under "search_key" that is shown as tappable tags.
 */
package com.cz.meetprint;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cz.meetprint.bean.net.ActivityDetailsBean;
import com.cz.meetprint.bean.net.PrintBean;
import com.cz.meetprint.bean.net.SeatBean;
import com.cz.meetprint.bean.net.SeatsBean;
import com.cz.meetprint.bean.net.TicketItemBean;
import com.cz.meetprint.constans.PrintHolder;
import com.cz.meetprint.gprinter.PrinterCommand;
import com.cz.meetprint.gprinter.ThreadPool;
import com.cz.meetprint.gprinter.Utils;
import com.cz.meetprint.presenter.TicketsPresenter;
import com.cz.meetprint.presenter.TicketsView;
import com.cz.meetprint.resp.SuccessResp;
import com.cz.meetprint.resp.TicketsListResp;
import com.cz.meetprint.ui.adapter.TicketListAdapter;
import com.cz.meetprint.ui.base.BaseActivity;
import com.cz.meetprint.utils.CommonToast;
import com.cz.meetprint.utils.CommonUtils;
import com.cz.meetprint.utils.DateUtil;
import com.cz.meetprint.utils.JudgeUtils;
import com.cz.meetprint.utils.LogUtil;
import com.cz.meetprint.widget.FlowLayout;
import com.cz.meetprint.widget.dialog.CommomDialog;
import com.google.gson.Gson;
import com.gprinter.command.EscCommand;
import com.gprinter.command.LabelCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Also the load-more listener of its own adapter, so reaching the list end calls
 * onLoadMoreRequested, which fetches the next page with the stored marker.
 */
public class PrintActivity extends BaseActivity<TicketsPresenter> implements TicketsView, BaseQuickAdapter.RequestLoadMoreListener {


    /**
     * Intent extra keys: the first four are read when the screen is set up, and VALUE_DECODE and
     * VALUE_PHONE_NUM prefill the code and mobile filters.
     */
    public static final String ACTIVITYID = "activityId";
    public static final String ACTIVITYTITLE = "activityTitle";
    public static final String TERMID = "termId";
    public static final String STARTAT = "startAt";
    public static final String VALUE_DECODE = "valueDecode";
    public static final String VALUE_PHONE_NUM = "phoneNum";
    /**
     * What-codes for mHandler; the tasks in checkPrintStatus and labelPrint post them and
     * handleMessage acts on each.
     */
    private static final int CONN_PRINTER = 0x12;
    private static final int CONN_SUCCESS = 21;
    private static final int NOTIFY_ITEM = 24;
    private static final int PRINTER_COMMAND_ERROR = 8;
    @BindView(R.id.cancle_iv)
    ImageView cancleIv;
    private String activityId;
    private String termId;
    /**
     * Filters sent with every fetch: a numeric key goes to mobile and any other key to name, while
     * marker is the paging cursor from the last reply, empty meaning the first page.
     */
    private String scode = "";
    private String mobile = "";
    private String name = "";
    private String marker = "";
    /**
     * Page size passed with each fetch.
     */
    private int limit = 30;
    /**
     * Sent with each fetch; when false, onTicketsSuccess also stores the page list on the result
     * via setItems. A new search sets it true, and at start it is true only when a phone number
     * extra is given and no code extra is.
     */
    private boolean countTotal = true;
    private TicketListAdapter adapter;
    @BindView(R.id.no_data_iv)
    ImageView noDataIv;
    @BindView(R.id.search_et)
    EditText searchEt;
    @BindView(R.id.cancle_tv)
    TextView cancleTv;
    @BindView(R.id.title_rl)
    LinearLayout titleRl;
    @BindView(R.id.fl_tag)
    FlowLayout flowLayout;
    @BindView(R.id.v_search_history)
    LinearLayout vSearchHistory;
    @BindView(R.id.del_tv)
    TextView delTv;
    @BindView(R.id.rv)
    RecyclerView rv;

    /**
     * Set by checkPrintStatus and labelPrint and stopped in onDestroy.
     */
    ThreadPool threadPool;
    @BindView(R.id.swip_refresh)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Built on the main thread with no looper argument, so handleMessage runs there even when the
     * message comes from a pool task.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CONN_SUCCESS:
                    //连接成功
                    getNetPrintCode(adapter.getItem(currentPosition), true);
                    break;
                case PRINTER_COMMAND_ERROR:
                    Utils.toast(PrintActivity.this, getString(R.string.str_choice_printer_command));
                    break;
                case CONN_PRINTER:
                    // No connected printer: open the connection screen instead of printing.
                    jumpToScan();
                    break;
                case NOTIFY_ITEM: {
                    // Posted by labelPrint after the label bytes are sent; marks the row with
                    // state 2, the same value the sign-in path sets.
                    int position = (Integer) msg.obj;
                    adapter.getData().get(position).setState(2);
                    adapter.notifyItemChanged(position);
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Ticket of the last code request, read back by onGetCodeSuccess to build the label.
     */
    private TicketItemBean ticketItemBean;
    /**
     * Row of the last print or sign-in tap; the handler, onGetCodeSuccess and labelPrint read it,
     * so it must be set before checkPrintStatus or getNetPrintCode is called.
     */
    private int currentPosition;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_refresh_rv);
        // Binds the @BindView fields that the setup methods and listeners below use.
        ButterKnife.bind(this);
    }

    /**
     * Saves the ticket for onGetCodeSuccess and requests its code; shouldPrint is passed through,
     * so the reply either prints a label or only marks a sign-in.
     */
    private void getNetPrintCode(TicketItemBean item, boolean shouldPrint) {
        ticketItemBean = item;
        mPresenter.postPrintTicket(ticketItemBean.getId(), shouldPrint);
    }

    private void jumpToScan() {
        Intent intent = new Intent(this, ScanConActivity.class);
        startActivity(intent);
    }

    @Override
    protected void setupViews() {

        activityId = getIntent().getStringExtra(ACTIVITYID);
        termId = getIntent().getStringExtra(TERMID);
        // startAt is 0 when the extra is missing.
        startAt = getIntent().getLongExtra(STARTAT, 0);
        //状态栏高度
        int statusBarHeight = getResources().getDimensionPixelSize(R.dimen.spacing_large);
        // The platform status bar height is used when its resource id is above 0, else
        // spacing_large; it becomes the top padding of the custom title row that replaces the
        // hidden title bar.
        int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightId);
        }
        titleRl.setPadding(getResources().getDimensionPixelSize(R.dimen.spacing_small), statusBarHeight, 0, getResources().getDimensionPixelSize(R.dimen.spacing_smallest));
        hideTitleBar();

        initRvView();
        initEvent();
        // Rebuilds the history tags from the stored JSON list, one tag per key in stored order,
        // oldest first; a missing or empty list leaves no tags.
        flowLayout.removeAllViews();
        String searchKeyJson = CommonUtils.getSysMap(this, "search_key");
        List<String> searchKeyList = new Gson().fromJson(searchKeyJson, ArrayList.class);
        if (searchKeyList != null && searchKeyList.size() > 0) {
            List<String> searchKeys = new ArrayList<>(searchKeyList);
            for (int i = 0; i < searchKeys.size(); i++) {
                TextView textView = (TextView) LayoutInflater.from(this)
                        .inflate(R.layout.item_flow_tag, flowLayout, false);
                textView.setText(searchKeys.get(i));
                flowLayout.addView(textView);
                textView.setTag(searchKeys.get(i));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a history tag fetches by its key, without clearing the earlier
                        // results, code or page marker, and without updating the stored history.
                        String item = (String) v.getTag();
                        if (JudgeUtils.isNumeric(item)) {
                            mobile = item;
                        } else {
                            name = item;
                        }
                        searchEt.setText(item);
                        getNetData();
                        hideSoftInput();
                    }
                });

            }
        }


    }


    private void initEvent() {
        // Only afterTextChanged does work: the clear icon is shown while the box holds text.
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                cancleIv.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);

            }
        });


        cancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel text closes the screen.
                finish();
            }
        });
        cancleIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the box hides the icon through the watcher above; filters and rows stay
                // as they are.
                searchEt.setText("");
            }
        });
        delTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empties the stored history and removes the tags.
                CommonUtils.addSysMap("search_key", "");
                flowLayout.removeAllViews();
            }
        });

        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 当按了搜索之后关闭软键盘

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = searchEt.getText().toString();
                    // An empty search shows a hint and is consumed, leaving rows and filters
                    // untouched.
                    if (TextUtils.isEmpty(key)) {

                        CommonToast.showToast(getString(R.string.please_input_search_hint));

                        return true;
                    }

                    // A new search starts over: rows, code, both key fields and the marker are
                    // cleared and totals are counted again, so page one is not mixed with earlier
                    // results.
                    adapter.setNewData(null);
                    adapter.notifyDataSetChanged();

                    scode = "";
                    mobile = "";
                    name = "";
                    marker = "";
                    countTotal = true;
                    // A key that JudgeUtils.isNumeric accepts filters by mobile, any other by
                    // name.
                    if (JudgeUtils.isNumeric(key)) {
                        mobile = key;
                    } else {
                        name = key;
                    }

                    // Appends the key to the stored history; repeats are not removed, so searching
                    // the same key twice stores it twice.
                    String searchKeyJson = CommonUtils.getSysMap(PrintActivity.this, "search_key");
                    List<String> searchKeyList = new Gson().fromJson(searchKeyJson, ArrayList.class);

                    List<String> searchKeys;
                    if (searchKeyList != null && searchKeyList.size() > 0) {
                        searchKeys = new ArrayList<>(searchKeyList);

                    } else {
                        searchKeys = new ArrayList<>();
                    }
                    // At 10 or more stored keys, the oldest (first) one is dropped before the new
                    // key is appended, so the ten newest keys are kept.
                    if (searchKeys.size() >= 10) {
                        searchKeys.remove(0);
                    }
                    searchKeys.add(key);
                    CommonUtils.addSysMap("search_key", new Gson().toJson(searchKeys));


                    // Fetches page one, since the marker is empty, then hides the keyboard;
                    // returning true consumes the search action.
                    getNetData();

                    hideSoftInput();
                    return true;
                }

                // Other editor actions fall through to default handling.
                return false;

            }

        });


    }

    private void initRvView() {

        // Pull-to-refresh re-reads the box: marker back to page one and the key split again into
        // mobile or name, while scode and countTotal are kept, so a code passed at start still
        // filters. onTicketsSuccess sees the refreshing state and replaces rows instead of
        // appending.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                marker = "";
                mobile = "";
                name = "";
                String key = searchEt.getText().toString();
                if (!TextUtils.isEmpty(key)) {
                    if (JudgeUtils.isNumeric(key)) {
                        mobile = key;
                    } else {
                        name = key;
                    }
                }
                getNetData();
            }
        });

        // The adapter gets this activity as load-more listener on rv and the title extra for its
        // rows.
        adapter = new TicketListAdapter();
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, rv);
        adapter.setTitle(getIntent().getStringExtra(ACTIVITYTITLE));

        adapter.setIOnPrintListener(new TicketListAdapter.IOnPrintListener() {
            @Override
            public void onPrint(int position) {


                // Only rows with pay state 3 may print; others get the payment dialog.
                if (adapter.getData().get(position).getPayState() != 3) {
                    showRestMoeny();
                    return;
                }
                // Saved before the asynchronous check because the handler reads it back.
                currentPosition = position;
                checkPrintStatus();
            }

            @Override
            public void onSignIn(int position) {
                if (adapter.getData().get(position).getPayState() != 3) {


                    showRestMoeny();
                    return;
                }
                currentPosition = position;
                // Sign-in skips the printer check and requests the code with printing off;
                // onGetCodeSuccess then marks the row.
                getNetPrintCode(adapter.getItem(currentPosition), false);

            }

            private void showRestMoeny() {
                // On confirm, drops all rows and the marker and fetches page one again with the
                // same filters, so changed pay states show up.
                new CommomDialog(PrintActivity.this, R.style.dialog, getString(R.string.rest_money_problem), getString(R.string.has_paied), new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            adapter.getData().clear();
                            adapter.notifyDataSetChanged();
                            marker = "";
                            getNetData();
                            dialog.dismiss();
                        }
                    }
                })
                        .setTitle(getString(R.string.please_comfrim_rest_money))
                        .show();

            }
        });


        // Prefills the filters from the extras; either may be null, which getNetData sends as
        // empty.
        mobile = getIntent().getStringExtra(VALUE_PHONE_NUM);
        scode = getIntent().getStringExtra(VALUE_DECODE);

        // Example: a phone extra without a code sets countTotal true but fetches nothing here; a
        // code extra sets it false and loads page one at once.
        countTotal = TextUtils.isEmpty(mobile) ? false : true;

        if (!TextUtils.isEmpty(scode)) {
            countTotal = false;
            getNetData();

        }
    }


    /**
     * Builds the command bytes for one 80 by 50 label: the name large at top left, the three
     * configured fields, a QR code of content when p4 is qrcode, then one copy and a beep. Runs on
     * the pool thread from labelPrint and reads the print settings from PrintHolder, which must
     * already hold a PrintBean with activity settings.
     */
    public Vector<Byte> getLabel(TicketItemBean ticketItemBean, String content) {
        LabelCommand tsc = new LabelCommand();
//        设置标签尺寸
        tsc.addSize(80, 50);
//        设置标签间隙
        tsc.addGap(2);
//        设置打印方向
        tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
//        开启带Response的打印，用于连续打印
        tsc.addQueryPrinterStatus(LabelCommand.RESPONSE_MODE.ON);
//        设置原点坐标
        tsc.addReference(0, 0);
//        设置打印浓度
        tsc.addDensity(LabelCommand.DENSITY.DNESITY4);
//        撕纸模式开启
        tsc.addTear(EscCommand.ENABLE.ON);
//        清除打印缓冲区
        tsc.addCls();
//        绘制简体中文
        String name = ticketItemBean.getName();
        // An empty name is skipped; the other fields have their own slots.
        if (!TextUtils.isEmpty(name)) {
            tsc.addText(32, 48, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_2, LabelCommand.FONTMUL.MUL_2, name);
        }

        // Slots p1 to p3 each name a value source; sortPrint resolves it and printP places it by
        // slot.
        PrintBean printBean = PrintHolder.getInstance().getPrintBean();
        ActivityDetailsBean.PrintSettings printSettings = printBean.activity.settings.printSettings;
        sortPrint(tsc, "p1", printSettings.p1, ticketItemBean, printBean);
        sortPrint(tsc, "p2", printSettings.p2, ticketItemBean, printBean);
        sortPrint(tsc, "p3", printSettings.p3, ticketItemBean, printBean);

//        绘制二维码
        if ("qrcode".equals(printSettings.p4)) {
            // QR code on the right below p1, holding the code text from the reply, cell size 8,
            // error level M.
            tsc.addQRCode(320, 118, LabelCommand.EEC.LEVEL_M, 8, LabelCommand.ROTATION.ROTATION_0, content);
        }
//        打印标签
        tsc.addPrint(1, 1);
//        打印标签后 蜂鸣器响

        tsc.addSound(2, 100);
        return tsc.getCommand();
    }

    // 根据配置的字段取值，并打印到对应位置
    private void sortPrint(LabelCommand tsc, String p, String pKey, TicketItemBean ticketItemBean, PrintBean printBean) {
        // pKey picks the source: seat title, activity title, term start, sign-in time or amount.
        // An unknown key leaves pValue null, so nothing is printed unless it starts with form-.
        String pValue = null;
        if ("seat".equals(pKey)) {
            pValue = ticketItemBean.getSeat().getTitle();
        } else if ("title".equals(pKey)) {
            pValue = PrintHolder.getInstance().getActivity().title;
        } else if ("startTime".equals(pKey)) {
            pValue = DateUtil.long2str(printBean.term.getStartAt(), "yyyy年MM月dd日 HH:mm");
        } else if ("signinAt".equals(pKey)) {
            // A ticket not yet signed in gets the current time, so the label shows when it was
            // printed.
            long signinAt = ticketItemBean.getSigninAt() == 0 ? System.currentTimeMillis() : ticketItemBean.getSigninAt();
            pValue = DateUtil.long2str(signinAt, "yyyy年MM月dd日 HH:mm");
        } else if ("amount".equals(pKey)) {
            // Integer division by 100: 1999 prints as 19元 and 500 as 5元.
            int payAmount = ticketItemBean.getAmount() / 100;
            pValue = payAmount + "元";
        }

        // A form key names a submitted field: form-company matches an info entry whose key or
        // label is company and prints its first value; with no match the slot stays blank.
        if (pKey.startsWith("form-")) {
            pValue = pKey.replace("form-", "");
            ArrayList<TicketItemBean.Info> infoList = ticketItemBean.getInfoList();
            if (infoList != null && !infoList.isEmpty()) {
                for (TicketItemBean.Info info : infoList) {
                    if (!pValue.equals(info.key) && !pValue.equals(info.label)) {
                        continue;
                    }
                    pValue = info.values[0];
                    printP(tsc, p, pValue);
                    return;
                }
            }
        } else if (!TextUtils.isEmpty(pValue)) {
            printP(tsc, p, pValue);
        }
    }

    /**
     * Places a value by slot: p1 doubled at (320,48) beside the name, p2 wrapped from y 140, p3
     * normal size at (32,296); any other slot name prints nothing.
     */
    private void printP(LabelCommand tsc, String p, String pValue) {
        if ("p1".equals(p)) {
            tsc.addText(320, 48, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_2, LabelCommand.FONTMUL.MUL_2, pValue);
        } else if ("p2".equals(p)) {
            printP2(tsc, pValue);
        } else if ("p3".equals(p)) {
            tsc.addText(32, 296, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, pValue);
        }
    }

    // 每10个字符一行
    private void printP2(LabelCommand tsc, String p2) {
        List<String> lines = new ArrayList<>();
        float length = p2.length();
        // Steps i through 10, 20, and so on while i is below length plus 10, the last chunk taking
        // the rest. Example: 25 chars give 0-10, 10-20 and 20-25; 10 chars give one line; an empty
        // value gives none.
        for (float i = 10.0F; i < length + 10.0F; i += 10.0F) {
            if (length / i <= 1.0F) {
                lines.add(p2.substring((int) (i - 10.0F)));
            } else {
                lines.add(p2.substring((int) (i - 10.0F), (int) i));
            }
        }
        for (int j = 0; j < lines.size(); j++) {
            // Lines stack 30 units apart, so three lines sit at y 140, 170 and 200.
            tsc.addText(32, 140 + j * 30, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, lines.get(j));
        }
    }

    @Override
    protected TicketsPresenter createPresenter() {
        return new TicketsPresenter(this);
    }

    @Override
    public void onTicketsSuccess(TicketsListResp ticketsListResp) {

        LogUtil.e("PrintActivity", "【onTicketsSuccess】ticketsList:" + ticketsListResp.toString());
        TicketsListResp.ResultBean ticketsBean = ticketsListResp.getResult();
        List<TicketItemBean> ticketsList = ticketsBean.getList();
        if (ticketsList != null && !ticketsList.isEmpty()) {
            PrintHolder.getInstance().setTicketsBean(ticketsBean);
            // Each ticket keeps its own info and sign-in time, and its seat by id, which its row
            // and its label show.
            for (TicketItemBean ticketItemBean : ticketsList) {
                int searchId = ticketItemBean.getSeat().getId();
                // The seat from PrintHolder's seat list with the same id is preferred for its title
                // and price. If no id matches, the ticket's own seat is kept.
                for (SeatsBean entry : PrintHolder.getInstance().getSeats()) {

                    if (searchId == entry.getId()) {
                        ticketItemBean.setSeat(new SeatBean(entry.getId(), entry.getTitle(), entry.getPrice()));
                        break;
                    }
                }
            }
        }
        LogUtil.e("PrintActivity", "【onTicketsSuccess】【门票信息】PrintBean：" + PrintHolder.getInstance().getPrintBean().toString());

        // Without totals, the page list is also stored on the result through setItems.
        if (!countTotal) {
            ticketsBean.setItems(ticketsList);
        }
        // A pull-to-refresh reply stops the spinner and replaces the rows; any other reply is
        // appended, which for a new search lands on the list cleared before the fetch.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
            adapter.setNewData(ticketsList);
        } else {
            adapter.addData(ticketsList);
        }

        // Load-more is re-enabled while more pages exist; otherwise the adapter shows its end
        // state.
        if (ticketsBean.isHasMore()) {
            adapter.loadMoreComplete();
            adapter.setEnableLoadMore(true);
        } else {
            adapter.loadMoreEnd();
        }

        // The next fetch continues from this marker; null is stored as empty.
        marker = ticketsBean.getMarker();
        marker = marker == null ? "" : marker;
        // The no-data image and toast follow the total row count, not just this page.
        noDataIv.setVisibility(adapter.getData().size() == 0 ? View.VISIBLE : View.GONE);
        if (adapter.getData().size() == 0) {
            CommonToast.showToast("暂未搜索到信息，请检查后重试");
        }

    }

    @Override
    public void onGetCodeSuccess(SuccessResp successResp, boolean shouldPrint) {
        // shouldPrint comes from getNetPrintCode: true prints a label with the returned code for
        // the saved ticket and row, false marks the row with state 2 at once.
        if (shouldPrint) {
            labelPrint(ticketItemBean, successResp.getResult(), currentPosition);
        } else {
            adapter.getData().get(currentPosition).setState(2);
            adapter.notifyItemChanged(currentPosition);
            CommonToast.showToast("签到成功");
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Next page with the current filters and marker.
        getNetData();

    }

    private void getNetData() {
        // Every fetch hides the history panel; a null scode or mobile is sent as an empty string.
        vSearchHistory.setVisibility(View.GONE);
        mPresenter.postTickets(activityId, termId, scode == null ? "" : scode, mobile == null ? "" : mobile, name, marker, limit, countTotal);
    }


    /**
     * Checks the printer as a serial task on the pool, off the main thread, and passes the result
     * to mHandler: connected goes on to the code request, not connected opens the scan screen.
     */
    public void checkPrintStatus() {


        threadPool = ThreadPool.getInstantiation();
        threadPool.addSerialTask(new Runnable() {
            @Override
            public void run() {
                // The manager at index id must exist and report connected.
                if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null
                        && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getConnState()) {

                    mHandler.obtainMessage(CONN_SUCCESS).sendToTarget();

                } else {
                    mHandler.obtainMessage(CONN_PRINTER).sendToTarget();

                }
            }
        });
    }

    /**
     * Index into the connection managers array; nothing here changes it from 0.
     */
    int id = 0;
    private long startAt;

    /**
     * Checks the connection again on the pool thread after the code reply. Only a printer in TSC
     * mode gets the label; any other mode gets an error toast, and no connection opens the scan
     * screen.
     */
    public void labelPrint(TicketItemBean ticketItemBean, String content, int currentPosition) {
        threadPool = ThreadPool.getInstantiation();
        threadPool.addSerialTask(new Runnable() {

            @Override
            public void run() {
                if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null
                        && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getConnState()) {
                    if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getCurrentPrinterCommand() == PrinterCommand.TSC) {
                        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].sendDataImmediately(getLabel(ticketItemBean, content));
                        // The row is marked on the main thread through the handler, using the
                        // position given when the task was queued.
                        Message message = new Message();
                        message.what = NOTIFY_ITEM;
                        message.obj = currentPosition;
                        mHandler.sendMessage(message);

                    } else {
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    }
                } else {
                    mHandler.obtainMessage(CONN_PRINTER).sendToTarget();
                }
            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the pool held from the last check or print; if neither ran, the field is null and
        // nothing is stopped.
        if (threadPool != null) {
            threadPool.stopThreadPool();
        }
    }
}
