// Stand-in for the app's PHP backend: one request's params (query, urlencoded or multipart body), files and user.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Req {

    static final String SESSION_COOKIE = "sid";

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("(?:^|;)\\s*filename=\"([^\"]*)\"");

    private final HttpExchange exchange;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, List<Upload>> files = new LinkedHashMap<>();

    Req(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        parseUrlEncoded(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (type != null && type.startsWith("multipart/")) {
            Matcher m = BOUNDARY.matcher(type);
            if (m.find()) {
                parseMultipart(body, m.group(1));
            }
        } else if (body.length > 0) {
            // Any other body is parsed as urlencoded whatever its Content-Type says. PHP fills
            // $_POST only from application/x-www-form-urlencoded and multipart/form-data bodies,
            // so a JSON body gives params here but none in PHP.
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** The param's value (the last one sent, as PHP takes it), or null. */
    public String param(String name) {
        List<String> values = params.get(name);
        return values == null ? null : values.get(values.size() - 1);
    }

    public String param(String name, String def) {
        String value = param(name);
        return value == null ? def : value;
    }

    /** The first file sent under name, or null. */
    public Upload file(String name) {
        List<Upload> list = files.get(name);
        return list == null ? null : list.get(0);
    }

    /** Every file sent under name (e.g. "pic[]"), in order; empty when none. */
    public List<Upload> files(String name) {
        List<Upload> list = files.get(name);
        return list == null ? Collections.<Upload>emptyList() : list;
    }

    /** The logged-in user: from the session cookie, else from the token param; null when neither names one. */
    public State.User user() {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && SESSION_COOKIE.equals(pair[0])) {
                    State.User u = State.sessionUser(pair[1]);
                    if (u != null) {
                        return seen(u);
                    }
                }
            }
        }
        return seen(State.userByToken(param("token")));
    }

    /** Notes the time of the user's request (the latest activity the cards home orders by). */
    private static State.User seen(State.User u) {
        if (u != null) {
            u.active = System.currentTimeMillis();
        }
        return u;
    }

    /** The value of the cookie the client sent under name, or null. */
    public String cookie(String name) {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && name.equals(pair[0])) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    /** Sets a cookie the client sends back on later requests. */
    public void setCookie(String name, String value) {
        exchange.getResponseHeaders().add("Set-Cookie", name + "=" + value + "; Path=/");
    }

    /** Starts a session for u: the answer sets the session cookie that user() reads on later requests. */
    public void login(State.User u) {
        String sid = State.newSession(u);
        exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + sid + "; Path=/");
    }

    /** The params as text, for logs. */
    String describe() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(String.join(",", e.getValue()));
        }
        for (String name : files.keySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(name).append("=<").append(files.get(name).size()).append(" file(s)>");
        }
        return sb.toString();
    }

    private void add(String name, String value) {
        List<String> values = params.get(name);
        if (values == null) {
            values = new ArrayList<>();
            params.put(name, values);
        }
        values.add(value);
    }

    private void parseUrlEncoded(String text) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // Names stay exactly as decoded. PHP instead turns dots and spaces in a name into
            // underscores and a trailing "[]" into an array, so here "a[]" is one plain key and
            // param gives only its last value.
            add(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            // "--" after a delimiter closes the body.
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                return;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                return;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd >= 0 && headerEnd < next) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int contentStart = headerEnd + 4;
                int contentEnd = next - 2; // CRLF before the next delimiter
                byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
                System.arraycopy(body, contentStart, content, 0, content.length);
                addPart(headers, content);
            }
            pos = next;
        }
    }

    private void addPart(String headers, byte[] content) {
        String disposition = null;
        String contentType = null;
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String header = line.substring(0, colon).trim();
            if (header.equalsIgnoreCase("Content-Disposition")) {
                disposition = line.substring(colon + 1).trim();
            } else if (header.equalsIgnoreCase("Content-Type")) {
                contentType = line.substring(colon + 1).trim();
            }
        }
        if (disposition == null) {
            return;
        }
        Matcher name = NAME.matcher(disposition);
        if (!name.find()) {
            return;
        }
        Matcher fileName = FILE_NAME.matcher(disposition);
        if (fileName.find()) {
            List<Upload> list = files.get(name.group(1));
            if (list == null) {
                list = new ArrayList<>();
                files.put(name.group(1), list);
            }
            // The upload is keyed by the field name as sent, brackets included. PHP instead groups
            // fields like "pic[]" into arrays under "pic" in $_FILES.
            list.add(new Upload(name.group(1), fileName.group(1), contentType, content));
        } else {
            add(name.group(1), new String(content, StandardCharsets.UTF_8));
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
