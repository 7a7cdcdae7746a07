/*
 * Each instance describes one SOAP call. execute runs it on a shared pool of daemon threads and
 * posts the outcome to the main thread. request writes the envelope built from the method name and
 * ordered parameters, then returns the text of the first element named return in any namespace, or
 * null for an empty body or empty text. Failures become an error code: 600 for a socket timeout,
 * the HTTP status for a non-200 reply, and -1 for anything else.
 */
package com.renmevex.sipc.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.w3c.dom.Node;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 调用服务器的 Web 服务：在后台线程里以 SOAP 信封 POST 到服务地址（方法名为 Body 元素，参数按顺序
 * 各为一个子元素），取应答中 return 元素的 JSON 文本，并在主线程回调
 */
public class ApiAsyncTask {

    /** 请求超时的错误码 */
    public static final int ERROR_TIMEOUT = 600;
    private static final int DEFAULT_TIMEOUT = 15000;

    /**
     * The cached pool reuses idle threads and starts new ones when needed. Daemon threads do not
     * keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "ApiAsyncTask");
        thread.setDaemon(true);
        return thread;
    });

    public interface ResultCallback {
        void onSuccess(int tag, Object obj);

        void onError(int tag, int errorType);
    }

    private final int tag;
    private final String url;
    private final String methodName;
    private final LinkedHashMap<String, String> params;
    private final ResultCallback callback;
    private final int timeout;

    public ApiAsyncTask(Context context, int tag, String url, String methodName,
                        LinkedHashMap<String, String> params, ResultCallback callback) {
        this(context, tag, url, methodName, params, callback, DEFAULT_TIMEOUT);
    }

    /** isLogin: UserService 的登录请求传 true；请求本身不因此不同 */
    public ApiAsyncTask(Context context, int tag, String url, String methodName,
                        LinkedHashMap<String, String> params, ResultCallback callback, boolean isLogin) {
        this(context, tag, url, methodName, params, callback, DEFAULT_TIMEOUT);
    }

    /** timeout: 连接与读取的超时（毫秒） */
    public ApiAsyncTask(Context context, int tag, String url, String methodName,
                        LinkedHashMap<String, String> params, ResultCallback callback, int timeout) {
        this.tag = tag;
        this.url = url;
        // Trimmed once here because the name is used both as the SOAPAction header and as the
        // element name. A null name throws NullPointerException at this point.
        this.methodName = methodName.trim();
        this.params = params;
        this.callback = callback;
        this.timeout = timeout;
    }

    public void execute() {
        // The Handler is bound to the main looper, so results reach the UI thread whichever thread
        // calls execute.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            int error = 0;
            String result = null;
            try {
                result = request();
            } catch (SocketTimeoutException e) {
                error = ERROR_TIMEOUT;
            } catch (HttpStatusException e) {
                error = e.status;
            } catch (Exception e) {
                error = -1;
            }
            final int errorType = error;
            final String json = result;
            mainHandler.post(() -> {
                // A null callback is checked only here, so the request still runs and its result
                // is simply dropped.
                if (callback == null) {
                    return;
                }
                // Zero marks success, so onSuccess can receive null text.
                if (errorType != 0) {
                    callback.onError(tag, errorType);
                } else {
                    callback.onSuccess(tag, json);
                }
            });
        });
    }

    private String request() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", methodName);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(envelope().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Any status other than 200, other 2xx codes included, is reported as that status.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new HttpStatusException(status);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            if (body.size() == 0) {
                return null;
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Namespace awareness lets getElementsByTagNameNS match the local name return under
            // any prefix, for example ns1:return.
            factory.setNamespaceAware(true);
            Node ret = factory.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(body.toByteArray()))
                    .getElementsByTagNameNS("*", "return").item(0);
            String text = ret == null ? null : ret.getTextContent();
            // A missing element and empty text both become null, the same as an empty body.
            return text == null || text.isEmpty() ? null : text;
        } finally {
            connection.disconnect();
        }
    }

    private String envelope() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<v:Envelope xmlns:v=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"><v:Body>");
        // Example: method getList with params index=0 and key=null gives <n0:getList
        // xmlns:n0="urn:sipc"><index>0</index><key i:nil="true"/></n0:getList>. Parameters appear
        // in the map's insertion order.
        xml.append("<n0:").append(methodName).append(" xmlns:n0=\"urn:sipc\">");
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() == null) {
                    xml.append('<').append(param.getKey()).append(" i:nil=\"true\"/>");
                } else {
                    xml.append('<').append(param.getKey()).append('>').append(escape(param.getValue()))
                            .append("</").append(param.getKey()).append('>');
                }
            }
        }
        return xml.append("</n0:").append(methodName).append("></v:Body></v:Envelope>").toString();
    }

    private static String escape(String text) {
        // Only values are escaped, and & is replaced first so the entities added afterwards are
        // not escaped twice. Keys and the method name go in unchanged.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\r", "&#13;");
    }

    private static class HttpStatusException extends Exception {
        final int status;

        HttpStatusException(int status) {
            this.status = status;
        }
    }
}
