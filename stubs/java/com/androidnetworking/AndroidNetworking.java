// A plain stand-in for the networking SDK (Fast Android Networking), written for this project
// from the calls its code makes. It is not the real SDK.
package com.androidnetworking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Entry point: starts GET and POST requests that run on OkHttp and answer on the main thread, and
 * cancels the requests started with a given tag.
 */
public final class AndroidNetworking {

    private static final Object LOCK = new Object();
    private static final Map<Object, List<Call>> CALLS_BY_TAG = new HashMap<>();
    private static OkHttpClient client;
    private static Handler mainHandler;

    private AndroidNetworking() {
    }

    /**
     * Sets the OkHttp client that later requests use. A null client means a default one.
     * The context is not needed by this stand-in.
     */
    public static void initialize(Context context, OkHttpClient okHttpClient) {
        synchronized (LOCK) {
            client = okHttpClient;
        }
    }

    /** Starts building a GET request to the given URL. */
    public static RequestBuilder get(String url) {
        return new RequestBuilder("GET", url);
    }

    /** Starts building a POST request to the given URL. */
    public static RequestBuilder post(String url) {
        return new RequestBuilder("POST", url);
    }

    /**
     * Cancels every request started with this tag that has not yet delivered its answer.
     * A cancelled request calls none of its listener's methods.
     */
    public static void cancel(Object tag) {
        if (tag == null) {
            return;
        }
        List<Call> calls;
        synchronized (LOCK) {
            calls = CALLS_BY_TAG.remove(tag);
        }
        if (calls != null) {
            for (Call call : calls) {
                call.cancel();
            }
        }
    }

    // ----- plumbing used by ANRequest -----

    static OkHttpClient client() {
        synchronized (LOCK) {
            if (client == null) {
                client = new OkHttpClient();
            }
            return client;
        }
    }

    static void register(Object tag, Call call) {
        if (tag == null) {
            return;
        }
        synchronized (LOCK) {
            List<Call> calls = CALLS_BY_TAG.get(tag);
            if (calls == null) {
                calls = new ArrayList<>();
                CALLS_BY_TAG.put(tag, calls);
            }
            calls.add(call);
        }
    }

    /** Removes the call from its tag; false when cancel(tag) already took it away. */
    private static boolean unregister(Object tag, Call call) {
        if (tag == null) {
            return true;
        }
        synchronized (LOCK) {
            List<Call> calls = CALLS_BY_TAG.get(tag);
            if (calls == null || !calls.remove(call)) {
                return false;
            }
            if (calls.isEmpty()) {
                CALLS_BY_TAG.remove(tag);
            }
            return true;
        }
    }

    /**
     * Runs the delivery on the main thread, unless the call was cancelled before it got there.
     * A null call is a request that never reached OkHttp: it is always delivered.
     */
    static void deliver(final Object tag, final Call call, final Runnable delivery) {
        Handler handler;
        synchronized (LOCK) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            handler = mainHandler;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (call != null && (!unregister(tag, call) || call.isCanceled())) {
                    return;
                }
                delivery.run();
            }
        });
    }
}
