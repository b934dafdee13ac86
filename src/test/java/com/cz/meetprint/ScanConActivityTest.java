/*
 * Tests of printer binding in ScanConActivity, using Robolectric's Bluetooth shadows and a
 * PrinterStandIn. The first test binds from CheckSceneActivity: found broadcasts discovered
 * devices, the ThreadPool is held so the connecting spinner can be seen, and the screen is
 * reopened with the bound MAC to disconnect. The second covers a failed connection dialog and the
 * enable-Bluetooth request being refused or accepted. openScan checks the MAC_ADDRESS extra only
 * when one is expected.
 */
package com.cz.meetprint;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cz.meetprint.gprinter.ThreadPool;
import com.cz.meetprint.new_view.CheckSceneActivity;
import com.cz.meetprint.widget.dialog.CommomDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

import stubs.printer.PrinterStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8: bind a printer. */
public class ScanConActivityTest extends AppTestBase {

    private static final String MAC = "00:11:22:AA:BB:01";
    @Test
    public void bindsAPrinterFromCheckSceneAndUnbindsIt() {
        login();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        printer = new PrinterStandIn(MAC);
        // Built through ActivityController rather than start so the test can pause and resume the
        // scene around the scan screen.
        ActivityController<CheckSceneActivity> scene = Robolectric.buildActivity(CheckSceneActivity.class).setup();
        TextView bindState = scene.get().findViewById(R.id.bind_state_tv);
        // The bind state appears asynchronously and reads "未连接" while no printer is connected.
        waitUntil(() -> bindState.getVisibility() == View.VISIBLE);
        assertEquals("未连接", bindState.getText().toString());

        ScanConActivity scan = openScan(scene.get(), null);
        found(scan, "00:11:22:AA:BB:02", "Printer_B");
        found(scan, "00:11:22:AA:BB:03", null);
        RecyclerView rows = scan.findViewById(R.id.rv);
        waitUntil(() -> rows.getChildCount() == 2);
        assertEquals(PrinterStandIn.DEFAULT_NAME, text(rows.getChildAt(0), R.id.name_tv));
        assertEquals("Printer_B", text(rows.getChildAt(1), R.id.name_tv));

        scene.pause();
        // 连接排在线程池里：先占住线程池，看到转圈再放行
        CountDownLatch poolBusy = new CountDownLatch(1);
        // A serial task that waits on the latch keeps the pool busy, so the connection queued by
        // the click below cannot run yet.
        ThreadPool.getInstantiation().addSerialTask(() -> {
            try {
                poolBusy.await();
            } catch (InterruptedException ignored) {
            }
        });
        rows.getChildAt(0).performClick();
        // Idling the main looper lets the row show its spinner while the connection is still held
        // back.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.loading_progress).getVisibility());
        // Releasing the latch lets the connection run; success toasts and finishes the scan
        // screen.
        poolBusy.countDown();
        awaitToast("连接成功,请使用打印机");
        assertTrue(scan.isFinishing());
        scene.resume();
        // Resuming the scene refreshes the bind state, which hides once a printer is connected.
        waitUntil(() -> bindState.getVisibility() == View.GONE);

        // 已连接的打印机列为已连接，点它断开
        ScanConActivity again = openScan(scene.get(), MAC);
        RecyclerView rows2 = again.findViewById(R.id.rv);
        waitUntil(() -> rows2.getChildCount() == 1);
        assertEquals("已连接", text(rows2.getChildAt(0), R.id.status_tv));
        rows2.getChildAt(0).performClick();
        assertEquals("成功断开连接", toast());
        waitUntil(printer::isClosedByApp);
    }

    @Test
    public void failedConnectionShowsDialogAndRefusedBluetoothClosesTheScreen() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ScanConActivity scan = start(ScanConActivity.class);
        found(scan, "00:11:22:AA:BB:09", "Nobody");
        RecyclerView rows = scan.findViewById(R.id.rv);
        waitUntil(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CommomDialog);
        assertEquals("连接不成功", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.commom_dialog_title));

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // With Bluetooth off the screen asks for ACTION_REQUEST_ENABLE, and a RESULT_CANCELED
        // answer finishes it.
        ScanConActivity off = start(ScanConActivity.class);
        ShadowActivity.IntentForResult request = shadowOf(off).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        shadowOf(off).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(off.isFinishing());

        // agreeing to enable it starts discovery again, which found nothing while it was off
        ScanConActivity agreed = start(ScanConActivity.class);
        // Discovery is cancelled first, so isDiscovering can only be true if the RESULT_OK answer
        // starts it again.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.cancelDiscovery();
        shadowOf(adapter).setEnabled(true);
        shadowOf(agreed).receiveResult(shadowOf(agreed).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(adapter.isDiscovering());
    }

    /** Taps the bind button and starts the screen it asks for. */
    private static ScanConActivity openScan(CheckSceneActivity scene, String macAddress) {
        // Only called on a started scene, because the button's Intent is read back through
        // awaitStarted.
        scene.findViewById(R.id.bind_printer_btn).performClick();
        Intent intent = awaitStarted();
        assertEquals(ScanConActivity.class.getName(), intent.getComponent().getClassName());
        if (macAddress != null) {
            assertEquals(macAddress, intent.getStringExtra(ScanConActivity.MAC_ADDRESS));
        }
        return start(ScanConActivity.class, intent);
    }

    /** Discovery reports a device that is not bonded. */
    private static void found(Activity activity, String address, String name) {
        // A shadow device is sent in an ACTION_FOUND broadcast, the way a discovery result
        // arrives; a null name is allowed.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
