/*
 * doBlur copies the bitmap unless reuse is allowed and it is mutable, then reads its pixels into
 * an int array. It runs three rounds of a horizontal and then a vertical boxBlur, alternating
 * between that array and a scratch array, and writes the pixels back. boxBlur keeps a running sum
 * per channel over a sliding window, while clamp and index map a position along a row or column to
 * an array index, repeating edge pixels.
 */
package com.example.administrator.redpacket.util;

import android.graphics.Bitmap;

/**
 * 图片模糊：对每个颜色通道做三次横向和纵向的盒式模糊（近似高斯模糊）
 */
public class FastBlurUtil {

    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        // The input is changed in place only when the caller allows it and the bitmap is mutable;
        // otherwise the caller's bitmap is left untouched.
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        // A radius below 1 returns the bitmap unblurred, still a copy unless reuse was allowed.
        if (radius < 1 || bitmap == null) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // The radius is split across the three passes: radius 9 gives r 3, a window of 7 pixels,
        // and radius 2 still gives r 1.
        int r = Math.max(1, radius / 3);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, r, true);
            // The two buffers alternate because boxBlur cannot work in place: it reads source
            // pixels behind the one it writes. After each vertical pass the result is back in
            // pixels, which is what gets written to the bitmap.
            boxBlur(tmp, pixels, w, h, r, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 一维盒式模糊，horizontal 为 true 时按行，否则按列；边缘像素向外延伸
     */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        // Window width: with r 3, div is 7, and each output is a channel sum divided by 7,
        // truncated.
        int div = r * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int sa = 0, sr = 0, sg = 0, sb = 0;
            // Seeds the sums with the window for position 0; because of clamping, the part left of
            // the start counts the first pixel several times.
            for (int k = -r; k <= r; k++) {
                int c = src[index(line, clamp(k, len), w, horizontal)];
                // The unsigned shift keeps alpha in 0 to 255 even when its top bit is set.
                sa += c >>> 24;
                sr += (c >> 16) & 0xff;
                sg += (c >> 8) & 0xff;
                sb += c & 0xff;
            }
            for (int i = 0; i < len; i++) {
                dst[index(line, i, w, horizontal)] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                // After position i is written, the window slides to i + 1 by dropping pixel i - r
                // and adding pixel i + r + 1, both clamped, so each output costs constant time
                // whatever r is.
                int out = src[index(line, clamp(i - r, len), w, horizontal)];
                int in = src[index(line, clamp(i + r + 1, len), w, horizontal)];
                sa += (in >>> 24) - (out >>> 24);
                sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                sb += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        // Clamps to the line: with len 5, -2 maps to 0 and 6 maps to 4.
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }

    /**
     * Rows use line*w + i and columns use i*w + line, so the stride is the bitmap width in both
     * cases.
     */
    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }
}
