package com.midadex.infront.publish;

import com.midadex.infront.serialization.JsonSerializer;
import com.midadex.infront.shaded.org.apache.commons.logging.Log;
import com.midadex.infront.shaded.org.apache.commons.logging.LogFactory;
import com.midadex.infront.util.deserial.JsonDeserializer;
import com.midadex.infront.util.tcp.BufferProcessor;
import com.midadex.infront.util.tcp.MessageContainer;
import com.midadex.infront.util.tcp.MessageContainer.MessageType;
import com.midadex.infront.util.tcp.TCPUtil;
import com.midadex.store.Store;
import com.midadex.store.configuration.InternalNode;
import com.midadex.store.exceptions.NodeExistsException;
import com.midadex.store.exceptions.PathNotFoundException;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Base client for the workbench content protocol. Subclasses supply the node, content, child-name
 * and transaction handlers. This class keeps the per-message session state: the current node name
 * and path.
 */
public abstract class WorkbenchContentClient extends AbstractNioTcpClient {

    protected Store store;

    /** Server message timeout. */
    private long messageTimeout;

    /** Configured name of this application instance. */
    private String appName;

    /** Most recently deserialized node name. */
    private String currentNodeName;

    /** Most recently deserialized node path. */
    private String currentNodePath;    

    /** Server request response identification. */
    private Map<String, String> identity;

    protected Log logger = LogFactory.getLog(this.getClass());

    // *************** BufferProcessor.
    protected final BufferProcessor bufferProcessor = new BufferProcessor() {

        /**
         * {@inheritDoc}
         */
        @Override
        public void processBuffer(MessageContainer receivedMessage) {
            try {
                switch (receivedMessage.getMessageType()) {
                    case COMMTTX:
                        handleCommitTransaction();
                        break;
                    case NONODES:
                        handleNoNodes(receivedMessage.getData());
                        break;
                    case RQTIDEN:
                        handleRequestIdentification();
                        break;
                    case SENDCNT:
                        handleSendContent(receivedMessage.getData());
                        break;
                    case SNDNAME:
                        handleNodeName(receivedMessage.getData());
                        break;
                    case SENDCHD:
                        handleSendChildNames(receivedMessage.getData());
                        break;
                    case SENDPTH:
                        handleNodePath(receivedMessage.getData());
                        break;
                    case SERPING:
                        handleServerPing();
                        break;
                    case STARTTX:
                        handleStartTransaction();
                        break;
                    default:
                        handleUnknownMessage(receivedMessage.getMessageType());
                        break;
                }
            } catch (Exception e) {
                // The local address is read while the connection may already be failing, so this
                // log line itself depends on getLocalAddress() returning a value.
                logger.error("Shutting down and reconnecting client [" +
                    getLocalAddress().toString() + "]. Encountered " +
                    "exception: " + e.toString(), e);
                // Errors when processing the buffer result in hard reset.
                reset();
                // reset() runs before reconnect() so the new connection starts with a cleared
                // buffer and no stale node name or path.
                reconnect();
            }
        }
    };

    /**
     * Handle NONODES message.
     * @param data data received with NONODES message.
     */
    protected abstract void handleNoNodes(byte[] data);

    /**
     * Processes the SNDNAME message.
     * @param data name of the current node.
     * @throws UnsupportedEncodingException on data read error.
     */
    protected void handleNodeName(byte[] data) throws UnsupportedEncodingException {
        // Overwrites the previous name; SNDNAME and SENDPTH must both arrive before
        // validateNameAndPath() passes.
        this.currentNodeName = TCPUtil.byteArrayToString(data);          
    }

    /**
     * Process SENDPTH message.
     *
     * @param data the currently queried node's path.
     * @throws UnsupportedEncodingException
     */
    protected void handleNodePath(final byte[] data) throws UnsupportedEncodingException {
        this.currentNodePath = TCPUtil.byteArrayToString(data);
    }

    /**
     * Processes the RQTIDEN message.
     *
     * @throws IOException  IO exception.
     * @throws InterruptedException if thread sending message is interrupted.
     */
    protected void handleRequestIdentification() throws IOException, InterruptedException {
        // Sends the serialized identity map as the REPIDEN reply. If serialization fails, an empty
        // JSON object "{}" is sent instead.
        String identity = createSerializedJsonIdentity();
        sendMessage(MessageType.REPIDEN, identity);
    }

    /**
     * Processes the SENDCNT message.
     *
     * @param data the content of the current node.
     * @throws IOException IO exception.
     */
    protected abstract void handleSendContent(byte[] data)
        throws IOException;

