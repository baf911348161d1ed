/*
 * Starts ipmi_sim from the stubs/bmc configuration and Relay.java as child processes and waits for
 * the relay to print ready. It then runs test.main on its own thread with System.out captured and
 * checks the captured text for five session milestones. Both logs go to a temporary directory,
 * whose path is shown when the handshake fails.
 */
import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.*;
import org.junit.Test;

/** Runs test.main against the stand-in BMC in stubs/bmc: ipmi_sim (package openipmi) behind Relay.java. */
public class IpmiTest {
    @Test
    public void readsPowerStateOverRmcpPlus() throws Exception {
        File dir = Files.createTempDirectory("bmc").toFile();
        Process sim, relay;
        try {
            sim = new ProcessBuilder("ipmi_sim", "-n", "-c", "stubs/bmc/lan.conf", "-f", "stubs/bmc/bmc.emu",
                    "-s", dir.getPath()).redirectErrorStream(true).redirectOutput(new File(dir, "sim.log")).start();
        } catch (IOException e) {
            throw new AssertionError("ipmi_sim not found: apt-get install openipmi", e);
        }
        // The relay is launched with the running JDK's java binary, which runs a single source
        // file directly; its stdout stays a pipe for the ready handshake.
        relay = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/bmc/Relay.java")
                .redirectError(new File(dir, "relay.log")).start();
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try { // Relay says "ready" once it and ipmi_sim listen
            assertEquals("relay: see " + dir, "ready", new BufferedReader(new InputStreamReader(relay.getInputStream())).readLine());
            System.setOut(new PrintStream(buf, true));
            Thread t = new Thread(() -> test.main(new String[0]));
            t.start();
            // The join gives up after 60 seconds without failing, so a hung client shows up only
            // as missing lines in the checks below.
            t.join(60_000);
        } finally {
            System.setOut(out);
            // Process.destroy does not reach grandchildren, so ipmi_sim's descendants are stopped
            // first; System.out is restored before this, so later prints are not captured.
            sim.descendants().forEach(ProcessHandle::destroy);
            sim.destroy();
            relay.destroy();
            sim.waitFor();
            relay.waitFor();
        }
        String s = buf.toString();
        // Echoes the captured text so it appears in the test log when an assertion below fails.
        System.out.print(s);
        for (String want : new String[] {"Cipher suite picked", "Session open", "System power state is up",
                "Session closed", "Connection manager closed"})
            assertTrue("missing: " + want, s.contains(want));
    }
}
