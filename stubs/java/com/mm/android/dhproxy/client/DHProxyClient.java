// Stand-in for the Dahua proxy client (com.mm.android.dhproxy.client), which no registry serves, with only the members this app calls.
package com.mm.android.dhproxy.client;

import java.util.HashSet;
import java.util.Set;

/**
 * A proxy client with no relay behind it: a session starts with any server and key, and each
 * added port is reported connected at once on a new local port number.
 */
public class DHProxyClient {

    private static int nextLocalPort = 30000;
    private final Set<Integer> ports = new HashSet<>();
    private boolean started;

    public boolean initWithName(String serverIp, int serverPort, String key, String user) {
        started = serverIp != null && user != null;
        return started;
    }

    /** Returns the local port forwarded to the device's port (localPort 0: a new one), or -1. */
    public synchronized int addPort(String deviceId, int devicePort, int localPort) {
        if (!started || deviceId == null) {
            return -1;
        }
        int port = localPort > 0 ? localPort : nextLocalPort++;
        ports.add(port);
        return port;
    }

    /** Returns 1 for a connected port, 2 for an unknown one. */
    public int portStatus(int localPort) {
        return ports.contains(localPort) ? 1 : 2;
    }

    /** Returns 0 on success. */
    public int delPort(int localPort) {
        return ports.remove(localPort) ? 0 : -1;
    }

    /** Returns 0 on success. */
    public int exit() {
        ports.clear();
        started = false;
        return 0;
    }
}
