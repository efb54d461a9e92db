// Stand-in for the maning camera library: startCamera opens the stand-in camera screen (CameraStandInActivity).
package com.maning.cameralibrary.utils;

import android.app.Activity;
import android.content.Intent;

import com.maning.cameralibrary.CameraStandInActivity;

/**
 * The camera screen answers the request with the photo a run supplies.
 */
public final class CameraUtil {

    private static final CameraUtil INSTANCE = new CameraUtil();

    private CameraUtil() {
    }

    public static CameraUtil getInstance() {
        return INSTANCE;
    }

    /** The result's extra CameraStandInActivity.EXTRA_FILE_PATH ("IntentKeyFilePath") holds the photo's path. */
    public void startCamera(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CameraStandInActivity.class), requestCode);
    }
}
