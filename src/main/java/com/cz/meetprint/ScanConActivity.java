/*
 * Finds Bluetooth printers, lists them, and connects to or disconnects from the one the user taps.
 * Paired devices are added first, then unpaired ones as discovery reports them; both go through
 * addSearchedData, which fills the list behind the adapter and the keyword view. A tap starts a
 * connection through DeviceConnFactoryManager slot id on the ThreadPool, and the outcome comes
 * back as a broadcast to receiver, which updates the row and closes the screen on success.
 * isConnecting and currentRadarScanBean are shared by the tap handler, addSearchedData and both
 * receivers, which are registered in onCreate and unregistered in onDestroy.
 */
package com.cz.meetprint;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.cz.meetprint.bean.ui.RadarScanBean;
import com.cz.meetprint.gprinter.ThreadPool;
import com.cz.meetprint.ui.adapter.ScanListAdapter;
import com.cz.meetprint.ui.base.BaseActivity;
import com.cz.meetprint.utils.CommonToast;
import com.cz.meetprint.widget.dialog.CommomDialog;
import com.cz.meetprint.widget.radar_view.RadarViewGroup;
import com.cz.meetprint.widget.scan_radar_view.RandomTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 扫描打印机
 */
public class ScanConActivity extends BaseActivity implements RadarViewGroup.IRadarClickListener {
    /**
     * Intent extra holding the address of the printer already in use; a device reported with this
     * address is shown as connected.
     */
    public static final String MAC_ADDRESS = "mac_address";
    // 蓝牙请求码
    public static final int REQUEST_ENABLE_BT = 2;
    @BindView(R.id.rv)
    RecyclerView deviceListRv;
    @BindView(R.id.random_textview)
    RandomTextView randomTextView;

    /**
     * Every reported device, keyed 0, 1, 2 and so on in arrival order; its size sets the
     * placeholder name and the distance of the next bean.
     */
    private SparseArray<RadarScanBean> mDatas = new SparseArray<>();
    /**
     * Rows shown by the adapter: only named devices, at most one per address.
     */
    private List<RadarScanBean> scanList = new ArrayList<>();
    private ScanListAdapter scanListAdapter;
    /**
     * True from a tap until a disconnected, connected or failed broadcast arrives; while it is
     * set, taps on any row are ignored.
     */
    private boolean isConnecting = false;
    /**
     * Row of the printer that is connected or being connected, or null.
     */
    private RadarScanBean currentRadarScanBean;

