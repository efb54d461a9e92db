/*
 * compressSingelPath decodes in three stages: a bounds-only decode to read the size, a decode
 * subsampled by a power-of-two factor, and an exact scale so the longer side is at most MAX_SIDE.
 * The result is written to a new timestamp-named file and the outcome goes to the listener: failed
 * for an unreadable image, a directory that cannot be made or a write error, and success with the
 * output path otherwise.
 */
package com.example.administrator.redpacket.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 单张图片压缩：长边缩到 800px 以内，存为 JPEG（质量 80）到临时目录下的 compress 文件夹，
 * 结果通过 CompressListener 回调
 */
public class ImageCompressUtil {
    private static final int MAX_SIDE = 800;
    private static final int QUALITY = 80;

    public static void compressSingelPath(String path, CompressListener listener) {
        File out = null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // Reads only the width and height, without allocating pixel memory.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            // A file that cannot be read as an image yields no positive size and is reported as
            // failed.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                listener.failed();
                return;
            }
            int sample = 1;
            // Doubles the factor while the long side would still be at least 800 after another
            // halving: for 4000×3000 the factor goes to 2 (2000), then to 4 (1000), and stops
            // because 4000/8 is 500, so sample is 4.
            while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                listener.failed();
                return;
            }
            // Whenever sample exceeds 1, the decoded long side stays at 800 or more, so this step
            // only shrinks: 1000×750 scales by 0.8 to 800×600.
            int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (longSide > MAX_SIDE) {
                float scale = MAX_SIDE / (float) longSide;
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
                // createScaledBitmap can return the same bitmap, which must not be recycled here
                // because it is still in use.
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
            }
            File dir = new File(System.getProperty("java.io.tmpdir"), "compress");
            if (!dir.exists() && !dir.mkdirs()) {
                listener.failed();
                return;
            }
            out = new File(dir, System.currentTimeMillis() + ".jpg");
            FileOutputStream fos = new FileOutputStream(out);
            boolean written;
            try {
                written = bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
            } finally {
                // Runs whether compress succeeds, fails or throws, so the stream is closed and the
                // pixels freed on each of those paths.
                fos.close();
                bitmap.recycle();
            }
            if (!written) {
                // A failed compress can leave a partial file, so it is deleted before the failure
                // is reported.
                out.delete();
                listener.failed();
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            listener.failed();
            return;
        }
        // Reached only after the file was written, so out is set here.
        listener.compressSingelPathSuccessed(out.getAbsolutePath());
    }

    /**
     * 压缩结果回调，按需重写
     */
    public static class CompressListener {
        public void compressSingelPathSuccessed(String path) {
            LogUtil.i("ImageCompressUtil", "compressed: " + path);
        }

        public void failed() {
            LogUtil.e("ImageCompressUtil", "compress failed");
        }
    }
}
