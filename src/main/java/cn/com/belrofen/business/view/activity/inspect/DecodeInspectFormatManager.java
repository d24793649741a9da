package cn.com.belrofen.business.view.activity.inspect;

import com.google.zxing.BarcodeFormat;

import java.util.Vector;

/**
 * The code formats the rack check scanner looks for, grouped as DecodeInspectThread adds them.
 */
final class DecodeInspectFormatManager {

    static final Vector<BarcodeFormat> ONE_D_FORMATS = new Vector<BarcodeFormat>();
    static final Vector<BarcodeFormat> QR_CODE_FORMATS = new Vector<BarcodeFormat>();
    static final Vector<BarcodeFormat> DATA_MATRIX_FORMATS = new Vector<BarcodeFormat>();

    static {
        ONE_D_FORMATS.add(BarcodeFormat.UPC_A);
        ONE_D_FORMATS.add(BarcodeFormat.UPC_E);
        ONE_D_FORMATS.add(BarcodeFormat.EAN_13);
        ONE_D_FORMATS.add(BarcodeFormat.EAN_8);
        ONE_D_FORMATS.add(BarcodeFormat.CODE_39);
        ONE_D_FORMATS.add(BarcodeFormat.CODE_93);
        ONE_D_FORMATS.add(BarcodeFormat.CODE_128);
        ONE_D_FORMATS.add(BarcodeFormat.ITF);
        ONE_D_FORMATS.add(BarcodeFormat.CODABAR);
        QR_CODE_FORMATS.add(BarcodeFormat.QR_CODE);
        DATA_MATRIX_FORMATS.add(BarcodeFormat.DATA_MATRIX);
    }

    private DecodeInspectFormatManager() {
    }
}
