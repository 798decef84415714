// A plain stand-in for the device-profiling SDK (ThreatMetrix TrustDefender), written for this
// project from the calls its code makes. It is not the real SDK: it profiles nothing.
package com.threatmetrix.TrustDefender;

/** Told when a profiling run ends. */
public interface TMXEndNotifier {

    void complete(TMXProfilingHandle.Result result);
}
