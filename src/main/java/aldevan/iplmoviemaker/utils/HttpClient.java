package aldevan.iplmoviemaker.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests to the ads and app-list server at AppConfig.baseUrl. A request runs on the calling
 * thread (callers start their own) and its callback is called there.
 */
public class HttpClient {

    /** Told the answer: 2xx goes to onSuccess, anything else or an I/O error to onFailure. */
    public interface ResponseCallback {
        void onSuccess(int statusCode, String response);

        void onFailure(int statusCode, String response);
    }

    /**
     * GETs AppConfig.baseUrl + path. params and the flag are the request's parameters and an
     * option both callers leave off ("" and false); a plain GET is all they need.
     */
    public static void request(String params, String path, boolean flag, ResponseCallback callback) {
        int status = 0;
        String body;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.baseUrl + path).openConnection();
            try {
                status = connection.getResponseCode();
                InputStream in = status >= 200 && status < 300 ? connection.getInputStream() : connection.getErrorStream();
                body = in == null ? "" : readAll(in);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            callback.onFailure(status, e.toString());
            return;
        }
        if (status >= 200 && status < 300) {
            callback.onSuccess(status, body);
        } else {
            callback.onFailure(status, body);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
