// A plain stand-in for the networking SDK (Fast Android Networking), written for this project
// from the calls its code makes. It is not the real SDK.
package com.androidnetworking;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A built request. getAsObject / getAsString send it through OkHttp asynchronously and call the
 * listener on the main thread: onResponse with the answer, or onError with an ANError holding the
 * HTTP status and body of an answer with status 400 or more, or code 0 when no answer came or the
 * answer could not be parsed.
 */
public class ANRequest {

    private static final Gson GSON = new Gson();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final String method;
    private final String url;
    private final List<String[]> headers;
    private final Object tag;
    private final String jsonBody;

    ANRequest(String method, String url, List<String[]> headers, Object tag, String jsonBody) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.tag = tag;
        this.jsonBody = jsonBody;
    }

    /**
     * Sends the request and parses the body of a successful answer into the given class with
     * Gson; String.class gives the body as it came.
     */
    public <T> void getAsObject(final Class<T> type, final ParsedRequestListener<T> listener) {
        final Request request;
        try {
            request = toOkHttpRequest();
        } catch (RuntimeException e) {
            // A bad URL or header: the request never leaves, no answer.
            ANError error = new ANError(0, null, String.valueOf(e.getMessage()), e);
            AndroidNetworking.deliver(tag, null, () -> listener.onError(error));
            return;
        }
        Call call = AndroidNetworking.client().newCall(request);
        AndroidNetworking.register(tag, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call failedCall, IOException e) {
                if (failedCall.isCanceled()) {
                    return;
                }
                ANError error = new ANError(0, null, ANError.CONNECTION_ERROR, e);
                AndroidNetworking.deliver(tag, failedCall, () -> listener.onError(error));
            }

            @Override
            public void onResponse(Call answeredCall, Response response) {
                int code;
                String body;
                try (Response answer = response) {
                    code = answer.code();
                    ResponseBody responseBody = answer.body();
                    body = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    onFailure(answeredCall, e);
                    return;
                }
                Runnable delivery;
                if (code >= 400) {
                    ANError error = new ANError(code, body, ANError.RESPONSE_ERROR, null);
                    delivery = () -> listener.onError(error);
                } else {
                    try {
                        T parsed = parse(body, type);
                        delivery = () -> listener.onResponse(parsed);
                    } catch (RuntimeException e) {
                        ANError error = new ANError(0, body, ANError.PARSE_ERROR, e);
                        delivery = () -> listener.onError(error);
                    }
                }
                AndroidNetworking.deliver(tag, answeredCall, delivery);
            }
        });
    }

    /** Sends the request and gives the body of a successful answer as it came. */
    public void getAsString(final StringRequestListener listener) {
        getAsObject(String.class, new ParsedRequestListener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onResponse(response);
            }

            @Override
            public void onError(ANError anError) {
                listener.onError(anError);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(String body, Class<T> type) {
        if (type == String.class) {
            return (T) body;
        }
        T parsed = GSON.fromJson(body, type);
        if (parsed == null) {
            throw new IllegalStateException("empty answer, nothing to parse into " + type.getName());
        }
        return parsed;
    }

    private Request toOkHttpRequest() {
        Request.Builder builder = new Request.Builder().url(url);
        for (String[] header : headers) {
            builder.addHeader(header[0], header[1]);
        }
        RequestBody body = null;
        if (jsonBody != null) {
            body = RequestBody.create(jsonBody, JSON);
        } else if ("POST".equals(method)) {
            body = RequestBody.create(new byte[0], null);
        }
        builder.method(method, body);
        return builder.build();
    }
}
