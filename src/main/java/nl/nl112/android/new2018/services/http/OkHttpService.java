/*
 * Runs synchronous HTTP GET and POST requests through OkHttp and returns the response body as
 * text. Each call builds a new OkHttpClient, so calls share no client state. Both methods block
 * the calling thread until the response is read. They fail differently: get logs an I/O error and
 * returns null, while post wraps it in ExecutionException.
 */
package nl.nl112.android.new2018.services.http;

import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpService implements IHttpService {

    private static final String TAG = OkHttpService.class.getName();

    @Override
    public String get(final String url) throws InterruptedException, ExecutionException, TimeoutException {
        // An empty map gives a request with no extra headers, whereas a null map is passed on as
        // null by convert.
        Map<String, String> headers = new HashMap<>();
        return get(url, headers);
    }

    @Override
    public String get(final String url, final Map<String, String> headers)
            throws InterruptedException, ExecutionException, TimeoutException {
        Log.d(TAG, String.format("get: %s", url));
        OkHttpClient okHttpClient = new OkHttpClient();

        Request request = new Request.Builder()
                .url(url)
                .headers(convert(headers))
                .build();
        Call call = okHttpClient.newCall(request);
        try {
            // execute blocks until the response arrives. The body is read fully as text without
            // any status check, so an error page comes back as an ordinary string.
            Response response = call.execute();
            return response.body().string();
        }
        catch (IOException ex) {
            Log.e(TAG, "Error", ex);
            return null;
        }
    }

    @Override
    public String post(final String url, final Map<String, String> headers, final String postData,
                       final String postDataMediaType)
            throws InterruptedException, ExecutionException, TimeoutException {
        Log.d(TAG, String.format("post: %s, data:\r\n%s", url, postData));
        OkHttpClient okHttpClient = new OkHttpClient();
        // MediaType.parse turns the given type string into the body's content type.
        RequestBody body = RequestBody.create(MediaType.parse(postDataMediaType), postData);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .headers(convert(headers))
                .build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            return response.body().string();
        }
        catch (IOException ex) {
            Log.e(TAG, "Error", ex);
            throw new ExecutionException(ex);
        }
    }

    /**
     * Maps a plain header map to OkHttp Headers; a null map stays null.
     */
    private Headers convert(final Map<String, String> headers) {
        if (headers == null) {
            return null;
        }
        return Headers.of(headers);
    }
}
