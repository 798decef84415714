// A plain stand-in for the device-profiling SDK (ThreatMetrix TrustDefender), written for this
// project from the calls its code makes. It is not the real SDK: it profiles nothing.
package com.threatmetrix.TrustDefender;

/** The options of one profiling run: the session id to profile under. */
public class TMXProfilingOptions {

    private String sessionID;

    public TMXProfilingOptions setSessionID(String sessionID) {
        this.sessionID = sessionID;
        return this;
    }

    String sessionID() {
        return sessionID;
    }
}
