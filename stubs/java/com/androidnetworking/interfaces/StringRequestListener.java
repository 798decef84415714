// A plain stand-in for the networking SDK (Fast Android Networking), written for this project
// from the calls its code makes. It is not the real SDK.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

/** Receives, on the main thread, the body of the answer as it came, or the error. */
public interface StringRequestListener {

    void onResponse(String response);

    void onError(ANError anError);
}
