/*
 * Writes a Base64 string out as a file at the given path, replacing any file already there.
 * Decoding happens before the file is opened, so malformed input throws without creating the file.
 */
package com.example.administrator.redpacket.util;

import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Base64 内容解码后写入文件（语音消息）
 */
public class Base64Util {

    public static void decoderBase64File(String base64Code, String savePath) throws IOException {
        byte[] buffer = Base64.decode(base64Code, Base64.DEFAULT);
        FileOutputStream out = new FileOutputStream(savePath);
        try {
            out.write(buffer);
        } finally {
            // Closed in finally so a failed write does not leak the stream; the IOException still
            // reaches the caller.
            out.close();
        }
    }
}
