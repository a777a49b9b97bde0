/* Stand-in for the Workbench authoring server, which can't be had here. */
package com.midadex.stubs.workbench;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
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
 * Listens on a localhost port and speaks the update protocol of the authoring clients (7-byte
 * message type, 4-byte big-endian total length, UTF-8 payload): it asks each client that connects
 * for its identity, pings the clients, and on a command asks for their version or tells them to
 * update their store.
 * Everything the clients answer is written out, one line per message.
 * <p>
 * Start: {@code java -cp stubs/target/classes com.midadex.stubs.workbench.WorkbenchServer [port [pingSeconds]]}
 * (port 8007, ping every 30 s by default), then type {@code update}, {@code version},
 * {@code identity}, {@code ping} or {@code quit}.
 */
public class WorkbenchServer implements AutoCloseable {

    private static final int HEADER_SIZE = 11;

    private final ServerSocket serverSocket;

    private final Consumer<String> out;

    private final List<Socket> clients = new CopyOnWriteArrayList<>();

    /**
     * Listens on the port of 127.0.0.1 (0 for any free port) and writes each event to {@code out}.
     */
    public WorkbenchServer(int port, Consumer<String> out) throws IOException {
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.out = out;
        Thread acceptor = new Thread(this::accept, "workbench-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /**
     * Sends the message of a command ({@code update}, {@code version}, {@code identity}, {@code ping})
     * to every connected client.
     *
     * @return false for an unknown command.
     */
    public boolean command(String command) {
        String type;
        switch (command.trim()) {
            case "update": type = "UPDSTOR"; break;
            case "version": type = "REQVERN"; break;
            case "identity": type = "RQTIDEN"; break;
            case "ping": type = "SERPING"; break;
            default: return false;
        }
        for (Socket client : clients) {
            send(client, type);
        }
        return true;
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
                out.accept("[" + client.getRemoteSocketAddress() + "] connected");
                Thread reader = new Thread(() -> read(client), "workbench-client");
                reader.setDaemon(true);
                reader.start();
                send(client, "RQTIDEN");
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    out.accept("accept failed: " + e);
                }
            }
        }
    }

    private void read(Socket client) {
        try (DataInputStream in = new DataInputStream(client.getInputStream())) {
            while (true) {
                byte[] type = new byte[7];
                in.readFully(type);
                int length = in.readInt();
                if (length < HEADER_SIZE) {
                    throw new IOException("bad length " + length);
                }
                byte[] payload = new byte[length - HEADER_SIZE];
                in.readFully(payload);
                out.accept("[" + client.getRemoteSocketAddress() + "] "
                        + new String(type, StandardCharsets.US_ASCII) + " "
                        + new String(payload, StandardCharsets.UTF_8).trim());
            }
        } catch (EOFException e) {
            // the client closed the connection
        } catch (IOException e) {
            if (!client.isClosed()) {
                out.accept("[" + client.getRemoteSocketAddress() + "] read failed: " + e);
            }
        } finally {
            clients.remove(client);
            out.accept("[" + client.getRemoteSocketAddress() + "] disconnected");
        }
    }

    private void send(Socket client, String type) {
        try {
            synchronized (client) {
                DataOutputStream data = new DataOutputStream(client.getOutputStream());
                data.write(type.getBytes(StandardCharsets.US_ASCII));
                data.writeInt(HEADER_SIZE);
                data.flush();
            }
        } catch (IOException e) {
            out.accept("[" + client.getRemoteSocketAddress() + "] send failed: " + e);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8007;
        long pingMillis = (args.length > 1 ? Long.parseLong(args[1]) : 30) * 1000L;
        try (WorkbenchServer server = new WorkbenchServer(port, System.out::println)) {
            System.out.println("Workbench stand-in listening on 127.0.0.1:" + server.getPort());
            Thread pinger = new Thread(() -> {
                try {
                    while (true) {
                        Thread.sleep(pingMillis);
                        server.command("ping");
                    }
                } catch (InterruptedException e) {
                    // quit
                }
            }, "workbench-ping");
            pinger.setDaemon(true);
            pinger.start();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line = in.readLine(); line != null && !"quit".equals(line.trim()); line = in.readLine()) {
                if (!line.trim().isEmpty() && !server.command(line)) {
                    System.out.println("commands: update, version, identity, ping, quit");
                }
            }
        }
    }
}
