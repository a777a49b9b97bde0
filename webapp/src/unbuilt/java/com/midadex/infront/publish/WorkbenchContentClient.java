package com.midadex.infront.publish;

import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.assembler.perf.AssemblerPerfUtils;
import com.midadex.infront.content.ContentException;
import com.midadex.infront.content.source.ContentLocator;
import com.midadex.infront.content.source.resolver.AbstractContentLocator;
import com.midadex.infront.content.source.resolver.ContentResolver;
import com.midadex.infront.content.support.XmlContentItem;
import com.midadex.infront.serialization.JsonSerializer;
import com.midadex.infront.shaded.org.apache.commons.logging.Log;
import com.midadex.infront.shaded.org.apache.commons.logging.LogFactory;
import com.midadex.infront.util.tcp.BufferProcessor;
import com.midadex.infront.util.tcp.MessageContainer;
import com.midadex.infront.util.tcp.TCPUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * A base class for TCP clients connecting to a Workbench server.
 *
 * <p>
 * The class handles the client-server messaging, validation of the received site root and
 * content path, and the delivery of received content to its resolver.
 * </p>
 */
public abstract class WorkbenchContentClient extends AbstractNioTcpClient {
    
    private static final String EVENT_GET_CONTENT = "GetContent";
    
    /**
     * The name of the site corresponding to the content requested by this client.
     */
    private String site;
    
    /**
     * The current content path
     */
    private String currentContentPath;
    
    /**
     * The current site root. This is combined with the content path to
     * form the full path to the content on the server.  This transient is set
     * during the transaction.
     */
    private String currentSiteRoot;
    
    /**
     * The identification properties of this client.
     */
    private Map<String, String> identity;
    
    /**
     *  The logger to use within the client.
     */
    protected Log logger = LogFactory.getLog(this.getClass());
    
    /**
     * The resolver used to get and set the content
     */
    protected volatile ContentResolver resolver;
    
    /**
     * Content timeout in milliseconds
     */
    private long messageTimeout;

    /**
     * Message processor for the data received from the server
     */
    protected final BufferProcessor bufferProcessor = new BufferProcessor() {

        /**
         * Processes the given buffer to handle a message.
         *
         * @param receivedBuf the message buffer to process
         */
        @Override
        public void processBuffer(byte[] receivedBuf){
            try {
                // Any exception from decoding or from a handler, including IllegalStateException
                // from validateSiteAndPath, lands in the catch below and forces a reset and
                // reconnect.
                MessageContainer receivedMessage = TCPUtil.decodeMessage(receivedBuf);
                switch (receivedMessage.getMessageType()) {
                    // The handlers rely on message order: the site root and path messages must
                    // arrive before each content message, and STARTTX and COMMTTX bracket a
                    // transaction.
                    case RQTIDEN:
                        handleRequestIdentification();
                        break;
                    case STARTTX:
                        handleStartTransaction();
                        break;
                    case SERPING:
                        handleServerPing();
                        break;
                    case SENDPTH:
                        handleSitePath(receivedMessage.getData());
                        break;
                    case SENDCNT:
                        handleSendContent(receivedMessage.getData());
                        break;
                    case SENDSRT:
                        handleSiteRoot(receivedMessage.getData());
                        break;
                    case COMMTTX:
                        handleCommitTransaction();
                        break;
                    case NONODES:
                        handleNoNodes(receivedMessage.getData());
                        break;
                    default:
                        handleUnknownMessage(receivedMessage.getMessageType());
                }
            } catch (Exception e) {
                logger.error("Shutting down and reconnecting client [" + 
                        getLocalAddress().toString() + "]. Encountered exception: " +
                        e.toString());

                // In the validation failure path this runs a second time, because
                // validateSiteAndPath has already reset and reconnected before throwing.
                reset();
                reconnect();
            }
        }
    };

    /**
     * Called when the server reports that it has no content for a requested node
     *
     * @param data the data of the message
     */
    protected abstract void handleNoNodes(byte[] data);

    /**
     * Receives notification of a new site root from the server.
     *
     * @param data the site root as a byte[]
     */
    protected void handleSiteRoot(byte[] data) throws UnsupportedEncodingException {
        currentSiteRoot = TCPUtil.byteArrayToString(data);
    }

