/*
 * Drives barcode scanning as a small state machine spread over two threads. The constructor
 * configures the reader, starts the decode thread and the preview, and asks for the first frame.
 * The camera hands each frame to the decode thread's handler, and decode posts success or failure
 * back to this handler. handleMessage then either reports the result or requests one more frame.
 * The state field gates every restart, so the loop only resumes after a success has been handled.
 * quitSynchronously ends the loop by stopping the preview, joining the decode thread and dropping
 * queued messages.
 */
package com.brareza.Zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.brareza.Zxing.CaptureActivity;
import com.brareza.Zxing.camera.CameraManager;
import com.eltevel.xoom.android.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs the scan loop of CaptureActivity on its main thread: each preview frame is decoded on a
 * decode thread; a miss asks for the next frame, a hit goes to handleDecode and the loop waits
 * for requestAgainPreview.
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * PREVIEW means a frame is requested or being decoded, SUCCESS means the loop is paused after
     * a result, and DONE blocks both restarts and failure handling after quit.
     */
    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final CaptureActivity activity;
    /**
     * Touched only by decode after construction, and reset after every frame.
     */
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();
    /**
     * A looper of its own keeps the slow decoding off the thread this handler runs on.
     */
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    private State state;

    public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
        // A null or empty format list narrows decoding to QR codes only.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<BarcodeFormat>();
            decodeFormats.add(BarcodeFormat.QR_CODE);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        // The charset hint is set only when a character set is given; otherwise the reader picks
        // its own.
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        multiFormatReader.setHints(hints);
        // The thread must be started first, because getLooper returns null for a thread that is
        // not running.
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                // arg1 and arg2 carry the preview width and height set by requestPreviewFrame.
                if (message.what == R.id.decode) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                }
            }
        };
        // SUCCESS lets restartPreviewAndDecode pass its guard. Preview starts before the frame
        // request because requestPreviewFrame does nothing unless previewing.
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            // Staying in SUCCESS pauses the loop: no frame is requested until requestAgainPreview.
            state = State.SUCCESS;
            activity.handleDecode((Result) message.obj, (Bitmap) message.getData().getParcelable("barcode_bitmap"));
        } else if (message.what == R.id.decode_failed) {
            // One frame held no code: ask for the next one.
            if (state == State.PREVIEW) {
                activity.handleHeart();
                // Only in PREVIEW; a late failure after a success or after quit requests nothing.
                CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
            }
        }
    }

    /**
     * Called on the decode thread with one NV21 frame; its luminance plane is all zxing needs.
     */
    private void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        // The crop is the whole frame from (0,0) with no horizontal flip, and only the luminance
        // bytes are read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException re) {
            // no code in this frame
        } finally {
            // Runs whether or not decoding threw, so no reader state leaks into the next frame.
            multiFormatReader.reset();
        }
        if (rawResult != null) {
            Message message = Message.obtain(this, R.id.decode_succeeded, rawResult);
            // A grayscale thumbnail of the frame travels with the result under the key
            // handleMessage reads.
            int[] pixels = source.renderThumbnail();
            Bitmap barcode = Bitmap.createBitmap(pixels, source.getThumbnailWidth(), source.getThumbnailHeight(),
                    Bitmap.Config.ARGB_8888);
            message.getData().putParcelable("barcode_bitmap", barcode);
            message.sendToTarget();
        } else {
            // Message.obtain(this, ...) targets this handler, so the failure is handled on its
            // thread, not the decode thread.
            Message.obtain(this, R.id.decode_failed).sendToTarget();
        }
    }

    public void quitSynchronously() {
        // DONE is set first so a failure message still in the queue is ignored. stopPreview clears
        // the one-shot callback, so no new frame arrives. quit discards pending decode messages,
        // join waits for a decode in progress, and the removals drop whatever it posted.
        state = State.DONE;
        CameraManager.get().stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
            // continue
        }
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
        removeMessages(R.id.restart_preview);
    }

    /**
     * Starts scanning again after a decoded code was handled (error dialog closed, network back).
     */
    public void requestAgainPreview() {
        // Posting, rather than calling directly, makes the restart run on this handler's thread.
        sendEmptyMessage(R.id.restart_preview);
    }

    private void restartPreviewAndDecode() {
        // Ignored in PREVIEW, where a frame is already requested, and in DONE.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
            activity.drawViewfinder();
        }
    }
}
