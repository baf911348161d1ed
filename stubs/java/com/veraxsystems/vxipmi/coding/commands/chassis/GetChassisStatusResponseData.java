// Stand-in for the unavailable vxipmi library, handing on to org.sentrysoftware ipmi.
package com.veraxsystems.vxipmi.coding.commands.chassis;

public class GetChassisStatusResponseData {
    private final org.sentrysoftware.ipmi.core.coding.commands.chassis.GetChassisStatusResponseData d;

    public GetChassisStatusResponseData(org.sentrysoftware.ipmi.core.coding.commands.chassis.GetChassisStatusResponseData d) {
        this.d = d;
    }

    public boolean isPowerOn() {
        return d.isPowerOn();
    }
}
