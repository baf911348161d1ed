// Stand-in for the unavailable vxipmi library, handing on to org.sentrysoftware ipmi.
package com.veraxsystems.vxipmi.coding.protocol;

public enum AuthenticationType { RMCPPlus }
