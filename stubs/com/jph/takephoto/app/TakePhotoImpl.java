// Stand-in for the jph TakePhoto library: picks answered with the files given to TakePhotoStandIn.supply.
package com.jph.takephoto.app;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reports to the listener on the main thread, as after the gallery or camera screen returns.
 */
final class TakePhotoImpl implements TakePhoto {

    private final TakeResultListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private TakePhotoOptions options;
    private CompressConfig compressConfig;

    TakePhotoImpl(TakeResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPickMultiple(int limit) {
        List<File> files = TakePhotoStandIn.supplied();
        if (files.isEmpty() || limit <= 0) {
            cancel();
            return;
        }
        ArrayList<TImage> images = new ArrayList<>();
        for (File file : files.subList(0, Math.min(limit, files.size()))) {
            if (!file.isFile()) {
                fail(images, "File does not exist: " + file);
                return;
            }
            images.add(new TImage(file.getAbsolutePath()));
        }
        succeed(images);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        List<File> files = TakePhotoStandIn.supplied();
        ArrayList<TImage> images = new ArrayList<>();
        if (files.isEmpty()) {
            cancel();
            return;
        }
        File photo = files.get(0);
        if (!photo.isFile()) {
            fail(images, "File does not exist: " + photo);
            return;
        }
        String path = photo.getAbsolutePath();
        // Only a file: uri gets a copy of the photo. For any other scheme the result path is the
        // supplied file's own, while a real camera writes to whatever outPutUri names.
        if (outPutUri != null && "file".equals(outPutUri.getScheme())) {
            // The camera writes the photo where it was asked to.
            File target = new File(outPutUri.getPath());
            try {
                copy(photo, target);
            } catch (IOException e) {
                fail(images, e.toString());
                return;
            }
            path = target.getAbsolutePath();
        }
        images.add(new TImage(path));
        succeed(images);
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        this.options = options;
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
    }

    private void succeed(final ArrayList<TImage> images) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.takeSuccess(new TResult(images));
            }
        });
    }

    private void fail(final ArrayList<TImage> images, final String msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.takeFail(new TResult(images), msg);
            }
        });
    }

    private void cancel() {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.takeCancel();
            }
        });
    }

    private static void copy(File from, File to) throws IOException {
        File dir = to.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
