// Stand-in for the unavailable vxipmi library, handing on to org.sentrysoftware ipmi.
package com.veraxsystems.vxipmi.coding.security;

public class CipherSuite {
    public final org.sentrysoftware.ipmi.core.coding.security.CipherSuite s;

    public CipherSuite(org.sentrysoftware.ipmi.core.coding.security.CipherSuite s) {
        this.s = s;
    }
}
