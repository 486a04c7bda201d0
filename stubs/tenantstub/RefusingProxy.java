// STAND-IN for the licence (authorization) server: refuses every tunnel. See the README.
package tenantstub;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * STAND-IN for the licence (authorization) server: initialize sends the tenant key there, and that
 * check stays in force. Set as the JVM's HTTPS proxy ({@code https.proxyHost}/{@code https.proxyPort}),
 * it refuses every tunnel, so no request reaches the host that the code names and initialize
 * reports the refusal as its failure.
 */
public final class RefusingProxy implements Closeable {

    private final ServerSocket socket;

    private RefusingProxy() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "refusing-proxy");
        thread.setDaemon(true);
        thread.start();
    }

    /** Starts on a free port of this machine. */
    public static RefusingProxy start() throws IOException {
        return new RefusingProxy();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                InputStream in = client.getInputStream();
                // Reads the CONNECT request up to its blank line, then refuses it.
                int matched = 0;
                while (matched < 4) {
                    int c = in.read();
                    if (c < 0) {
                        break;
                    }
                    matched = c == "\r\n\r\n".charAt(matched) ? matched + 1 : (c == '\r' ? 1 : 0);
                }
                OutputStream out = client.getOutputStream();
                out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
            } catch (IOException e) {
                // Closed, or the client went away: nothing to answer.
            }
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
