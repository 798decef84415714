// A plain stand-in for the networking SDK (Fast Android Networking), written for this project
// from the calls its code makes. It is not the real SDK.
package com.androidnetworking.common;

/**
 * The priority a caller gives a request. This stand-in records it but does not reorder requests:
 * OkHttp's dispatcher runs them in the order they are enqueued.
 */
public enum Priority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
