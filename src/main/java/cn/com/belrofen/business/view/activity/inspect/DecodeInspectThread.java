/*
 * Runs a barcode decoder on its own looper thread. The constructor gathers decode hints: the
 * allowed formats, an optional character set and a result-point callback. run() sets up a looper
 * and creates a DecodeInspectHandler bound to it. getHandler blocks on a one-shot latch until run
 * has done so. The thread must be started before getHandler can return.
 */
package cn.com.belrofen.business.view.activity.inspect;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * This thread does all heavy lifting of decoding the images.
 */
final class DecodeInspectThread extends Thread {

    public static final String BARCODE_BITMAP = "barcode_bitmap";

    private final InspectMainActivity activity;
    private final Hashtable<DecodeHintType, Object> hints;
    private Handler handler;
    private final CountDownLatch handlerInitLatch;

    DecodeInspectThread(InspectMainActivity activity,
                        Vector<BarcodeFormat> decodeFormats, String characterSet,
                        ResultPointCallback resultPointCallback) {
        this.activity = activity;
        // It counts down once, after the handler is assigned in run.
        handlerInitLatch = new CountDownLatch(1);

        hints = new Hashtable<DecodeHintType, Object>(3);

        // A null or empty format list falls back to the 1D, QR and Data Matrix sets combined.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<BarcodeFormat>();
            decodeFormats.addAll(DecodeInspectFormatManager.ONE_D_FORMATS);
            decodeFormats.addAll(DecodeInspectFormatManager.QR_CODE_FORMATS);
            decodeFormats.addAll(DecodeInspectFormatManager.DATA_MATRIX_FORMATS);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }

        // Hashtable rejects null values, so resultPointCallback must not be null.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
    }

    /**
     * It blocks until run has released the latch. If it is interrupted first, the interrupt is
     * swallowed and the handler may still be null.
     */
    Handler getHandler() {
        try {
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
        }
        return handler;
    }

    @Override
    public void run() {
        // A Handler binds to the looper of the thread that creates it, so prepare must come before
        // the handler is built.
        Looper.prepare();
        handler = new DecodeInspectHandler(activity, hints);
        // The count-down comes after the assignment, so any thread passing await sees the handler
        // set.
        handlerInitLatch.countDown();
        // This blocks the thread, processing decode messages until the looper quits.
        Looper.loop();
    }

}