    /**
     * Receives notification of a new content path from the server.
     *
     * @param data the site path as a byte[]
     */
    protected void handleSitePath(byte[] data) throws UnsupportedEncodingException {
        currentContentPath = TCPUtil.byteArrayToString(data);
    }

    /**
     * Handles Workbench's request for identification by replying with the
     * serialized identity of this client.
     *
     * @throws IOException thrown if there is a failure encoding the message
     * @throws InterruptedException there is a failure sending the datagram
     */
    protected void handleRequestIdentification() throws IOException, InterruptedException {
        String identity = createSerializedJsonIdentity();
        sendMessage(MessageContainer.MessageType.REPIDEN, identity);
    }

    /**
     * Handles content which is to be published to the client.
     *
     * @param data the content for this message.
     */
    protected abstract void handleSendContent(byte[] data) throws UnsupportedEncodingException;

    /**
     * Handles a "ping" received from the Workbench server. This is a just a
     * request to ensure the client is still connected.
     *
     * @throws IOException thrown if there is a failure encoding the message
     * @throws InterruptedException there is a failure sending the datagram
     */
    protected void handleServerPing() throws IOException, InterruptedException {
        sendMessage(MessageContainer.MessageType.CLIPONG);
    }

    /**
     * Handles a "commit" message from the Workbench server. This occurs when the
     * Workbench server is finished promoting content to the client. When this
     * is completed, the resolver may be updated.
     */
    protected abstract void handleCommitTransaction() throws IOException, InterruptedException;

    /**
     * Handle an unknown message that is sent from the server
     *
     * @param messageType the type of message we received
     */
    protected void handleUnknownMessage(MessageContainer.MessageType messageType) {
        logger.error("Received unknown message from server [" +
                messageType + "]. Shutting down and reconnecting client [" +
                getLocalAddress().toString() + "]");

        reset();
        reconnect();
    }

    /**
     * Receives content from the Workbench server, regarding the "start"
     * of the promote transaction.
     */
    protected abstract void handleStartTransaction();

    /**
     * Creates a JSON serialization of the identity.
     *
     * @return JSON serialization of the identity
     */
    private String createSerializedJsonIdentity() {
        try {
            StringWriter w = new StringWriter();
            new JsonSerializer(w).write(identity);
            return w.toString();

        } catch (IOException e) {
            logger.error("Error encountered while serializing identity for client [" +
                    getLocalAddress().toString() +"]. Error: " + e.toString());
            // Falls back to an empty JSON object, so the server still receives a reply.
            return "{}";
        }
    }
    /**
     * Encodes and sends a message to the Workbench server.
     *
     * @param type the type of message we are sending
     * @param string the data for the message
     * @throws InterruptedException thrown if there is a failure sending the data
     * @throws IOException thrown if there is a failure encoding the message
     */
    protected void sendMessage(MessageContainer.MessageType type, String string) throws InterruptedException, IOException{
        MessageContainer message = new MessageContainer(type, string);
        send(TCPUtil.encodeMessage(message));
    }
    
    /**
     * Encodes and sends a message to the Workbench server.

     * @param type the type of message we are sending
     * @param data the data for the message
     * @throws InterruptedException thrown if there is a failure sending the data
     * @throws IOException thrown if there is a failure encoding the message
     */
    protected void sendMessage(MessageContainer.MessageType type, byte[] data) throws InterruptedException, IOException{
        MessageContainer message = new MessageContainer(type, data);
        send(TCPUtil.encodeMessage(message));
    }

    /**
     * Encodes and sends a message to the Workbench server.
     *
     * @param type the type of message we are sending
     * @throws IOException thrown if there is a failure encoding the message
     * @throws InterruptedException there is a failure sending the datagram
     */
    protected void sendMessage(MessageContainer.MessageType type) throws IOException, InterruptedException{
        // Messages without data are sent with an empty payload rather than null.
        sendMessage(type, new byte[0]);
    }

