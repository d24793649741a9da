package cn.com.ixvodor.printer;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

class ConnectFailCallback implements DialogInterface.OnDismissListener {

    private final Context context;
    final LabelPrinter printer;

    ConnectFailCallback(LabelPrinter printer, Context context) {
        this.printer = printer;
        this.context = context;
    }

    public void onDismiss(DialogInterface dialog) {
        Toast.makeText(context, printer.address, Toast.LENGTH_SHORT).show();
    }

}
