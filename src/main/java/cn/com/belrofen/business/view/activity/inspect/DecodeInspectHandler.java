package cn.com.belrofen.business.view.activity.inspect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;

/**
 * Runs on DecodeInspectThread: reads and decodes the pictures sent to it (DECODE, obj = the picture
 * file's path) and hands the text, or null when the picture holds no code, to the activity on its
 * main thread. QUIT ends the thread.
 */
final class DecodeInspectHandler extends Handler {

    static final int DECODE = 1;
    static final int QUIT = 2;

    private final InspectMainActivity activity;
    private final MultiFormatReader multiFormatReader;

    DecodeInspectHandler(InspectMainActivity activity, Hashtable<DecodeHintType, Object> hints) {
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == DECODE) {
            decode(BitmapFactory.decodeFile((String) message.obj));
        } else if (message.what == QUIT) {
            Looper.myLooper().quit();
        }
    }

    private void decode(Bitmap bitmap) {
        String text = null;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            try {
                text = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(width, height, pixels)))).getText();
            } catch (ReaderException re) {
                // no code in this picture
            } finally {
                multiFormatReader.reset();
            }
        }
        final String result = text;
        activity.handler.post(new Runnable() {
            public void run() {
                activity.handleDecode(result);
            }
        });
    }
}
