package com.midadex.infront.publish;

import com.midadex.infront.shaded.org.apache.commons.logging.Log;
import com.midadex.infront.shaded.org.apache.commons.logging.LogFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/**
 * Base of the TCP clients of the authoring server. A background I/O thread connects to the server
 * address, hands each block of received bytes to {@link #onRead(ByteBuffer)} and connects again
 * whenever the connection is lost or {@link #reconnect()} is called, until {@link #stop()}.
 * {@link #send(byte[])} may be called from the I/O thread and from any other thread.
 */
public abstract class AbstractNioTcpClient implements ContentClient {

    private static final Log log = LogFactory.getLog(AbstractNioTcpClient.class);

    /** Wait between connection attempts. */
    private static final long RECONNECT_DELAY = 1000L;

    private static final int CONNECT_TIMEOUT = 10000;

    private static final int BUFFER_SIZE = 8192;

    private final Object writeLock = new Object();

    private InetSocketAddress serverAddress;

    private int clientPort = -1;

    private volatile SocketChannel channel;

    private volatile boolean running;

    private Thread thread;

    public void setServerAddress(InetSocketAddress serverAddress) {
        this.serverAddress = serverAddress;
    }

    /**
     * @param clientPort the local port to connect from; -1 or 0 for any free port.
     */
    public void setClientPort(int clientPort) {
        this.clientPort = clientPort;
    }

    /**
     * @return the local address of the connection, or the configured client port while not connected.
     */
    public InetSocketAddress getLocalAddress() {
        SocketChannel current = channel;
        if (current != null && current.socket().getLocalSocketAddress() instanceof InetSocketAddress) {
            return (InetSocketAddress) current.socket().getLocalSocketAddress();
        }
        // Negative ports are invalid, so -1 is mapped to 0, meaning any free port.
        return new InetSocketAddress(Math.max(clientPort, 0));
    }

    /**
     * @return the name of this host.
     */
    public String getHostname() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (IOException e) {
            return "localhost";
        }
    }

    @Override
    public synchronized void start() {
        // Calling start again while running does nothing.
        if (running) {
            return;
        }
        running = true;
        thread = new Thread(this::run, getClass().getSimpleName() + "-" + serverAddress);
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void stop() {
        Thread current;
        synchronized (this) {
            running = false;
            current = thread;
            thread = null;
        }
        // Closing the channel ends a blocked read on the I/O thread, so the loop can see that
        // running is false.
        reconnect();
        // When stop() runs on the I/O thread, the join is skipped because the thread would
        // otherwise wait on itself for the full timeout.
        if (current != null && current != Thread.currentThread()) {
            current.interrupt();
            try {
                // The wait is bounded, so stop() returns even if the I/O thread does not end in
                // time.
                current.join(CONNECT_TIMEOUT);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Drops the current connection; the I/O thread connects again.
     */
    public void reconnect() {
        SocketChannel current = channel;
        if (current != null) {
            try {
                current.close();
            } catch (IOException e) {
                log.debug("Error closing connection to " + serverAddress, e);
            }
        }
    }

    /**
     * Writes the bytes to the server.
     *
     * @throws IOException if not connected or the write fails.
     */
    protected void send(byte[] data) throws IOException, InterruptedException {
        // Writes are serialized so that the bytes of two messages are never interleaved.
        synchronized (writeLock) {
            SocketChannel current = channel;
            if (current == null || !current.isConnected()) {
                throw new IOException("Not connected to " + serverAddress);
            }
            ByteBuffer buffer = ByteBuffer.wrap(data);
            // A single write may send only part of the buffer, so the loop continues until all
            // bytes are out.
            while (buffer.hasRemaining()) {
                current.write(buffer);
            }
        }
    }

    private void run() {
        ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
        while (running) {
            SocketChannel current = null;
            try {
                current = SocketChannel.open();
                // A fixed local port is bound only when positive. Address reuse lets it be bound
                // again right after the previous connection on it closed.
                if (clientPort > 0) {
                    current.socket().setReuseAddress(true);
                    current.bind(new InetSocketAddress(clientPort));
                }
                current.socket().connect(serverAddress, CONNECT_TIMEOUT);
                // The channel is published only after connect succeeds.
                channel = current;
                onConnected();
                while (running) {
                    buffer.clear();
                    // A result of -1 means the server closed the connection; the outer loop then
                    // reconnects.
                    if (current.read(buffer) < 0) {
                        break;
                    }
                    buffer.flip();
                    // The same buffer is reused and cleared before the next read, so onRead must
                    // consume or copy the bytes before returning.
                    onRead(buffer);
                }
            } catch (IOException e) {
                log.debug("Connection to " + serverAddress + " lost: " + e);
            } finally {
                if (current != null) {
                    try {
                        current.close();
                    } catch (IOException e) {
                        log.debug("Error closing connection to " + serverAddress, e);
                    }
                    // The channel is only cleared, and onDisconnected only called, if this attempt
                    // had published it. A failed connect therefore never reports a disconnect.
                    if (channel == current) {
                        channel = null;
                        onDisconnected();
                    }
                }
            }
            try {
                if (running) {
                    Thread.sleep(RECONNECT_DELAY);
                }
            } catch (InterruptedException e) {
                // stop() interrupts; the loop ends when running is false.
            }
        }
    }

    /**
     * Called on the I/O thread with the bytes received, the buffer flipped for reading.
     */
    protected abstract void onRead(ByteBuffer buffer);

    /**
     * Called on the I/O thread once connected.
     */
    protected abstract void onConnected();

    /**
     * Called on the I/O thread after a connection was closed.
     */
    protected abstract void onDisconnected();
}
