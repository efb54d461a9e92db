// Replacement of OkGo 2.x (not served): a POST request; a urlencoded form, or multipart when it has a file or isMultipart(true).
package com.lzy.okgo.request;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest<PostRequest> {

    private final LinkedHashMap<String, List<File>> fileParamsMap = new LinkedHashMap<>();
    private boolean isMultipart;

    public PostRequest(String url) {
        super(url);
    }

    /** Puts a file param, replacing earlier files of key. A null file is left out. */
    public PostRequest params(String key, File file) {
        if (key != null && file != null) {
            List<File> files = new ArrayList<>();
            files.add(file);
            fileParamsMap.put(key, files);
        }
        return this;
    }

    /** Adds the files under key, after any it already has. */
    public PostRequest addFileParams(String key, List<File> files) {
        if (key != null && files != null) {
            List<File> kept = fileParamsMap.get(key);
            if (kept == null) {
                kept = new ArrayList<>();
                fileParamsMap.put(key, kept);
            }
            for (File file : files) {
                if (file != null) {
                    kept.add(file);
                }
            }
        }
        return this;
    }

    public PostRequest isMultipart(boolean isMultipart) {
        this.isMultipart = isMultipart;
        return this;
    }

    @Override
    protected Request.Builder generateRequest(String url) {
        RequestBody body;
        if (isMultipart || !fileParamsMap.isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> entry : urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) {
                    builder.addFormDataPart(entry.getKey(), value);
                }
            }
            for (Map.Entry<String, List<File>> entry : fileParamsMap.entrySet()) {
                for (File file : entry.getValue()) {
                    builder.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(mediaTypeOf(file), file));
                }
            }
            // okhttp refuses a multipart body without parts.
            if (urlParamsMap.isEmpty() && fileParamsMap.isEmpty()) {
                // Sends an empty urlencoded form instead, whereas OkGo builds the multipart body
                // anyway, so okhttp's build throws when there are no parts.
                body = new FormBody.Builder().build();
            } else {
                body = builder.build();
            }
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, List<String>> entry : urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) {
                    builder.add(entry.getKey(), value);
                }
            }
            body = builder.build();
        }
        return new Request.Builder().url(url).post(body);
    }

    private static MediaType mediaTypeOf(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return MediaType.parse(type != null ? type : "application/octet-stream");
    }
}
