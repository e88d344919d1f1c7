// Stand-in for the host game SDK's TwHttpUtils: a plain HTTP POST on a worker thread whose JSON
// answer is parsed through JsonUtils. The SDK's own encryption is not rebuilt: setEncrypt is taken
// and the request goes plain. The system property HOST_PROPERTY (e.g. http://127.0.0.1:8080)
// points the scheme and host of every url at another server, such as configserver.ConfigServer.
package com.eltator.gamesdk.net.http;

import android.os.Handler;
import android.os.Looper;

import com.eltator.gamesdk.utils.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class TwHttpUtils {
    public static final String HOST_PROPERTY = "twsdk.http.host";
    private static final TwHttpUtils INSTANCE = new TwHttpUtils();

    public static TwHttpUtils getInstance() {
        return INSTANCE;
    }

    public Request postV2() {
        return new Request();
    }

    public static class Request {
        private String url;

        public Request setEncrypt(boolean encrypt) {
            return this;
        }

        public Request url(String url) {
            this.url = url;
            return this;
        }

        public Request build() {
            return this;
        }

        public <T> void execute(BaseCallback<T> callback) {
            String host = System.getProperty(HOST_PROPERTY);
            String target = host == null ? url : url.replaceFirst("^[a-zA-Z]+://[^/]+", host);
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.getOutputStream().close();
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        String message = connection.getResponseMessage();
                        main.post(() -> callback.onError(code, message, url, ""));
                        return;
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        in.transferTo(body);
                    }
                    T result = JsonUtils.fromJson(body.toString(StandardCharsets.UTF_8), callback.type);
                    main.post(() -> callback.onNext(result));
                } catch (Exception e) {
                    main.post(() -> callback.onError(-1, String.valueOf(e), url, ""));
                }
            }).start();
        }
    }
}
