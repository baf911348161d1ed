// Stand-in for the unavailable vxipmi library, handing on to org.sentrysoftware ipmi.
package com.veraxsystems.vxipmi.api.async;

public class ConnectionHandle {
    public final org.sentrysoftware.ipmi.core.api.async.ConnectionHandle h;

    public ConnectionHandle(org.sentrysoftware.ipmi.core.api.async.ConnectionHandle h) {
        this.h = h;
    }
}
