// A plain stand-in for the networking SDK (Fast Android Networking), written for this project
// from the calls its code makes. It is not the real SDK.
package com.androidnetworking;

import com.androidnetworking.common.Priority;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Collects a request's headers, tag and JSON body, in any order; build() makes the
 * request, which is sent by its getAs... methods.
 */
public class RequestBuilder {

    private static final Gson GSON = new Gson();

    private final String method;
    private final String url;
    private final List<String[]> headers = new ArrayList<>();
    private Object tag;
    private String jsonBody;

    RequestBuilder(String method, String url) {
        this.method = method;
        this.url = url;
    }

    /** Adds each header of the map. Entries with a null name or value are left out. */
    public RequestBuilder addHeaders(Map<String, String> headerMap) {
        if (headerMap != null) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                addHeaders(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    /** Adds one header. A null name or value is left out. */
    public RequestBuilder addHeaders(String name, String value) {
        if (name != null && value != null) {
            headers.add(new String[]{name, value});
        }
        return this;
    }

    /** The tag that AndroidNetworking.cancel(tag) cancels this request by. */
    public RequestBuilder setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** Has no effect: requests run in the order they are started. */
    public RequestBuilder setPriority(Priority priority) {
        return this;
    }

    /** Sends the object as a JSON body (Gson), taken as it is at this call. */
    public RequestBuilder addApplicationJsonBody(Object body) {
        this.jsonBody = GSON.toJson(body);
        return this;
    }

    public ANRequest build() {
        return new ANRequest(method, url, new ArrayList<>(headers), tag, jsonBody);
    }
}
