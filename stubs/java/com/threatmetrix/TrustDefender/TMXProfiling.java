// A plain stand-in for the device-profiling SDK (ThreatMetrix TrustDefender), written for this
// project from the calls its code makes. It is not the real SDK: it profiles nothing.
package com.threatmetrix.TrustDefender;

/**
 * The profiler. profile() ends at once: it tells the notifier, before it returns, that the run
 * ended with TMX_OK under the session id of the options (TMX_NOT_INITIALISED if init() was
 * never called).
 */
public class TMXProfiling {

    private static final TMXProfiling INSTANCE = new TMXProfiling();

    private volatile TMXConfig config;

    private TMXProfiling() {
    }

    public static TMXProfiling getInstance() {
        return INSTANCE;
    }

    public void init(TMXConfig config) {
        this.config = config;
    }

    public TMXProfilingHandle profile(TMXProfilingOptions options, TMXEndNotifier notifier) {
        String sessionID = options == null ? null : options.sessionID();
        TMXStatusCode status = config == null ? TMXStatusCode.TMX_NOT_INITIALISED : TMXStatusCode.TMX_OK;
        if (notifier != null) {
            notifier.complete(new TMXProfilingHandle.Result(status, sessionID));
        }
        return new TMXProfilingHandle(sessionID);
    }
}
