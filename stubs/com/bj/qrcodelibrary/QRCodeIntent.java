// Stand-in for the bj QR code library: the extras of a CaptureActivity request and result.
package com.bj.qrcodelibrary;

public final class QRCodeIntent {

    /** In: scan frame width / height (dp), and whether to return the text as a result. */
    public static final String FRAME_WIDTH = "qrcode_frame_width";
    public static final String FRAME_HEIGHT = "qrcode_frame_height";
    public static final String SET_RESULT = "qrcode_set_result";
    /** Out: the scanned text. */
    public static final String SCAN_RESULT = "qrcode_scan_result";

    private QRCodeIntent() {
    }
}
