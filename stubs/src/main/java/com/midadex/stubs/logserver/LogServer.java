/* Stand-in for the log server, which can't be had here. */
package com.midadex.stubs.logserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Listens on a localhost port, takes the entries that {@code com.midadex.logging.LogConnection}
 * sends (one line of text each, plain TCP) and writes each entry out as one line.
 * <p>
 * Start: {@code java -cp stubs/target/classes com.midadex.stubs.logserver.LogServer [port]}
 * (port 8010 by default); Ctrl-C stops it.
 */
public class LogServer implements AutoCloseable {

    private final ServerSocket serverSocket;

    private final Consumer<String> out;

    private final List<Socket> clients = new CopyOnWriteArrayList<>();

    /**
     * Listens on the port of 127.0.0.1 (0 for any free port) and writes each entry to {@code out}.
     */
    public LogServer(int port, Consumer<String> out) throws IOException {
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.out = out;
        Thread acceptor = new Thread(this::accept, "log-server-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
        for (Socket client : clients) {
            client.close();
        }
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket client = serverSocket.accept();
                clients.add(client);
                Thread reader = new Thread(() -> read(client), "log-server-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    System.err.println("accept failed: " + e);
                }
            }
        }
    }

    private void read(Socket client) {
        try (BufferedReader in = new BufferedReader(
                new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                out.accept(line);
            }
        } catch (IOException e) {
            if (!client.isClosed()) {
                System.err.println("[" + client.getRemoteSocketAddress() + "] read failed: " + e);
            }
        } finally {
            clients.remove(client);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8010;
        try (LogServer server = new LogServer(port, System.out::println)) {
            System.err.println("Log server stand-in listening on 127.0.0.1:" + server.getPort());
            Thread.currentThread().join();
        }
    }
}
