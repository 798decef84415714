// A plain stand-in for the device-profiling SDK (ThreatMetrix TrustDefender), written for this
// project from the calls its code makes. It is not the real SDK: it profiles nothing.
package com.threatmetrix.TrustDefender;

import android.content.Context;

import java.util.concurrent.TimeUnit;

/** The settings handed to TMXProfiling.init; each setter returns this config for chaining. */
public class TMXConfig {

    private long profileTimeoutMillis;
    private boolean registerForLocationServices;
    private Context context;
    private String orgId;
    private String fpServer;

    public TMXConfig setProfileTimeout(int timeout, TimeUnit unit) {
        this.profileTimeoutMillis = unit.toMillis(timeout);
        return this;
    }

    public TMXConfig setRegisterForLocationServices(boolean register) {
        this.registerForLocationServices = register;
        return this;
    }

    public TMXConfig setContext(Context context) {
        this.context = context;
        return this;
    }

    public TMXConfig setOrgId(String orgId) {
        this.orgId = orgId;
        return this;
    }

    public TMXConfig setFPServer(String fpServer) {
        this.fpServer = fpServer;
        return this;
    }
}