    /**
     * Sends CLIPONG to the server.
     *
     * @throws IOException IO exception.
     * @throws InterruptedException if thread sending message is interrupted.
     */
    protected void handleServerPing() throws IOException, InterruptedException {
        sendMessage(MessageType.CLIPONG);
    }

    /**
     * Commit transaction.
     * @throws IOException on ecr node read error.
     * @throws InterruptedException on socket thread interruption.
     */
    protected abstract void handleCommitTransaction()
        throws IOException, InterruptedException;

    /**
     * Default processing for unknown message.
     * @param messageType message type.
     */
    protected void handleUnknownMessage(final MessageType messageType) {
        // An unrecognised message type ends the session the same way a handler exception does.
        logger.error("Received unknown message from server [" +
            messageType + "]. Shutting down and reconnecting client [" +
            getLocalAddress().toString() + "]");
        // Errors processing data result in full reset.
        reset();
        reconnect();
    }

    /**
     * Start Transaction.
     */
    protected abstract void handleStartTransaction();

    /**
     * Process SENDCHD message.
     * @param data data received with SENDCHD message.
     * @throws IOException IO exception reading data.
     * @throws IllegalStateException on transactional error.
     */
    protected abstract void handleSendChildNames(byte[] data)
        throws IOException, IllegalStateException; 

    /**
     * Generates serialized json identity.
     *
     * @return client identity as serialized json string.
     */
    private String createSerializedJsonIdentity() {
        // Serializes the identity map, for example {"app":"x"}, into a JSON string. An IOException
        // is logged and turned into "{}", so the identity reply is still sent.
        try {
            StringWriter w = new StringWriter();
            new JsonSerializer(w).write(this.identity);
            return w.toString();
        } catch (IOException e) {
            logger.error("Error encountered while serializing identity " +
                "for client [" + getLocalAddress().toString() +
                "]. Error: " + e.toString());
            return "{}";
        }
    }

    /**
     * Sends a message to the server.
     * @param type message type.
     * @param data data to send.
     * @throws InterruptedException on runtime write error.
     * @throws IOException on runtime read error.
     */
    protected void sendMessage(final MessageType type, final String data)
        throws InterruptedException, IOException {

        MessageContainer message =
            new MessageContainer(type, data);

        send(TCPUtil.encodeMessage(message));
    }

    /**
     * Sends a message to the server.
     * @param type message type.
     * @param data data to send.
     * @throws InterruptedException on runtime write error.
     * @throws IOException on runtime read error.
     */
    protected void sendMessage(final MessageType type, final byte[] data)
        throws InterruptedException, IOException {

        MessageContainer message =
            new MessageContainer(type, data);

        send(TCPUtil.encodeMessage(message));
    }

    /**
     * Sends a message with empty data to the server.
     * @param type message type.
     * @throws InterruptedException on runtime write error.
     * @throws IOException on runtime read error.
     */
    protected void sendMessage(final MessageType type)
        throws IOException, InterruptedException {

        // A message with no payload is encoded with a zero-length byte array rather than null.
        sendMessage(type, new byte[0]);
    }

    /**
     * Reset session to allow reconnect.
     */
    protected void reset() {
        // Clears buffered partial data and the current node name and path. This is called on
        // disconnect, on any processing error and on failed validation.
        bufferProcessor.clear();
        this.currentNodeName = null;
        this.currentNodePath = null;
    }

    // *************** AbstractNioTcpClient overrides.

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onRead(ByteBuffer buf) {
        // Copies bytes from the buffer's current position up to limit() bytes. The read covers the
        // whole buffer only when the position is 0.
        byte[] receivedBuf = new byte[buf.limit()];
        buf.get(receivedBuf, 0, buf.limit());
        // Process the received buffer and handle any
        // encoding errors from reading data into string.
        try {
            // An encoding error here is handled like a handler exception: reset, then reconnect.
            bufferProcessor.preprocessBuffer(receivedBuf);
        } catch (UnsupportedEncodingException e) {
            logger.error("Shutting down and reconnecting client [" +
                getLocalAddress().toString() + "]. Encountered " +
                "exception: " + e.getMessage());
            // Errors when processing the buffer result in hard reset.
            reset();
            reconnect();
        }

    }

