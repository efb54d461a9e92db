// Stand-in for the jph TakePhoto library: what TakePhotoActivity/TakePhotoFragment.getTakePhoto() offers.
package com.jph.takephoto.app;

import android.net.Uri;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

public interface TakePhoto {

    /** Picks up to limit images from the gallery. */
    void onPickMultiple(int limit);

    /** Takes a photo into outPutUri. */
    void onPickFromCapture(Uri outPutUri);

    void setTakePhotoOptions(TakePhotoOptions options);

    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    interface TakeResultListener {

        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
