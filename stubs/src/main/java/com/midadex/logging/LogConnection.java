/* Stand-in for the log server's client library, written from the project's callers. */
package com.midadex.logging;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.SSLSocketFactory;

/**
 * A connection to the log server at a host and port (see
 * {@code com.midadex.stubs.logserver.LogServer}). Entries are queued and sent by a sender thread,
 * each as one line of text ({@link LogEntry#toString()}) over one TCP connection (SSL if asked),
 * opened on the first entry and opened again after a failure. An entry that can't be delivered is
 * reported on standard error and dropped.
 */
public class LogConnection {

    private static final int QUEUE_SIZE = 1000;

    private static final int CONNECT_TIMEOUT_MILLIS = 2000;

    private final String host;

    private final Integer port;

    private final boolean sslEnabled;

    private final BlockingQueue<String> queue = new LinkedBlockingQueue<String>(QUEUE_SIZE);

    private Socket socket;

    private Writer writer;

    public LogConnection(String host, Integer port, boolean sslEnabled) {
        this.host = host;
        this.port = port;
        this.sslEnabled = sslEnabled;
        Thread sender = new Thread(this::send, "log-connection " + host + ":" + port);
        sender.setDaemon(true);
        sender.start();
    }

    /**
     * Queues the entry for sending and returns at once.
     *
     * @throws LogException when {@value #QUEUE_SIZE} entries are still waiting to be sent.
     */
    public void logAsynchronously(LogEntry entry) throws LogException {
        if (!queue.offer(entry.toString())) {
            throw new LogException("log queue to " + host + ":" + port + " is full, entry dropped");
        }
    }

    private void send() {
        while (true) {
            String line;
            try {
                line = queue.take();
            } catch (InterruptedException e) {
                return;
            }
            try {
                if (writer == null) {
                    socket = sslEnabled ? SSLSocketFactory.getDefault().createSocket() : new Socket();
                    socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MILLIS);
                    writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                }
                writer.write(line + "\n");
                writer.flush();
            } catch (IOException | RuntimeException e) {
                System.err.println("log entry not delivered to " + host + ":" + port + ": " + e);
                try {
                    if (socket != null) {
                        socket.close();
                    }
                } catch (IOException closeFailure) {
                    // already broken
                }
                socket = null;
                writer = null;
            }
        }
    }
}
