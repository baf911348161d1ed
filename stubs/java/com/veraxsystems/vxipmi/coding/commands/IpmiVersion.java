// Stand-in for the unavailable vxipmi library, handing on to org.sentrysoftware ipmi.
package com.veraxsystems.vxipmi.coding.commands;

public enum IpmiVersion { V20 }
