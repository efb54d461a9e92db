// Stand-in for the maning camera library's camera screen: returns the photo file a run supplies.
package com.maning.cameralibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;

/**
 * Finishes at once with the supplied photo (RESULT_OK, its absolute path in extra "IntentKeyFilePath"), or
 * RESULT_CANCELED when none was supplied. Needs a manifest entry.
 */
public class CameraStandInActivity extends Activity {

    public static final String EXTRA_FILE_PATH = "IntentKeyFilePath";

    private static volatile File supplied;

    /** The photo the camera "takes" from now on; null = the user leaves the camera without a photo. */
    public static void supply(File photo) {
        supplied = photo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File photo = supplied;
        if (photo != null && photo.isFile()) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_FILE_PATH, photo.getAbsolutePath()));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
