/*
 * Sends a GET with a query string or a POST with a form through the shared OkHttp client, and
 * delivers the outcome to a StringCallback. OkHttp's callbacks run off the main thread, so both
 * post through mainHandler, and callers can touch views in onSuccess and onFailure.
 * isNetWorkConnected checks separately whether the active network is connected.
 */
package com.elnenix.protune.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.elnenix.protune.network.OkHttp3Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain HTTP requests (WeChat's web API); the answer arrives on the main thread.
 */
public class HttpUtils {
    /**
     * Bound to the main looper. Every result of doHttpRequest reaches the caller through it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface StringCallback {
        void onSuccess(String response);

        /**
         * errorCode is -1 when the request failed without a response, and the HTTP status code
         * otherwise.
         */
        void onFailure(int errorCode, Exception e);
    }

    /**
     * GET sends the parameters in the query string, POST as a form.
     */
    public static void doHttpRequest(String method, String url, HashMap<String, String> params,
                                     final StringCallback callback) {
        // HttpUrl.get throws IllegalArgumentException for a URL it cannot parse, before any
        // request is built or sent.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        Request.Builder request = new Request.Builder();
        // Any method other than POST, in any letter case, goes out as a GET, because a
        // Request.Builder with no body defaults to GET.
        if ("POST".equalsIgnoreCase(method)) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            request.post(form.build());
        } else {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        // A POST URL carries no query parameters. A GET URL carries all of them: params {a=1}
        // append ?a=1.
        request.url(urlBuilder.build());
        OkHttp3Utils.getOkHttpClient().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(() -> callback.onFailure(-1, e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // The body is read here, on OkHttp's thread, because the posted lambda runs later.
                // The bodies of unsuccessful responses are read too and then dropped.
                final String body = response.body().string();
                if (response.isSuccessful()) {
                    mainHandler.post(() -> callback.onSuccess(body));
                } else {
                    // A status outside 200–299 goes to onFailure with that status and an
                    // IOException naming it, e.g. "HTTP 404".
                    mainHandler.post(() -> callback.onFailure(code, new IOException("HTTP " + code)));
                }
            }
        });
    }

    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null, which counts as not
        // connected.
        return info != null && info.isConnected();
    }
}
