// Stand-in for the unavailable vxipmi library, handing on to org.sentrysoftware ipmi.
package com.veraxsystems.vxipmi.coding.commands.chassis;

import com.veraxsystems.vxipmi.coding.commands.IpmiVersion;
import com.veraxsystems.vxipmi.coding.protocol.AuthenticationType;
import com.veraxsystems.vxipmi.coding.security.CipherSuite;

/**
 * Forwards to the org.sentrysoftware constructor, converting enums by constant name and unwrapping
 * the cipher suite.
 */
public class GetChassisStatus extends org.sentrysoftware.ipmi.core.coding.commands.chassis.GetChassisStatus {
    public GetChassisStatus(IpmiVersion v, CipherSuite cs, AuthenticationType a) {
        super(org.sentrysoftware.ipmi.core.coding.commands.IpmiVersion.valueOf(v.name()), cs.s,
                org.sentrysoftware.ipmi.core.coding.protocol.AuthenticationType.valueOf(a.name()));
    }
}
