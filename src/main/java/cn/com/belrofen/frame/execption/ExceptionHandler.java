/*
 * Handles uncaught exceptions by printing the stack trace, showing the message in a toast from a
 * new looper thread, and passing main-thread crashes on to whatever handler was the default when
 * this one was constructed.
 */
package cn.com.belrofen.frame.execption;

import android.content.Context;
import android.os.Looper;

import cn.com.belrofen.business.util.ToastUtil;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    Context mContext;

    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    public ExceptionHandler(Context context) {

        mContext = context;
        // This captures the default handler at construction, so it has to be built before it is
        // installed as the new default.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, final Throwable throwable) {
        throwable.printStackTrace();
        new Thread() {
            @Override
            public void run() {
                // Toast needs a Looper on its thread. Looper.loop then blocks, keeping this helper
                // thread alive so the toast can show.
                Looper.prepare();
                // 用Toast显示异常信息
                ToastUtil.show(mContext, "错误信息:" + throwable.getMessage());
                Looper.loop();
            }
        }.start();
        // Only main-thread exceptions are forwarded. An exception on any other thread ends after
        // the toast.
        if (mDefaultHandler != null && thread == Looper.getMainLooper().getThread()) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }

}
