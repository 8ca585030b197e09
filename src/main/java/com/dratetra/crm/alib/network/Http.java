/*
 * Builds one HTTP request through setters (addParam, addHeader, addFile), then execute performs it
 * synchronously on the calling thread and returns the body text. cancel may be called from another
 * thread; it shares the volatile connection and cancelled fields with execute, so a running
 * request is disconnected and its result dropped. The request body is chosen in execute: GET has
 * no body, and other methods take a form or multipart body depending on whether files were added.
 */
package com.dratetra.crm.alib.network;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * A small HTTP client on HttpURLConnection. GET sends the params in the query string; other
 * methods send them form-encoded in the body, or as multipart/form-data when files were added.
 */
public class Http {
    private static final String TAG = "Http";
    /**
     * Timeouts are in milliseconds: 15 s to connect and 30 s for each read.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    public enum DataType {
        TYPE1_FORM
    }

    public enum NetType {
        HTTP
    }

    private final String url;
    private final String method;
    private DataType dataType = DataType.TYPE1_FORM;
    private final List<String[]> params = new ArrayList<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final List<String[]> files = new ArrayList<>();
    /**
     * Published while execute runs so that cancel, from another thread, can disconnect it; it is
     * null otherwise.
     */
    private volatile HttpURLConnection connection;
    /**
     * Never reset, so after cancel any later execute also returns null.
     */
    private volatile boolean cancelled;

    public Http(String url, String method) {
        this.url = url;
        // A null or blank method becomes GET and others are trimmed and upper-cased, e.g. " post "
        // becomes "POST"; execute compares against "GET" exactly.
        this.method = method == null || method.trim().isEmpty() ? "GET" : method.trim().toUpperCase(Locale.ROOT);
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public void addParam(String name, String value) {
        // A null value is stored as "" because URLEncoder.encode throws on null and multipart
        // would otherwise write the text "null".
        params.add(new String[]{name, value == null ? "" : value});
    }

    public void addHeader(String name, String value) {
        // A later header with the same name replaces the earlier one; insertion order is kept for
        // sending.
        headers.put(name, value);
    }

    /**
     * Adds a local file, sent as a multipart file part under fieldName.
     */
    public void addFile(String path, String fieldName) {
        // Stored as {path, fieldName}; whether the file exists is checked only when writeMultipart
        // runs.
        files.add(new String[]{path, fieldName});
    }

    /**
     * The response body as UTF-8 text, or null when the request failed, was cancelled or
     * answered with a status of 400 or more.
     */
    public String execute() {
        if (url == null || url.trim().isEmpty()) {
            Log.e(TAG, "no url for " + this);
            return null;
        }
        HttpURLConnection conn = null;
        try {
            boolean get = "GET".equals(method);
            String target = get ? withQuery(url, encodedParams()) : url;
            conn = (HttpURLConnection) new URL(target).openConnection();
            // The connection is published before cancelled is checked, so a cancel that comes in
            // between is either seen here or disconnects this connection.
            connection = conn;
            if (cancelled)
                return null;
            conn.setRequestMethod(method);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setUseCaches(false);
            // Caller headers are set first, so the Content-Type set by writeForm or writeMultipart
            // replaces any Content-Type header given here.
            for (Map.Entry<String, String> h : headers.entrySet())
                conn.setRequestProperty(h.getKey(), h.getValue());
            if (!get) {
                // Only non-GET requests get a body, so files added to a GET request are not sent.
                if (files.isEmpty())
                    writeForm(conn);
                else
                    writeMultipart(conn);
            }
            // getResponseCode sends the request and waits for the status; for 400 and above the
            // error body is not read.
            int code = conn.getResponseCode();
            if (code >= 400) {
                Log.e(TAG, "HTTP " + code + " for " + this);
                return null;
            }
            InputStream in = conn.getInputStream();
            String body;
            try {
                body = readAll(in);
            } finally {
                in.close();
            }
            // A cancel that lands while the body is read still makes the result null, even if the
            // whole body arrived.
            return cancelled ? null : body;
        } catch (Exception e) {
            // The disconnect done by cancel usually surfaces here as an IOException, logged as
            // "cancelled".
            Log.e(TAG, (cancelled ? "cancelled: " : "failed: ") + this, e);
            return null;
        } finally {
            // Clearing connection in finally means a cancel after execute ends finds nothing to
            // disconnect.
            if (conn != null)
                conn.disconnect();
            connection = null;
        }
    }

    /**
     * Stops the request: a running connection is closed and execute answers null.
     */
    public void cancel() {
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null)
            conn.disconnect();
    }

