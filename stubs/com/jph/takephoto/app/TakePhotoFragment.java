// Stand-in for the jph TakePhoto library: a (support) fragment whose getTakePhoto() picks the files a run supplies.
package com.jph.takephoto.app;

import android.support.v4.app.Fragment;

import com.jph.takephoto.model.TResult;

/**
 * getTakePhoto() picks images (see TakePhotoStandIn) and reports them to takeSuccess / takeFail / takeCancel.
 */
public class TakePhotoFragment extends Fragment implements TakePhoto.TakeResultListener {

    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhotoImpl(this);
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
    }

    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {
    }
}
