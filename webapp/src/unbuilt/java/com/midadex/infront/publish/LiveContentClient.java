package com.midadex.infront.publish;

import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.content.ContentException;
import com.midadex.infront.content.source.ContentLocator;
import com.midadex.infront.content.source.LiveContentSource;
import com.midadex.infront.content.source.resolver.AbstractContentLocator;
import com.midadex.infront.content.support.XmlContentItem;
import com.midadex.infront.serialization.JsonSerializer;
import com.midadex.infront.util.tcp.BufferProcessor;
import com.midadex.infront.util.tcp.MessageContainer;
import com.midadex.infront.util.tcp.TCPUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * A TCP/IP client based on the AbstractNioTcpClient class. Should be instantiated
 * for each client attempting to connect to a Promotion Server in order to send content to a
 * pre-existing {@link LiveContentSource}.
 * <p>
 * Reads and handles messages that adhere to the format specified by the
 * {@link com.midadex.infront.util.tcp.MessageContainer} - in particular, it
 * responds to messages from the server and provides newly generated content to the calling
 * {@link LiveContentSource} as needed.
 * <p>
 * This client responds to special {@link com.midadex.infront.util.tcp.MessageContainer.MessageType}
 * messages sent from the server in order to reset state and prepare to retrieve new content.
 */
public class LiveContentClient extends AbstractNioTcpClient {

    private static final String VERSION = "3.1.0a";
    
    /**
     *  A private inner class used to store content information.
     */
    private class LiveContentLocator extends AbstractContentLocator {

        /**
         * Raw content text is held as given and parsed only when getContent is called, so parse
         * errors surface at read time as ContentException.
         */
        private final String content;
        private final String id;

        public LiveContentLocator(String applicationName, String sitePath, String contentPath, String content,
                                  String id) {
            super(applicationName, sitePath, contentPath);
            this.content = content;
            this.id = id;
        }

        public ContentItem getContent() throws ContentException {
            return XmlContentItem.parseContentText(content, id);
        }
    }

    private final LiveContentSource mSource;
    private final String mSite;

    // Temporary variables used when pushing content
    private String currentSiteRoot;
    private String currentContentPath;
    /**
     * Content received during a transaction is collected here and handed to the source only on
     * commit; STARTTX and reset replace it with a new map instead of clearing it.
     */
    private Map<String, ContentLocator> mTempContentMap = new HashMap<String, ContentLocator>();

    
    /**
     * Identity properties are fixed at construction and sent as JSON whenever the server asks with
     * RQTIDEN.
     */
    private final Map<String, String> identity = new HashMap<String, String>();
    
    /**
     * Constructor that takes in a {@link LiveContentSource} and a port to connect to.
     *
     * @param source The source to push content into.
     * @param host The hostname of the Promotion server.
     * @param port The port on which the Promotion server is listening.
     * @param site The name of the site to which to connect.
     * @param clientPort The client port that should be used. If 0, the OS will choose the port
     * @param contextPath the path of the current HTTP request e.g /portal/midadex/somepath
     * @param realPath the context webroot for the application, this is the platform equivalent
     * example /opt/appserver/context..
     */
    public LiveContentClient(LiveContentSource source, String host, int port, String site, int clientPort,
                             String contextPath, String realPath) {
        // The address, client port and identity must all be set before start(), because the server
        // may request identity as soon as the connection opens.
        super();
        mSource = source;
        mSite = site;        
        setServerAddress(new InetSocketAddress(host, port));
        setClientPort(clientPort);

        identity.put(MessageContainer.IdentityProperty.PROTOCOLVERSION.toString(), VERSION);
        identity.put(MessageContainer.IdentityProperty.SITE.toString(), mSite);
        identity.put(MessageContainer.IdentityProperty.HOSTNAME.toString(), getHostname());
        identity.put(MessageContainer.IdentityProperty.CONTEXTPATH.toString(), contextPath);
        identity.put(MessageContainer.IdentityProperty.REALPATH.toString(), realPath);
        
        start();
    }

    /**
     * Creates a JSON-serialized identity dictionary containing the client's identifying metadata.
     */
    private String createSerializedJsonIdentity() {
        try {
            StringWriter w = new StringWriter();
            new JsonSerializer(w).write(identity);
            return w.toString();
        } catch (IOException e) {
            logger.error("Error encountered while serializing identity for client [" + getLocalAddress().toString() +
                    "]. Error: " + e.toString());
            // On serialization failure an empty JSON object is still sent, so the handshake
            // replies rather than staying silent.
            return "{}";
        }
    }

    /**
     * Constructs and sends a message of the specific MessageType with a String message contents.
     */
    private void sendMessage(MessageContainer.MessageType type, String string)
            throws InterruptedException, IOException {
        MessageContainer message = new MessageContainer(type, string);
        send(TCPUtil.encodeMessage(message));
    }

    /**
     * Constructs and sends a message of the specific MessageType with a byte[] message contents.
     */
    private void sendMessage(MessageContainer.MessageType type, byte[] data)
            throws InterruptedException, IOException {
        MessageContainer message = new MessageContainer(type, data);
        send(TCPUtil.encodeMessage(message));
    }

    /**
     * Constructs and sends a message of the specific MessageType with an empty message contents.
     */
    private void sendMessage(MessageContainer.MessageType type) throws IOException, InterruptedException {
        // A message of this kind carries an empty byte array as its payload, never null.
        sendMessage(type, new byte[0]);
    }