    String macAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any device is added so that addSearchedData can mark the printer already in
        // use.
        macAddress = getIntent().getStringExtra(MAC_ADDRESS);
        setContentView(R.layout.activity_scan_connet);
        registerBroadcast();
        initBroadcast();
    }

    @Override
    protected void setupViews() {
        setTitle(getString(R.string.scan_print));
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        initRvView();
        initBluetooth();
        // Discovery is started here even while the enable request is still pending;
        // onActivityResult starts it again once Bluetooth is on.
        discoveryDevice();
    }

    private void initRvView() {
        deviceListRv.setLayoutManager(new LinearLayoutManager(this));
        scanListAdapter = new ScanListAdapter();
        deviceListRv.setAdapter(scanListAdapter);
        scanListAdapter.setNewData(scanList);
        scanListAdapter.setIOnItemListener(new ScanListAdapter.IOnItemListener() {
            @Override
            public void onPrint(int position) {
                RadarScanBean radarScanBean = scanListAdapter.getData().get(position);
                // Rows use type 1 for not connected and 2 for connected. A tap on an unconnected
                // row with nothing pending starts a connection; the previous row is reset to 1
                // first, since connectBluetooth closes its port.
                if (!isConnecting && radarScanBean.getIsConnectedType() != 2) {
                    if (currentRadarScanBean != null) {
                        currentRadarScanBean.setIsConnectedType(1);
                    }
                    isConnecting = true;
                    radarScanBean.setConnecting(true);
                    scanListAdapter.notifyDataSetChanged();
                    connectBluetooth(radarScanBean.getAddressId());
                    currentRadarScanBean = radarScanBean;
                } else if (!isConnecting && radarScanBean.getIsConnectedType() == 2) {
                    closePort();
                    radarScanBean.setIsConnectedType(1);
                    scanListAdapter.notifyDataSetChanged();
                    currentRadarScanBean = null;
                    CommonToast.showToast("成功断开连接");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                // Paired printers are listed and discovery runs again only once Bluetooth is on;
                // refusing to enable it closes the screen.
                if (resultCode == RESULT_OK) {
                    getDeviceList();
                    discoveryDevice();
                } else {
                    Toast.makeText(this, "蓝牙没有开启", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private BluetoothAdapter mBluetoothAdapter;

    private void initBluetooth() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter only a toast is shown; the screen stays open and discoveryDevice
        // returns early.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "设备不支持蓝牙！", Toast.LENGTH_SHORT).show();
        } else {
            if (!mBluetoothAdapter.isEnabled()) {
                // With Bluetooth off, the paired list is filled later, from onActivityResult, once
                // the user enables it.
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            } else {
                getDeviceList();
            }
        }
    }

    private void discoveryDevice() {
        setProgressBarIndeterminateVisibility(true);
        // 设备不支持蓝牙时无法搜索
        if (mBluetoothAdapter == null) {
            return;
        }
        // A call made while a scan is running restarts that scan.
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        mBluetoothAdapter.startDiscovery();
    }

    protected void getDeviceList() {
        // 寻找已配对设备
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                addSearchedData(device, true);
            }
        }
    }

    private void addSearchedData(BluetoothDevice device, boolean isPaired) {
        // A new bean is built on every call, even for an address that is already listed.
        RadarScanBean scanBean = new RadarScanBean();
        scanBean.setAddressId(device.getAddress());
        String deviceName = device.getName();
        // Unnamed devices get a placeholder name, but the name check below keeps them out of
        // scanList.
        scanBean.setName(TextUtils.isEmpty(deviceName) ? "未知设备" + mDatas.size() + "1" : deviceName);
        // Distance grows with every report, counting duplicates and unnamed devices: the first
        // report gets 10, the third gets 30.
        scanBean.setDistance((mDatas.size() + 1) * 10);
        scanBean.setIsConnectedType(1);
        // When no address was passed, macAddress is null and equals simply returns false.
        if (device.getAddress().equals(macAddress)) {
            scanBean.setIsConnectedType(2);
            currentRadarScanBean = scanBean;
        }
        // Appending at key size keeps the keys dense and ascending.
        mDatas.append(mDatas.size(), scanBean);
        if (!TextUtils.isEmpty(deviceName)) {
            boolean isExist = false;
            if ((scanList != null && scanList.size() > 0)) {
                for (RadarScanBean bean : scanList) {
                    if (bean.getAddressId().equals(scanBean.getAddressId())) {
                        isExist = true;
                        // A device reported again keeps its listed row as the connected one.
                        if (currentRadarScanBean == scanBean) currentRadarScanBean = bean;
                        break;
                    }
                }

                // A new address is appended, the list is refreshed, and a keyword is added to the
                // random text view.
                if (!isExist) {
                    scanList.add(scanBean);
                    scanListAdapter.notifyDataSetChanged();
                    randomTextView.addKeyWord((scanList.size()) + "a+1");
                    randomTextView.show();
                }
            } else {
                // The first named device skips the duplicate scan because the list is still empty.
                scanList.add(scanBean);
                scanListAdapter.notifyDataSetChanged();
                randomTextView.addKeyWord((scanList.size()) + "a+1");
                randomTextView.show();
            }


        }
    }

    /**
     * No action is taken on radar clicks.
     */
    @Override
    public void onRadarItemClick(int position) {
    }

    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        // Found devices, the end of discovery and adapter state changes all arrive at
        // mFindBlueToothReceiver.
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mFindBlueToothReceiver, filter);
    }

    private final BroadcastReceiver mFindBlueToothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // 搜索到的设备，只添加未配对的
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bonded devices were already added by getDeviceList, so only unbonded ones are
                // added here.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    addSearchedData(device, false);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
                    .equals(action)) {

            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing extra yields Integer.MIN_VALUE, which matches no state, so nothing
                // happens.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
                // Turning Bluetooth off while this screen is open closes the screen.
                if (blueState == BluetoothAdapter.STATE_OFF) {
                    Toast.makeText(ScanConActivity.this, "蓝牙关闭", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter keeps scanning after the activity is gone unless discovery is cancelled;
        // threadPool is null unless a connection was started.
        if (mBluetoothAdapter != null)
            mBluetoothAdapter.cancelDiscovery();
        if (mFindBlueToothReceiver != null)
            unregisterReceiver(mFindBlueToothReceiver);
        if (receiver != null)
            unregisterReceiver(receiver);
        if (threadPool != null)
            threadPool.stopThreadPool();
    }

    private void closePort() {
        // Works on the manager in slot id. The reader is cancelled before the port is closed, and
        // mPort is nulled so a repeated call does nothing.
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].mPort != null) {
            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].reader.cancel();
            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].mPort.closePort();
            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].mPort = null;
        }
    }


    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case DeviceConnFactoryManager.ACTION_CONN_STATE: {
                    int state = intent.getIntExtra(DeviceConnFactoryManager.STATE, -1);
                    int deviceId = intent.getIntExtra(DeviceConnFactoryManager.DEVICE_ID, -1);
                    switch (state) {
                        // 连接断开
                        case DeviceConnFactoryManager.CONN_STATE_DISCONNECT:
                            // A lost connection only clears the pending flag; the row keeps its
                            // type.
                            isConnecting = false;
                            Log.e("printdev", "connection is lost deviceId = " + deviceId);
                            break;
                        // 连接成功
                        case DeviceConnFactoryManager.CONN_STATE_CONNECTED: {
                            // Success marks the current row as connected (type 2), then closes
                            // this screen.
                            isConnecting = false;
                            if (currentRadarScanBean != null) {
                                currentRadarScanBean.setConnecting(false);
                                currentRadarScanBean.setIsConnectedType(2);
                                scanListAdapter.notifyDataSetChanged();
                            }
                            CommonToast.showToast("连接成功,请使用打印机");
                            Log.e("printdev", "connection is connected");
                            finish();
                        }
                        break;
                        // 连接失败
                        case DeviceConnFactoryManager.CONN_STATE_FAILED:
                            // Failure clears the row's connecting state but leaves its type
                            // unchanged, then explains likely causes in a dialog with its cancel
                            // button hidden.
                            isConnecting = false;
                            if (currentRadarScanBean != null) {
                                currentRadarScanBean.setConnecting(false);
                                scanListAdapter.notifyDataSetChanged();
                            }
                            new CommomDialog(context, R.style.dialog, "请确认蓝牙已打开而且在通信范围内，并且此设备未被其他手机连接", new CommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        dialog.dismiss();
                                    }
                                }
                            }).setTitle("连接不成功").setPositiveButton("我知道了").setCancelVisibility(View.GONE).show();
                            Log.e("printdev", "connection is failed");
                            break;
                        // 连接中
                        case DeviceConnFactoryManager.CONN_STATE_CONNECTING:
                            Log.e("printdev", "connection is connecting");
                            break;
                        default:
                            break;
                    }
                }
                break;
                // Registered in initBroadcast, but no action is taken on it.
                case "action_query_printer_state":
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Slot of DeviceConnFactoryManager used by both connectBluetooth and closePort; it stays 0.
     */
    private int id = 0;
    /**
     * Set only when a connection is started; onDestroy stops it if set.
     */
    private ThreadPool threadPool;
    public void connectBluetooth(String macAddress) {
        // Any earlier port in this slot is closed before the new manager is built for the same
        // slot.
        closePort();
        new DeviceConnFactoryManager.Build()
                .setId(id)
                .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.BLUETOOTH)
                .setMacAddress(macAddress)
                .build();
        threadPool = ThreadPool.getInstantiation();
        // openPort is queued on the pool rather than run here; its outcome reaches receiver as an
        // ACTION_CONN_STATE broadcast.
        threadPool.addSerialTask(new Runnable() {
            @Override
            public void run() {
                DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].openPort();
            }
        });
    }

    private void initBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_query_printer_state");
        filter.addAction(DeviceConnFactoryManager.ACTION_CONN_STATE);
        registerReceiver(receiver, filter);
    }
}
