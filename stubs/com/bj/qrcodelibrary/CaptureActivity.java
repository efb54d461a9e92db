// Stand-in for the bj QR code library's scanner screen: returns the text a run supplies as the scanned code.
package com.bj.qrcodelibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Finishes at once with the supplied text (RESULT_OK, extra QRCodeIntent.SCAN_RESULT), or RESULT_CANCELED when
 * none was supplied or the caller did not ask for a result (QRCodeIntent.SET_RESULT). Needs a manifest entry.
 */
public class CaptureActivity extends Activity {

    private static volatile String supplied;

    /** The text the scanner reads from now on; null = the user leaves without scanning. */
    public static void supply(String scannedText) {
        supplied = scannedText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = supplied;
        boolean wantsResult = getIntent().getBooleanExtra(QRCodeIntent.SET_RESULT, false);
        if (text != null && wantsResult) {
            setResult(RESULT_OK, new Intent().putExtra(QRCodeIntent.SCAN_RESULT, text));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
