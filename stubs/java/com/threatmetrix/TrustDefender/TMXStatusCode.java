// A plain stand-in for the device-profiling SDK (ThreatMetrix TrustDefender), written for this
// project from the calls its code makes. It is not the real SDK: it profiles nothing.
package com.threatmetrix.TrustDefender;

/** How a profiling run ended. */
public enum TMXStatusCode {
    TMX_OK("Okay"),
    TMX_NOT_INITIALISED("Profiling was started before init()");

    private final String desc;

    TMXStatusCode(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
