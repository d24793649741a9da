/*
 * Shows modal dialogs and toasts from static helpers, and every helper catches its own exceptions
 * and prints them instead of throwing. Both dialog methods build an ixvodorPrinterDialogHelper
 * through createDialog and differ only in cancel handling and in the flag they pass to it. The
 * showToast overloads all end in the four-argument version, which maps the enums to Toast duration
 * and Gravity values. showCustomToast keeps its toast in the shared currentToast field, and a
 * Timer later shows that same field again through ToastShowTask.
 */
package com.ixvodor.wewinprinter2015_api;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import java.util.Timer;

class MessageUtil {
    public enum ToastDuration {
        longTime, shortTime
    }

    public enum Alignment {
        center, center_horizontal, center_vertical, left, right, bottom, fill, fill_horizontal, fill_vertical
    }
    
    /**
     * Shared between showCustomToast and ToastShowTask: the timer shows whatever toast is stored
     * here when it fires, so a later showCustomToast call replaces the toast an earlier timer will
     * show.
     */
    static Toast currentToast = null;
    
    /**
     * Only a cancelable dialog gets a cancel listener, so runnableCancel runs on back press or an
     * outside touch, and is ignored when cancelable is false.
     */
    public static void showDialog(Context context, String title,
            String message, Runnable runnableOK, Runnable runnableCancel,
            boolean cancelable) {
        Dialog builder = null;
        try {
            // A null negative callback and false for hidecancel are passed here; the cancel
            // Runnable is attached separately below as a cancel listener.
            builder = createDialog(context, title, message, runnableOK, null,
                    false);
            builder.setCancelable(cancelable);
            builder.setCanceledOnTouchOutside(cancelable);
            if (cancelable)
                builder.setOnCancelListener(new CancelRunnableListener(
                        runnableCancel));
            builder.show();
        } catch (Exception e) {
            System.out.println("弹出提示框异常，原因：" + e.getMessage());
        }
    }

    /**
     * Cannot be dismissed by back press or an outside touch, so the user has to answer through the
     * dialog's own callbacks.
     */
    public static void showConfirmDialog(Context context, String title,
            String message, Runnable runnableOK, Runnable runnableCancel) {
        Dialog builder = null;
        try {
            builder = createDialog(context, title, message, runnableOK,
                    runnableCancel, true);
            builder.setCancelable(false);
            builder.setCanceledOnTouchOutside(false);
            builder.show();
        } catch (Exception e) {
            System.out.println("弹出确认框异常，原因：" + e.getMessage());
        }
    }

    /**
     * Empty or null title and message are skipped rather than set, and a null runnableOK leaves
     * the positive callback unset, while the negative callback is set even when null.
     */
    private static Dialog createDialog(Context context, String title,
            String message, Runnable runnableOK, Runnable runnableCancel,
            boolean hidecancel) {
    	ixvodorPrinterDialogHelper builder = new ixvodorPrinterDialogHelper(
                context);

        if (title != null && title.length() > 0)
            builder.setTitle(title);

        if (message != null && message.length() > 0)
            builder.setMessage(message);

        if (runnableOK != null) {
            builder.setPositiveCallback(runnableOK);
        }
        builder.setCancelHidden(hidecancel);

        builder.setNegativeCallback(runnableCancel);
        return builder;
    }

    /**
     * A null duration or alignment makes its switch throw, and the catch swallows it, so no toast
     * is shown.
     */
    public static void showToast(CharSequence msg, Context ctx,
            ToastDuration duration, Alignment alignment) {
        try {
            int dur = android.widget.Toast.LENGTH_LONG;
            switch (duration) {
            case longTime:
                dur = android.widget.Toast.LENGTH_LONG;
                break;
            case shortTime:
                dur = android.widget.Toast.LENGTH_SHORT;
                break;
            }

            int lvl = Gravity.CENTER_HORIZONTAL;
            switch (alignment) {
            case center:
                lvl = Gravity.CENTER;
                break;
            case center_horizontal:
                lvl = Gravity.CENTER_HORIZONTAL;
                break;
            case center_vertical:
                lvl = Gravity.CENTER_VERTICAL;
                break;
            case left:
                lvl = Gravity.LEFT;
                break;
            case fill:
                lvl = Gravity.FILL;
                break;
            case fill_horizontal:
                lvl = Gravity.FILL_HORIZONTAL;
                break;
            case fill_vertical:
                lvl = Gravity.FILL_VERTICAL;
                break;
            case right:
                lvl = Gravity.RIGHT;
                break;
            case bottom:
                lvl = Gravity.BOTTOM;
                break;
            }
            // Gravity offsets are zero, so the toast sits flush against the chosen edge or centre.
            Toast toast = android.widget.Toast.makeText(ctx, msg, dur);
            toast.setGravity(lvl, 0, 0);
            toast.show();
        } catch (Exception e) {
            System.out.println("弹出Toast框异常，原因：" + e.getMessage());
        }
    }

    /**
     * The shorter overloads default to Alignment.center and ToastDuration.longTime.
     */
    public static void showToast(CharSequence msg, Context ctx,
            ToastDuration duration) {
        showToast(msg, ctx, duration, Alignment.center);
    }

    public static void showToast(CharSequence msg, Context ctx,
            Alignment alignment) {
        showToast(msg, ctx, ToastDuration.longTime, alignment);
    }

    public static void showToast(CharSequence msg, Context ctx) {
        showToast(msg, ctx, ToastDuration.longTime, Alignment.center);
    }
    
    /**
     * Shows the toast now and again after showTime milliseconds, which keeps one message visible
     * longer than a single LENGTH_LONG.
     */
    public static void showCustomToast(CharSequence msg, Context ctx,int showTime,Alignment alignment)
    {
    	try {
            int lvl = Gravity.CENTER_HORIZONTAL;
            switch (alignment) {
            case center:
                lvl = Gravity.CENTER;
                break;
            case center_horizontal:
                lvl = Gravity.CENTER_HORIZONTAL;
                break;
            case center_vertical:
                lvl = Gravity.CENTER_VERTICAL;
                break;
            case left:
                lvl = Gravity.LEFT;
                break;
            case fill:
                lvl = Gravity.FILL;
                break;
            case fill_horizontal:
                lvl = Gravity.FILL_HORIZONTAL;
                break;
            case fill_vertical:
                lvl = Gravity.FILL_VERTICAL;
                break;
            case right:
                lvl = Gravity.RIGHT;
                break;
            case bottom:
                lvl = Gravity.BOTTOM;
                break;
            }
            currentToast = android.widget.Toast.makeText(ctx, msg, android.widget.Toast.LENGTH_LONG);
            currentToast.setGravity(lvl, 0, 0);
            currentToast.show();
            
            // A negative showTime makes Timer.schedule throw IllegalArgumentException after the
            // first show, and the catch below swallows it.
            MessageUtil.ScheduleToastShow(showTime);
            
        } catch (Exception e) {
            System.out.println("弹出自定义Toast框异常，原因："+ e.getMessage());
        }
    }
    
    // 延时后再次显示当前Toast
    private static void ScheduleToastShow(int millSecond)
    {
    	// Each call creates a new Timer, so ToastShowTask runs on that timer's thread, not on the
    	// caller's.
    	new Timer().schedule(new ToastShowTask(), millSecond);
    }
}
