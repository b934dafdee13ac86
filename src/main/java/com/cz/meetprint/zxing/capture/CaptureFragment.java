/*
 * Shows a camera preview on a SurfaceView and scans preview frames for QR codes. The camera opens
 * in onResume and closes in onPause, and the surface may appear before or after the camera opens,
 * so both openCamera and surfaceCreated attach the display. onPreviewFrame hands a frame to a
 * HandlerThread only while the state field is STATE_PREVIEW; decode reports back to the
 * main-thread handler, which moves the state along and, on success, calls the host's callback.
 * Timed autofocus runs only when continuous focus is not available.
 */
package com.cz.meetprint.zxing.capture;

import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.cz.meetprint.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 二维码扫描：显示相机预览，在后台线程解码预览帧，把识别出的文字交给宿主 Activity
 * （HandleDecodeCallback.sendResult，主线程）。
 * <p>
 * After a result no more frames are decoded until the handler of getHandler() receives a message
 * with what == R.id.restart_preview. The decoded text is handed on as it is, so a code holding
 * empty text arrives as "".
 */
public class CaptureFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = CaptureFragment.class.getSimpleName();

    public interface HandleDecodeCallback {
        void sendResult(String result);
    }

    /**
     * Codes sent from the decode thread to handler; R.id.restart_preview is a separate code that
     * resumes scanning.
     */
    private static final int MSG_DECODE_SUCCEEDED = 1;
    private static final int MSG_DECODE_FAILED = 2;
    /**
     * Delay between autofocus cycles when continuous focus is unavailable.
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 2000;

    /** 等待下一帧 */
    private static final int STATE_PREVIEW = 0;
    /** 一帧正在解码 */
    private static final int STATE_DECODING = 1;
    /** 已得到结果，暂停解码 */
    private static final int STATE_DONE = 2;

    /**
     * Read and written on the main thread only (onPreviewFrame, handler, openCamera); the decode
     * thread never touches it.
     */
    private int state = STATE_PREVIEW;
    private Camera camera;
    private Camera.Size previewSize;
    private boolean hasSurface;
    private SurfaceHolder surfaceHolder;
    private HandleDecodeCallback callback;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * Filled in onCreate and afterwards only read by decode on the decode thread.
     */
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DECODE_SUCCEEDED) {
                // Scanning stops even when callback is null, so a result that arrives after detach
                // is dropped yet still pauses decoding.
                state = STATE_DONE;
                if (callback != null) {
                    callback.sendResult((String) msg.obj);
                }
            } else if (msg.what == MSG_DECODE_FAILED) {
                // A failure that arrives while the state is STATE_DONE leaves it unchanged, so a
                // stale report cannot restart scanning after a result.
                if (state == STATE_DECODING) {
                    state = STATE_PREVIEW;
                }
            } else if (msg.what == R.id.restart_preview) {
                state = STATE_PREVIEW;
            }
        }
    };

    /**
     * Every focus completion schedules the next run on the main handler, forming a loop that
     * closeCamera ends by removing the pending task and nulling camera.
     */
    private final Runnable autoFocusTask = new Runnable() {
        @Override
        public void run() {
            if (camera != null) {
                try {
                    camera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera focused) {
                            // 只为仍在使用的相机继续对焦
                            if (focused == camera) {
                                handler.postDelayed(autoFocusTask, AUTO_FOCUS_INTERVAL_MS);
                            }
                        }
                    });
                } catch (RuntimeException e) {
                    Log.e(TAG, "autoFocus failed", e);
                }
            }
        }
    };

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement HandleDecodeCallback to receive results; otherwise callback
        // stays null and results are dropped.
        if (context instanceof HandleDecodeCallback) {
            callback = (HandleDecodeCallback) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TRY_HARDER makes the reader spend more effort per frame in exchange for better
        // recognition.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // Made in onCreate and quit in onDestroy, so the decode thread outlives the camera across
        // pause and resume.
        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        SurfaceView surfaceView = new SurfaceView(inflater.getContext());
        surfaceHolder = surfaceView.getHolder();
        // The callbacks keep hasSurface current so openCamera knows whether a display can be
        // attached yet.
        surfaceHolder.addCallback(this);
        return surfaceView;
    }

    @Override
    public void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    public void onPause() {
        // The camera is released on every pause and opened again in onResume.
        closeCamera();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Drops pending results and autofocus runs so none fire after destruction.
        handler.removeCallbacksAndMessages(null);
        if (decodeThread != null) {
            // quit discards queued decode tasks, and a null decodeHandler makes onPreviewFrame
            // ignore later frames.
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            // Camera.open() with no argument opens the first back-facing camera and returns null
            // when there is none.
            camera = Camera.open();
            if (camera == null) {
                Log.e(TAG, "no back-facing camera");
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            boolean continuousFocus = focusModes != null
                    && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            if (continuousFocus) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // Read back from the camera because decode must use the frame size the camera actually
            // delivers.
            previewSize = camera.getParameters().getPreviewSize();
            // 竖屏显示
            camera.setDisplayOrientation(90);
            camera.setPreviewCallback(this);
            // The display may come later (surfaceCreated): Camera allows setting it once while
            // the preview runs.
            if (hasSurface) {
                camera.setPreviewDisplay(surfaceHolder);
            }
            camera.startPreview();
            // A leftover STATE_DECODING is reset so frames from the new preview are accepted;
            // STATE_DONE is kept, so a reopened camera stays paused after a result.
            if (state == STATE_DECODING) {
                state = STATE_PREVIEW;
            }
            // Timed autofocus starts only when continuous focus was not set and FOCUS_MODE_AUTO is
            // supported; in any other case the camera's own focus mode is left as is.
            if (!continuousFocus && focusModes != null
                    && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                autoFocusTask.run();
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "open camera failed", e);
            // Releases whatever was opened and nulls camera, so the next onResume can try again.
            closeCamera();
        }
    }

    private void closeCamera() {
        // With the task removed and camera null, a late onAutoFocus for the old camera fails the
        // identity check and does not reschedule.
        handler.removeCallbacks(autoFocusTask);
        if (camera != null) {
            // Cleared before stopPreview and release so no frame is delivered for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // When the camera is not open yet, the flag alone is set and openCamera attaches the
        // display later.
        if (!hasSurface) {
            hasSurface = true;
            if (camera != null) {
                try {
                    camera.setPreviewDisplay(holder);
                } catch (IOException e) {
                    Log.e(TAG, "setPreviewDisplay failed", e);
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // After this, an openCamera call skips setPreviewDisplay until surfaceCreated runs again.
        hasSurface = false;
    }

    /**
     * Frames arrive on the main thread; one at a time goes to the decode thread.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Skips frames while a decode is running or a result is held, and before the decode thread
        // or preview size exists.
        if (state != STATE_PREVIEW || decodeHandler == null || previewSize == null || data == null) {
            return;
        }
        // Set before posting so frames arriving during this decode are skipped.
        state = STATE_DECODING;
        // Copied now so the posted task uses the size in force when this frame arrived.
        final int width = previewSize.width;
        final int height = previewSize.height;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                decode(data, width, height);
            }
        });
    }

    /**
     * NV21 preview frame: its first width x height bytes are the luminance plane.
     */
    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // The whole frame is the scan area with no crop; a 640x480 frame reads its first
            // 307200 bytes as luminance.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    0, 0, width, height, false);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            result = new QRCodeReader().decode(bitmap, hints);
        } catch (ReaderException | IllegalArgumentException e) {
            // 这一帧里没有可识别的二维码
        }
        if (result != null) {
            // Results go through the main-thread handler so state and callback are touched only on
            // the main thread.
            handler.obtainMessage(MSG_DECODE_SUCCEEDED, result.getText()).sendToTarget();
        } else {
            // Sent for every frame without a code, which lets onPreviewFrame accept the next
            // frame.
            handler.obtainMessage(MSG_DECODE_FAILED).sendToTarget();
        }
    }
}