    /**
     * Resets all state in the client and its underlying buffer processor. <p>
     * Prepares the client to start processing new messages.
     */
    private void reset() {
        bufferProcessor.clear();
        currentSiteRoot = null;
        currentContentPath = null;
        // A new map is created rather than cleared, because the previous map may already have been
        // handed to the source at commit.
        mTempContentMap = new HashMap<String, ContentLocator>();
    }

    /**
     *
     * Buffer processor for processing all received messages based on their
     * {@link com.midadex.infront.util.tcp.MessageContainer.MessageType}.
     * <p>
     * This processor implements custom logic to handle handshakes between the client and the server.
     * <p>
     * It receives messages from the server and appropriately handles each message.
     * As TCP/IP is an abstract byte-streaming protocol, there is no inherent message boundary.
     * Therefore, this processor inherits a content buffer, which retains all incomplete content sent
     * from the server.
     *
     */
    protected final BufferProcessor bufferProcessor = new BufferProcessor() {

        @Override
        public void processBuffer(byte[] receivedBuf) {
            try {
                MessageContainer receivedMessage = TCPUtil.decodeMessage(receivedBuf);
                if (receivedMessage.getMessageType() == MessageContainer.MessageType.RQTIDEN) {
                    String identity = createSerializedJsonIdentity();
                    sendMessage(MessageContainer.MessageType.REPIDEN, identity);
                } else if (receivedMessage.getMessageType() == MessageContainer.MessageType.STARTTX) {
                    currentSiteRoot = null;
                    currentContentPath = null;
                    mTempContentMap = new HashMap<String, ContentLocator>();
                    logger.info("Starting to promote content to client [" + getLocalAddress().toString() + "].");
                } else if (receivedMessage.getMessageType() == MessageContainer.MessageType.SENDSRT) {
                    currentSiteRoot = TCPUtil.byteArrayToString(receivedMessage.getData());
                } else if (receivedMessage.getMessageType() == MessageContainer.MessageType.SENDPTH) {
                    currentContentPath = TCPUtil.byteArrayToString(receivedMessage.getData());
                } else if (receivedMessage.getMessageType() == MessageContainer.MessageType.SENDCNT) {
                    // Content is accepted only after both a site root and a path have been
                    // received; the path is cleared after each item, so every SENDCNT must come
                    // after its own SENDPTH while the site root carries over.
                    if (currentSiteRoot != null && currentContentPath != null) {
                        String content = TCPUtil.byteArrayToString(receivedMessage.getData());
                        String id = mSite + currentSiteRoot + currentContentPath;
                        ContentLocator locator = new LiveContentLocator(mSite, currentSiteRoot, currentContentPath,
                                content, id);
                        // Entries are keyed by site root plus path, so a repeated path within one
                        // transaction overwrites the earlier content.
                        mTempContentMap.put(currentSiteRoot + currentContentPath, locator);
                        currentContentPath = null;
                    } else {
                        String message = null;
                        // Any protocol error here drops all uncommitted content and reconnects
                        // instead of skipping the item.
                        if (currentSiteRoot == null) {
                            message = "ERROR: received content with no site root specified";
                        } else {
                            message = "ERROR: received content without URI";
                        }

                        logger.error("Shutting down and reconnecting client [" + getLocalAddress().toString() +
                                "]. Encountered error: " + message);
                        reset();
                        reconnect();
                    }
                } else if (receivedMessage.getMessageType() ==
                        MessageContainer.MessageType.COMMTTX) {
                    currentSiteRoot = null;
                    currentContentPath = null;
                    // The source receives the entire map at once, so readers see either the old
                    // content set or the new one, never a partial transaction; COMSUCC is sent
                    // only after the swap.
                    mSource.setContentMap(mTempContentMap);
                    sendMessage(MessageContainer.MessageType.COMSUCC);
                    logger.info("Finished promoting content to client [" + getLocalAddress().toString() + "]");
                } else if (receivedMessage.getMessageType() == MessageContainer.MessageType.SERPING) {
                    // sending ping back to server;
                    sendMessage(MessageContainer.MessageType.CLIPONG);
                } else {
                    logger.error("Received unknown message from server. Shutting down and reconnecting client [" +
                            getLocalAddress().toString() + "]");
                    reset();
                    reconnect();
                }
            } catch (Exception e) {
                logger.error("Shutting down and reconnecting client [" + getLocalAddress().toString() +
                        "]. Encountered exception: " + e.toString());
                reset();
                reconnect();
            }
        }
    };

    /**
     * Handles incoming data from the server by passing it to the buffer processor.
     */
    @Override
    protected void onRead(ByteBuffer buf) {
        // The whole buffer up to its limit is copied, so this assumes the buffer is positioned at
        // 0 for reading; partial messages are held by the buffer processor until complete.
        byte[] receivedBuf = new byte[buf.limit()];
        buf.get(receivedBuf, 0, buf.limit());
        try {
            bufferProcessor.preprocessBuffer(receivedBuf);
        } catch (UnsupportedEncodingException e) {
            logger.error("Shutting down and reconnecting client [" + getLocalAddress().toString() +
                    "]. Encountered exception: " + e.toString());
            reset();
            reconnect();
        }
    }

    /**
     * By default, does nothing. Overrides method in {@link AbstractNioTcpClient}.
     */
    @Override
    protected void onConnected() {
    }

    /**
     * Cleans up client state on disconnection.
     */
    @Override
    protected void onDisconnected() {
        // On disconnect, partly received content is thrown away; only committed maps ever reach
        // the source.
        reset();
    }
}
