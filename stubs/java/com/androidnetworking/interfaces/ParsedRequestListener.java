// A plain stand-in for the networking SDK (Fast Android Networking), written for this project
// from the calls its code makes. It is not the real SDK.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

/** Receives, on the main thread, the answer parsed into the class asked for, or the error. */
public interface ParsedRequestListener<T> {

    void onResponse(T response);

    void onError(ANError anError);
}
