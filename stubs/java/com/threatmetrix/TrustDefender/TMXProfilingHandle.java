// A plain stand-in for the device-profiling SDK (ThreatMetrix TrustDefender), written for this
// project from the calls its code makes. It is not the real SDK: it profiles nothing.
package com.threatmetrix.TrustDefender;

/** A started profiling run. */
public class TMXProfilingHandle {

    private final String sessionID;

    TMXProfilingHandle(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getSessionID() {
        return sessionID;
    }

    /** How a profiling run ended, and under which session id. */
    public static class Result {

        private final TMXStatusCode status;
        private final String sessionID;

        Result(TMXStatusCode status, String sessionID) {
            this.status = status;
            this.sessionID = sessionID;
        }

        public TMXStatusCode getStatus() {
            return status;
        }

        public String getSessionID() {
            return sessionID;
        }
    }
}
