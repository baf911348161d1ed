// Stand-in for the unavailable vxipmi library, handing on to org.sentrysoftware ipmi.
package com.veraxsystems.vxipmi.api.sync;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;
import com.veraxsystems.vxipmi.coding.commands.PrivilegeLevel;
import com.veraxsystems.vxipmi.coding.commands.chassis.GetChassisStatusResponseData;
import com.veraxsystems.vxipmi.coding.security.CipherSuite;
import org.sentrysoftware.ipmi.core.coding.PayloadCoder;
import org.sentrysoftware.ipmi.core.coding.commands.ResponseData;
import java.net.InetAddress;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Forwards each call to a wrapped org.sentrysoftware IpmiConnector, unwrapping handles and cipher
 * suites and mapping privilege levels by constant name; sendMessage rewraps only chassis status
 * responses and returns any other result as is.
 */
public class IpmiConnector {
    private final org.sentrysoftware.ipmi.core.api.sync.IpmiConnector c;

    public IpmiConnector(int port) throws java.io.IOException {
        c = new org.sentrysoftware.ipmi.core.api.sync.IpmiConnector(port);
    }

    public ConnectionHandle createConnection(InetAddress address) throws java.io.IOException {
        return new ConnectionHandle(c.createConnection(address));
    }

    public List<CipherSuite> getAvailableCipherSuites(ConnectionHandle h) throws Exception {
        return c.getAvailableCipherSuites(h.h).stream().map(CipherSuite::new).collect(Collectors.toList());
    }

    public Object getChannelAuthenticationCapabilities(ConnectionHandle h, CipherSuite cs, PrivilegeLevel p) throws Exception {
        return c.getChannelAuthenticationCapabilities(h.h, cs.s,
                org.sentrysoftware.ipmi.core.coding.commands.PrivilegeLevel.valueOf(p.name()));
    }

    public Object openSession(ConnectionHandle h, String user, String password, byte[] bmcKey) throws Exception {
        return c.openSession(h.h, user, password, bmcKey);
    }

    public Object sendMessage(ConnectionHandle h, PayloadCoder coder) throws Exception {
        ResponseData r = c.sendMessage(h.h, coder);
        return r instanceof org.sentrysoftware.ipmi.core.coding.commands.chassis.GetChassisStatusResponseData
                ? new GetChassisStatusResponseData((org.sentrysoftware.ipmi.core.coding.commands.chassis.GetChassisStatusResponseData) r) : r;
    }

    public void closeSession(ConnectionHandle h) throws Exception {
        c.closeSession(h.h);
    }

    public void tearDown() {
        c.tearDown();
    }
}