    /**
     * Clears the buffer processor and resets the internal state variables
     * after connection is lost.
     */
    protected void reset() {
        // Drops partially buffered message bytes so a reconnected stream does not append to a
        // stale fragment.
        bufferProcessor.clear();
        currentSiteRoot = null;
        currentContentPath = null;
    }

    /*****************************************
     * AbstractNioTcpClient method overrides *
     *****************************************/

    @Override
    protected void onConnected() {}

    @Override
    protected void onDisconnected() {
        reset();
    }

    /**
     * Passes the received data to the buffer processor. Shuts down and
     * reconnects the client if the data cannot be processed.
     */
    @Override
    protected void onRead(ByteBuffer buf) {
        // Copies up to the buffer's limit. This assumes the buffer position is zero, as after a
        // flip; any other position throws an underflow exception.
        byte[] receivedBuf = new byte[buf.limit()];
        buf.get(receivedBuf, 0, buf.limit());

        try {
            bufferProcessor.preprocessBuffer(receivedBuf);
        } catch (UnsupportedEncodingException e) {
            logger.error("Shutting down and reconnecting client [" +
                    getLocalAddress().toString() +
                    "]. Encountered exception: " + e.getMessage());
            reset();
            reconnect();
        }
    }

    /**
     * Validates the last site and path messages.
     *
     * @throws IllegalStateException if either the site path of content URI is null
     */
    protected void validateSiteAndPath() throws IllegalStateException{

        String message = null;
        
        // The site root is checked first, so with both missing the message reports the root.
        if (getCurrentSiteRoot() == null) {
            message = "ERROR: received content with no site root specified";
        } else if (getCurrentContentPath() == null) {
            message = "ERROR: received content without URI";
        }

        if (message != null) {
            // Reset and reconnect happen before the throw, so callers catching the exception must
            // not reconnect again themselves.
            reset();
            reconnect();

            throw new IllegalStateException("Shutting down and reconnecting client [" +
                    getLocalAddress().toString() + "]. Encountered error: " + message);
        }
    }

    /**
     * A <code>ContentLocator</code> implementation for the <code>WorkbenchContentClient</code>.
     */
    class WorkbenchContentLocator extends AbstractContentLocator {

        private final String content;
        private final String id;

        public WorkbenchContentLocator(String applicationName, String sitePath, String contentPath,
                String content, String id) {
            super(applicationName, sitePath, contentPath);
            this.content = content;
            this.id = id;
        }

        public ContentItem getContent() throws ContentException {
            // The XML is parsed on every getContent call; no parsed result is kept.
            return XmlContentItem.parseContentText(content, id);
        }

    }
    
	public ContentLocator getContent(String pContentUri) throws ContentException {
		AssemblerPerfUtils.startEvent(this, EVENT_GET_CONTENT);

		try {
			// use the local ContentResolver
			String path = URLDecoder.decode(pContentUri, "UTF-8");
			// The resolver is read once from the volatile field, so a commit during the lookup
			// does not affect this call.
			return resolver.resolveContent(path);
		} catch (UnsupportedEncodingException ueex) {
			throw new ContentException(ueex);
		} finally {
			AssemblerPerfUtils.stopEvent(this, EVENT_GET_CONTENT);
		}
	}

	/**********
	 * Setters and Getters *
	 **********/

	public String getCurrentContentPath() {
		return currentContentPath;
	}

	public void setCurrentContentPath(String currentContentPath) {
		this.currentContentPath = currentContentPath;
	}

	public String getCurrentSiteRoot() {
		return currentSiteRoot;
	}

	public void setCurrentSiteRoot(String currentSiteRoot) {
		this.currentSiteRoot = currentSiteRoot;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public Map<String, String> getIdentity() {
		return identity;
	}

	public void setIdentity(Map<String, String> identity) {
		this.identity = identity;
	}

	/**
	 * Sets the resolver used to look up content.
	 * @param resolver - the new resolver
	 */
	public void setResolver(ContentResolver resolver) {
		this.resolver = resolver;
	}

	/**
	 * @param messageTimeout the content timeout to set.
	 */
	public void setMessageTimeout(long messageTimeout) {
		this.messageTimeout = messageTimeout;
	}

	/**
	 * @return the timeout
	 */
	public long getMessageTimeout() {
		return messageTimeout;
	}

}
