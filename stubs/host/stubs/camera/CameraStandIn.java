/*
 * Stand-in for the phone's back camera looking at a QR code, built on Robolectric's ShadowCamera:
 * it hands the preview callback the app set on its open Camera a preview frame in the camera's
 * NV21 format (luminance plane, then neutral chroma) holding a QR code made with zxing core from a
 * given text. Frames are delivered on the calling thread, as
 * ShadowCamera does; the app decodes them on its own thread, so a test then idles the main looper
 * until the result has arrived.
 */
package stubs.camera;

import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public final class CameraStandIn {

    /** Luminance of the paper and of the printed modules. */
    private static final byte WHITE = (byte) 235;
    private static final byte BLACK = (byte) 16;
    /** Chroma of a grey picture. */
    private static final byte NEUTRAL = (byte) 128;
    /** Quiet zone around a code, in modules. */
    private static final int QUIET_ZONE = 4;

    private final Camera camera;

    public CameraStandIn(Camera camera) {
        this.camera = camera;
    }

    /**
     * The camera a fragment of the activity has open (the field of type Camera it holds).
     */
    public static CameraStandIn of(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            for (Class<?> c = fragment.getClass(); c != null && c != Fragment.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.getType() != Camera.class) {
                        continue;
                    }
                    field.setAccessible(true);
                    try {
                        Camera camera = (Camera) field.get(fragment);
                        if (camera != null) {
                            return new CameraStandIn(camera);
                        }
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        throw new IllegalStateException("no fragment of " + activity + " has a camera open");
    }

    /** The camera sees a QR code holding text ("" gives a code holding empty text). */
    public void showQrCode(String text) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(qrFrame(text, size.width, size.height));
    }

    /** A NV21 frame of width x height, all paper. */
    public static byte[] blankFrame(int width, int height) {
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, WHITE);
        Arrays.fill(frame, width * height, frame.length, NEUTRAL);
        return frame;
    }

    /** A NV21 frame of width x height with a QR code of text in the middle. */
    public static byte[] qrFrame(String text, int width, int height) {
        boolean[][] modules = modules(text);
        int side = modules.length;
        int codeSize = Math.min(width, height) * 3 / 4;
        int scale = Math.max(1, codeSize / side);
        int left = (width - side * scale) / 2;
        int top = (height - side * scale) / 2;
        byte[] frame = blankFrame(width, height);
        for (int my = 0; my < side; my++) {
            for (int mx = 0; mx < side; mx++) {
                if (!modules[my][mx]) {
                    continue;
                }
                for (int y = top + my * scale; y < top + (my + 1) * scale; y++) {
                    for (int x = left + mx * scale; x < left + (mx + 1) * scale; x++) {
                        frame[y * width + x] = BLACK;
                    }
                }
            }
        }
        return frame;
    }

    /**
     * The dark modules of the code with its quiet zone. QRCodeWriter refuses empty text, so a code
     * holding empty text comes straight from its Encoder.
     */
    private static boolean[][] modules(String text) {
        try {
            if (text.isEmpty()) {
                ByteMatrix matrix = Encoder.encode(text, ErrorCorrectionLevel.M).getMatrix();
                int side = matrix.getWidth() + 2 * QUIET_ZONE;
                boolean[][] modules = new boolean[side][side];
                for (int y = 0; y < matrix.getHeight(); y++) {
                    for (int x = 0; x < matrix.getWidth(); x++) {
                        modules[y + QUIET_ZONE][x + QUIET_ZONE] = matrix.get(x, y) == 1;
                    }
                }
                return modules;
            }
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
            hints.put(EncodeHintType.MARGIN, QUIET_ZONE);
            // Size 0: one pixel per module.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0, hints);
            int side = matrix.getWidth();
            boolean[][] modules = new boolean[side][side];
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    modules[y][x] = matrix.get(x, y);
                }
            }
            return modules;
        } catch (WriterException e) {
            throw new IllegalArgumentException("cannot encode " + text, e);
        }
    }
}
