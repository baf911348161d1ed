// Stand-in BMC for test.java, part 2: UDP relay 127.0.0.1:623 -> ipmi_sim at 127.0.0.1:9623, replacing
// a real BMC's network face. Bridges one disagreement between ipmi_sim 2.0.33 and the org.sentrysoftware
// ipmi client: Get Channel Cipher Suites (NetFn 0x06, cmd 0x54) sent sessionless in RMCP+ form goes to
// ipmi_sim in IPMI 1.5 form, and its 1.5 reply comes back in RMCP+ form. Replies to open session and
// RAKP (payload types 0x11, 0x13, 0x15) are held 20 ms, as a BMC across a network answers.
// Run: java Relay.java; prints "ready" once both it and ipmi_sim listen.
import java.net.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public class Relay {
    static final Map<SocketAddress, DatagramSocket> UP = new ConcurrentHashMap<>();
    static final Set<Integer> REWRITTEN = ConcurrentHashMap.newKeySet(); // rqSeq of rewritten requests

    public static void main(String[] args) throws Exception {
        InetSocketAddress bmc = new InetSocketAddress("127.0.0.1", 9623);
        for (int i = 0; i < 200; i++, Thread.sleep(50)) { // until ipmi_sim holds its port
            try (DatagramSocket probe = new DatagramSocket(bmc)) { } catch (SocketException busy) { break; }
        }
        DatagramSocket down = new DatagramSocket(new InetSocketAddress("127.0.0.1", 623));
        System.out.println("ready");
        byte[] buf = new byte[2048];
        while (true) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            down.receive(p);
            SocketAddress client = p.getSocketAddress();
            DatagramSocket up = UP.computeIfAbsent(client, c -> open(down, c));
            byte[] m = toV15(Arrays.copyOf(p.getData(), p.getLength()));
            up.send(new DatagramPacket(m, m.length, bmc));
        }
    }

    static DatagramSocket open(DatagramSocket down, SocketAddress client) {
        try {
            DatagramSocket up = new DatagramSocket();
            Thread t = new Thread(() -> {
                byte[] buf = new byte[2048];
                try {
                    while (true) {
                        DatagramPacket p = new DatagramPacket(buf, buf.length);
                        up.receive(p);
                        byte[] m = toV20(Arrays.copyOf(p.getData(), p.getLength()));
                        int type = m.length > 5 && m[4] == 6 ? m[5] & 0x3f : -1;
                        if (type == 0x11 || type == 0x13 || type == 0x15) Thread.sleep(20);
                        down.send(new DatagramPacket(m, m.length, client));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            t.setDaemon(true);
            t.start();
            return up;
        } catch (SocketException e) {
            throw new RuntimeException(e);
        }
    }

    // RMCP+ sessionless Get Channel Cipher Suites request -> IPMI 1.5 sessionless form
    static byte[] toV15(byte[] m) {
        if (m.length < 22 || m[4] != 6 || m[5] != 0 || (m[6] | m[7] | m[8] | m[9]) != 0
                || (m[17] & 0xff) >> 2 != 0x06 || m[21] != 0x54) return m;
        int len = (m[14] & 0xff) | (m[15] & 0xff) << 8;
        byte[] r = new byte[14 + len];
        System.arraycopy(m, 0, r, 0, 4);
        r[13] = (byte) len;
        System.arraycopy(m, 16, r, 14, len);
        REWRITTEN.add((int) m[20]);
        return r;
    }

    // IPMI 1.5 reply to a rewritten request -> RMCP+ sessionless form
    static byte[] toV20(byte[] m) {
        if (m.length < 20 || m[4] != 0 || m[19] != 0x54 || !REWRITTEN.remove((int) m[18])) return m;
        int len = m[13] & 0xff;
        byte[] r = new byte[16 + len];
        System.arraycopy(m, 0, r, 0, 4);
        r[4] = 6;
        r[14] = (byte) len;
        System.arraycopy(m, 14, r, 16, len);
        return r;
    }
}
