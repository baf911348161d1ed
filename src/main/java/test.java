import com.veraxsystems.vxipmi.api.async.ConnectionHandle;
import com.veraxsystems.vxipmi.api.sync.IpmiConnector;
import com.veraxsystems.vxipmi.coding.commands.IpmiVersion;
import com.veraxsystems.vxipmi.coding.commands.PrivilegeLevel;
import com.veraxsystems.vxipmi.coding.commands.chassis.GetChassisStatus;
import com.veraxsystems.vxipmi.coding.commands.chassis.GetChassisStatusResponseData;
import com.veraxsystems.vxipmi.coding.protocol.AuthenticationType;
import com.veraxsystems.vxipmi.coding.security.CipherSuite;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;

/**
 * Connects, picks a cipher suite, queries capabilities, opens a session, reads the chassis status,
 * then closes.
 */
public class test {

    private static final int MAX_REPO_RECORD_ID = 65535;
    private static final String hostname = "127.0.0.1";
    private static final String username = "Administrator";
    private static final String password = "<password>";

    private static final int INITIAL_CHUNK_SIZE = 8;
    private static final int CHUNK_SIZE = 16;
    private static final int HEADER_SIZE = 5;

    private int nextRecId;

    public static void main(String[] argv) {
        IpmiConnector connector = null;
        ConnectionHandle handle = null;
        try {
            // Create connector and set port to 8081
            connector = new IpmiConnector(8081);
            System.out.println("Connector created");

            // Create connection to remote hostname
            handle = connector
                    .createConnection(InetAddress.getByName(hostname));
            System.out.println("Connection created");

            // Get cipher suite entry 3 as an example
            CipherSuite cs = connector.getAvailableCipherSuites(handle).get(3);
            System.out.println("Cipher suite picked");

            // Get channel authentication capabilities for current connection.
            // This command may be used for auto-probing the "straight password"
            // authentication (non-v2.0+ authentication). It is recommended to
            // try v2.0+ authentication first and try "straight password"
            // authentication when the first fails
            connector
                    .getChannelAuthenticationCapabilities(
                            handle,
                            cs,
                            PrivilegeLevel.User);

            System.out.println("Channel authentication capabilities receivied");

            // Open session
            connector.openSession(handle, username, password, null);
            System.out.println("Session open");

            // Get chassis status (as an example)
            // GetChassisStatus concrete command returns
            // GetChassisStatusResponseData when it is successful - it is
            // responsible for coding answer byte array to data object.

            GetChassisStatusResponseData data = (GetChassisStatusResponseData) connector
                    .sendMessage(
                            handle,
                            new GetChassisStatus(IpmiVersion.V20, cs,
                                    AuthenticationType.RMCPPlus));

            System.out.println("Received answer");

            System.out.println("System power state is "
                    + (data.isPowerOn() ? "up" : "down"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // ALWAYS CLOSE SESSIONS AND DISPOSE THE CONNECTOR
                connector.closeSession(handle);
                System.out.println("Session closed");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                connector.tearDown();
                System.out.println("Connection manager closed");
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }
}