    /**
     * Validates that the currentNodeName and currentNodePath are
     * properly set.
     *
     * @throws IllegalStateException unacceptable session state.
     */
    protected void validateNameAndPath() throws IllegalStateException {
        // The name is checked first, so when both values are missing only the name error is
        // reported. The session is reset and reconnected before the exception is thrown, so
        // callers see a client that is already reconnecting.
        String message = null;
        if (getCurrentNodeName() == null) {
            message = "ERROR: received node with no name specified";
        } else if (getCurrentNodePath() == null) {
            message = "ERROR: received node without path";
        }
        if (message != null) {
            reset();
            reconnect();
            throw new IllegalStateException("Shutting down and reconnecting client [" +
                getLocalAddress().toString() + "]. Encountered error: " + message);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onConnected() {
        // Do nothing.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDisconnected() {
        // Reset session data whenever client is disconnected.
        reset();
    }

    /**
     * Deserialize JSON and populate an InternalNode.
     *
     * @param  json The JSON to deserialize.
     * @param  internalNode The InternalNode object to populate.
     * @throws IOException Any IO exceptions reading the JSON.
     */
    protected void deserializeJson(final String json,
            final InternalNode internalNode) throws IOException {

        // The top level of the JSON must be an object. Arrays and scalars raise
        // IllegalStateException.
        Object objectNode = new JsonDeserializer(new StringReader(json)).deserialize();

        if (!(objectNode instanceof Map<?, ?>)) {
            throw new IllegalStateException("Unable to parse JSON into a Node."
                + " Expected serialized form to be a map.");
        }
        @SuppressWarnings("unchecked")
        final Map<String, Object> nodeMap = (Map<String, Object>) objectNode;
        deserializeNodeRecursively(nodeMap, internalNode);
    }

    /**
     * Recursively populates InternalNode objects from a Map.
     *
     * @param nodeMap a map of a serialized Node.
     * @param internalNode the node to populate.
     */
    private void deserializeNodeRecursively(final Map<String, Object> nodeMap,
           final InternalNode internalNode) {

        // Process node properties and recursively iterate over child nodes.
        for (String property : nodeMap.keySet()) {
            // The "ecr:nodes" key holds child nodes keyed by child name. Every other key becomes a
            // typed property on the node. A child value that is not a map fails with
            // ClassCastException.
            if ("ecr:nodes".equals(property)) {
                // JSON format for map is {<node_name>: {...}} - iterate over the map entry keys.
                @SuppressWarnings("unchecked")
                final Map<String, Object> childNodes =
                    (Map<String, Object>) nodeMap.get("ecr:nodes");
                for (String childNodeName : childNodes.keySet()) {
                    try {
                        // Recursively create child nodes.
                        InternalNode childInternalNode = internalNode.addNode(childNodeName);
                        @SuppressWarnings("unchecked")
                        final Map<String, Object> childNode = (Map<String, Object>) childNodes
                            .get(childNodeName);
                        // Recursion depth follows the nesting depth of the JSON, so very deep
                        // content can exhaust the stack.
                        deserializeNodeRecursively(childNode, childInternalNode);
                    } catch (NodeExistsException e) {
                        // Should never happen.
                        throw new RuntimeException(e);
                    } catch (PathNotFoundException e) {
                        // Should never happen.
                        throw new RuntimeException(e);
                    }
                }
            } else {
                // Populate property key/values on the node.
                internalNode.addTypedProperty(property, nodeMap.get(property));
            }
        }
    }

    /**
     * @return the store
     */
    public Store getStore() {
        return store;
    }

    /**
     * @return the currentNodeName
     */
    public String getCurrentNodeName() {
        return currentNodeName;
    }

    /**
     * @param currentNodeName
     *            the currentNodeName to set
     */
    public void setCurrentNodeName(final String currentNodeName) {
        this.currentNodeName = currentNodeName;
    }

    /**
     * @return the currentNodePath
     */
    public String getCurrentNodePath() {
        return currentNodePath;
    }

    /**
     * @param currentNodePath
     *            the currentNodePath to set
     */
    public void setCurrentNodePath(final String currentNodePath) {
        this.currentNodePath = currentNodePath;
    }

    /**
     * @return the appName
     */
    public String getAppName() {
        return appName;
    }

    /**
     * @param appName
     *            the appName to set
     */
    public void setAppName(final String appName) {
        this.appName = appName;
    }

    /**
     * @return the identity
     */
    public Map<String, String> getIdentity() {
        return identity;
    }

    /**
     * @param identity
     *            the identity to set
     */
    public void setIdentity(final Map<String, String> identity) {
        this.identity = identity;
    }

    public void setMessageTimeout(long messageTimeout) {
        this.messageTimeout = messageTimeout;
    }

    public long getMessageTimeout() {
        return messageTimeout;
    }
}