    private void writeForm(HttpURLConnection conn) throws Exception {
        byte[] body = encodedParams().getBytes(StandardCharsets.UTF_8);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The declared length is the UTF-8 byte count of the body, which must match exactly what
        // is written.
        conn.setFixedLengthStreamingMode(body.length);
        OutputStream out = conn.getOutputStream();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }

    private void writeMultipart(HttpURLConnection conn) throws Exception {
        // "----alib" plus 32 hex digits gives a 40-character boundary that is unlikely to occur in
        // the data.
        String boundary = "----alib" + UUID.randomUUID().toString().replace("-", "");
        // Parts mix byte[] headers and File objects, so the total length can be summed before
        // sending without loading file contents into memory.
        List<Object> parts = new ArrayList<>();
        for (String[] p : params) {
            parts.add(bytes("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + quote(p[0]) + "\"\r\n\r\n"
                    + p[1] + "\r\n"));
        }
        for (String[] f : files) {
            File file = new File(f[0]);
            // A missing file aborts the request with FileNotFoundException, which execute catches
            // and answers with null.
            if (!file.isFile())
                throw new java.io.FileNotFoundException(f[0]);
            parts.add(bytes("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + quote(f[1]) + "\"; filename=\""
                    + quote(file.getName()) + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n"));
            parts.add(file);
            parts.add(bytes("\r\n"));
        }
        parts.add(bytes("--" + boundary + "--\r\n"));

        // E.g. a 150-byte part header, a 1000-byte file, its 2-byte CRLF and the 46-byte closing
        // boundary line give 1198 bytes.
        long length = 0;
        for (Object part : parts)
            length += part instanceof File ? ((File) part).length() : ((byte[]) part).length;

        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // The bytes streamed below must add up to this length, so files must not change size
        // between the sum and the upload.
        conn.setFixedLengthStreamingMode(length);
        OutputStream out = conn.getOutputStream();
        try {
            byte[] buffer = new byte[8192];
            for (Object part : parts) {
                if (part instanceof File) {
                    InputStream in = new FileInputStream((File) part);
                    try {
                        int n;
                        while ((n = in.read(buffer)) != -1)
                            out.write(buffer, 0, n);
                    } finally {
                        in.close();
                    }
                } else {
                    out.write((byte[]) part);
                }
            }
        } finally {
            out.close();
        }
    }

    /**
     * Form encoding turns spaces into "+" and escapes reserved characters, e.g. name "a b" with
     * value "x&y" gives "a+b=x%26y".
     */
    private String encodedParams() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String[] p : params) {
            if (sb.length() > 0)
                sb.append('&');
            sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Appends the query with ? or &, before any #fragment.
     */
    private static String withQuery(String url, String query) {
        // With no params the url is returned as it is, with no "?" added.
        if (query.isEmpty())
            return url;
        String fragment = "";
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        String sep;
        // No "?" yet gives "?", a url already ending in "?" or "&" gives no separator, and
        // anything else gives "&".
        if (url.indexOf('?') < 0)
            sep = "?";
        else if (url.endsWith("?") || url.endsWith("&"))
            sep = "";
        else
            sep = "&";
        return url + sep + query + fragment;
    }

    private static String quote(String s) {
        // Escaping quotes and line breaks keeps a field or file name from ending the
        // Content-Disposition header early.
        return s.replace("\"", "%22").replace("\r", "%0D").replace("\n", "%0A");
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1)
            out.write(buffer, 0, n);
        // The body is always decoded as UTF-8, whatever charset the response declares.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Used in the log lines of execute; it lists the param names and values and the file fields
     * with their paths.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(method).append(' ').append(url).append(" params{");
        for (int i = 0; i < params.size(); i++) {
            if (i > 0)
                sb.append(", ");
            sb.append(params.get(i)[0]).append('=').append(params.get(i)[1]);
        }
        sb.append('}');
        if (!files.isEmpty()) {
            sb.append(" files{");
            for (int i = 0; i < files.size(); i++) {
                if (i > 0)
                    sb.append(", ");
                sb.append(files.get(i)[1]).append('=').append(files.get(i)[0]);
            }
            sb.append('}');
        }
        return sb.toString();
    }
}
