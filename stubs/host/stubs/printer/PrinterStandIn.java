/*
 * Stand-in for the Bluetooth label printer the app prints badges on (a plain TSC printer speaking
 * TSPL), built on Robolectric's Bluetooth shadows. Given a MAC address it appears as a bonded
 * device, takes the RFCOMM socket the app will connect through (Robolectric hands out one socket
 * for the whole test), reads on its own thread everything the app writes (the shadow's pipes hold
 * 1024 bytes, so it always drains them), answers the TSC status query ESC ! ? with the status byte
 * 0x00 (ready), and shows what it received as TSPL lines decoded from GB18030. Made with
 * Language.ESC it acts as an ESC/POS receipt printer instead: it stays silent on ESC ! ? (to
 * ESC/POS that is a print-mode command) and answers the real-time status query DLE EOT 1.
 *
 * Tests: create it before the app connects; in tearDown call DeviceConnFactoryManager.closeAllPort()
 * first, then stop(), so the app does not see the printer vanish after the test.
 */
package stubs.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public final class PrinterStandIn {

    /** The command language the stand-in speaks. */
    public enum Language {
        TSC,
        ESC
    }

    public static final String DEFAULT_NAME = "Printer_TSC";

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final Charset GB18030 = Charset.forName("GB18030");
    /** TSPL immediate status query and its "ready" answer. */
    private static final byte[] TSC_STATUS_QUERY = {0x1B, 0x21, 0x3F};
    private static final byte TSC_STATUS_READY = 0x00;
    /** ESC/POS real-time printer status query; the answer has bits 1 and 4 set (online, no error). */
    private static final byte[] ESC_STATUS_QUERY = {0x10, 0x04, 0x01};
    private static final byte ESC_STATUS_ONLINE = 0x16;

    private final Language language;
    private final ShadowBluetoothSocket shadowSocket;
    private final Thread thread;
    private volatile boolean running = true;

    /** Everything received except status queries. */
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();
    /** Bytes that may be the start of a status query. */
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private boolean appClosed;

    /** A TSC printer named "Printer_TSC". */
    public PrinterStandIn(String macAddress) {
        this(macAddress, DEFAULT_NAME, Language.TSC);
    }

    public PrinterStandIn(String macAddress, String name, Language language) {
        if (!BluetoothAdapter.checkBluetoothAddress(macAddress)) {
            throw new IllegalArgumentException("not a Bluetooth address (upper case hex): " + macAddress);
        }
        this.language = language;

        BluetoothDevice device = ShadowBluetoothDevice.newInstance(macAddress);
        ShadowBluetoothDevice shadowDevice = shadowOf(device);
        shadowDevice.setName(name);
        shadowDevice.setBondState(BluetoothDevice.BOND_BONDED);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bonded = new HashSet<>();
        Set<BluetoothDevice> already = adapter.getBondedDevices();
        if (already != null) {
            bonded.addAll(already);
        }
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);

        BluetoothSocket socket;
        try {
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        shadowSocket = shadowOf(socket);

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "printer-stand-in-" + macAddress);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Reads what the app writes until stopped. The thread stays alive the whole time: the pipes
     * count a connection as broken once the thread that last wrote into them has ended.
     */
    private void serve() {
        PipedInputStream sink = shadowSocket.getOutputStreamSink();
        byte[] buffer = new byte[1024];
        while (running) {
            int n;
            try {
                n = sink.read(buffer);
            } catch (InterruptedIOException e) {
                continue;
            } catch (IOException e) {
                // "Write end dead": the app thread that wrote last has ended; wait for the next.
                pause(10);
                continue;
            }
            if (n < 0) {
                synchronized (this) {
                    appClosed = true;
                }
                while (running) {
                    pause(50);
                }
                break;
            }
            for (int i = 0; i < n; i++) {
                take(buffer[i]);
            }
        }
    }

    private void take(byte b) {
        byte[] answer = null;
        synchronized (this) {
            pending.write(b);
            while (pending.size() > 0) {
                byte[] p = pending.toByteArray();
                if (isPrefix(p, TSC_STATUS_QUERY) || isPrefix(p, ESC_STATUS_QUERY)) {
                    if (Arrays.equals(p, TSC_STATUS_QUERY)) {
                        pending.reset();
                        if (language == Language.TSC) {
                            answer = new byte[]{TSC_STATUS_READY};
                        }
                    } else if (Arrays.equals(p, ESC_STATUS_QUERY)) {
                        pending.reset();
                        if (language == Language.ESC) {
                            answer = new byte[]{ESC_STATUS_ONLINE};
                        }
                    }
                    break;
                }
                // Not a query after all: the first byte is data, the rest may start one.
                data.write(p[0]);
                pending.reset();
                pending.write(p, 1, p.length - 1);
            }
        }
        if (answer != null) {
            send(answer);
        }
    }

    private static boolean isPrefix(byte[] p, byte[] query) {
        if (p.length > query.length) {
            return false;
        }
        for (int i = 0; i < p.length; i++) {
            if (p[i] != query[i]) {
                return false;
            }
        }
        return true;
    }

    private void send(byte[] answer) {
        PipedOutputStream feeder = shadowSocket.getInputStreamFeeder();
        try {
            feeder.write(answer);
            feeder.flush();
        } catch (IOException e) {
            // The app closed its side or its reading thread has ended: nobody hears the answer.
        }
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
            // stop() interrupts; the loop checks running
        }
    }

    /** What was received, as TSPL lines (GB18030, split at CR LF). */
    public synchronized List<String> lines() {
        List<String> lines = new ArrayList<>();
        String text = new String(data.toByteArray(), GB18030);
        for (String line : text.split("\r\n")) {
            if (!line.isEmpty()) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** How many labels were printed: PRINT commands received. */
    public synchronized int labelCount() {
        int count = 0;
        for (String line : lines()) {
            if (line.startsWith("PRINT ")) {
                count++;
            }
        }
        return count;
    }

    /** True once the app has closed its side of the connection. */
    public synchronized boolean isClosedByApp() {
        return appClosed;
    }

    /** Ends the stand-in's thread. */
    public void stop() throws InterruptedException {
        running = false;
        thread.interrupt();
        thread.join(5000);
    }
}
