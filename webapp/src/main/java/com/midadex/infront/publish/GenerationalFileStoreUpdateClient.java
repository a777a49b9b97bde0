/*
 * Keeps a store obtained from a GenerationalStoreFactory and updates it on command from a remote
 * update server over TCP. Bytes arriving in onRead go to bufferProcessor, whose processBuffer
 * dispatches each received message by type: a store update, a ping, an identification request or a
 * current-generation request. An update runs the factory under a lock and swaps in the factory's
 * current store. It then sends the generation, followed by a success or failure message carrying a
 * JSON result. A handler exception, an unknown message type or an encoding error clears the buffer
 * processor and reconnects.
 */
package com.midadex.infront.publish;

import com.midadex.infront.content.source.support.GenerationalStoreFactory;
import com.midadex.infront.content.source.support.StoreUpdateResult;
import com.midadex.infront.serialization.JsonSerializer;
import com.midadex.infront.shaded.org.apache.commons.logging.Log;
import com.midadex.infront.shaded.org.apache.commons.logging.LogFactory;
import com.midadex.infront.util.tcp.BufferProcessor;
import com.midadex.infront.util.tcp.MessageContainer;
import com.midadex.infront.util.tcp.MessageContainer.IdentityProperty;
import com.midadex.infront.util.tcp.MessageContainer.MessageType;
import com.midadex.infront.util.tcp.MessageContainer.StoreType;
import com.midadex.infront.util.tcp.MessageContainer.StoreUpdateProperty;
import com.midadex.infront.util.tcp.MessageContainer.StoreUpdateStatus;
import com.midadex.infront.util.tcp.TCPUtil;
import com.midadex.store.Store;
import com.midadex.store.assets.AssetStore;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Generational File Store Update Client
 * </p>
 * <p>
 * The Generational File Store Update Client holds a generational file store
 * and updates the store when requested by a remote Update Server.
 * This is the component that subscribes to updates from the
 * Update Server.
 * </p>
 */
public class GenerationalFileStoreUpdateClient extends AbstractNioTcpClient {

    /**
     * Replaced after every update with the factory's current store, so getStore and
     * getCurrentGeneration follow the latest generation.
     */
    protected Store store;
    private long messageTimeout;
    private String appName;
    /**
     * Built once in the constructor and serialized to JSON whenever the server asks for
     * identification.
     */
    private Map<String, String> identity;
    private GenerationalStoreFactory generationalStoreFactory;
    protected Log logger = LogFactory.getLog(this.getClass());

    public GenerationalFileStoreUpdateClient(String host, int port, String appName, int clientPort, long messageTimeout,
                                             GenerationalStoreFactory generationalStoreFactory) {

        // This local map shadows the identity field until setIdentity stores it at the end of the
        // constructor.
        Map<String, String> identity = new HashMap<String, String>();
        this.setAppName(appName);
        this.setMessageTimeout(messageTimeout);
        this.setServerAddress(new InetSocketAddress(host, port));
        this.setClientPort(clientPort);
        // The factory is set before the store is read from it; a null factory makes the next line
        // throw NullPointerException.
        this.setGenerationalStoreFactory(generationalStoreFactory);
        this.store = generationalStoreFactory.getStore();
        // The identity advertises a fixed protocol version, the app name, this host's name, an
        // authoring flag of true and the generational store type.
        identity.put(IdentityProperty.PROTOCOLVERSION.toString(), "11.2.0");
        identity.put(IdentityProperty.APPNAME.toString(), appName);
        identity.put(IdentityProperty.HOSTNAME.toString(), getHostname());
        identity.put(IdentityProperty.ISAUTHORING.toString(), Boolean.TRUE.toString());
        identity.put(IdentityProperty.STORETYPE.toString(), StoreType.GENERATIONAL.toString());

        this.setIdentity(identity);
    }

    protected void handleUpdate() throws IOException, InterruptedException {
        MessageType updateResultMessage;
        String responseMessage;
        try {
            StoreUpdateResult storeUpdateResult;
            // Locking on the factory keeps the update and the read of the resulting store together
            // with respect to other code synchronizing on the same factory.
            synchronized (generationalStoreFactory) {
                storeUpdateResult = generationalStoreFactory.updateStore();
                store = generationalStoreFactory.getStore();
            }
            StoreUpdateStatus storeUpdateStatus = storeUpdateResult.getUpdateStatus();
            // Only SUCCESS yields UPDSUCC; WORKSPACE_MISSING also logs the configuration path, and
            // every other status yields UPDFAIL.
            if (StoreUpdateStatus.SUCCESS.equals(storeUpdateStatus)) {
                updateResultMessage = MessageType.UPDSUCC;
            } else if (StoreUpdateStatus.WORKSPACE_MISSING.equals(storeUpdateStatus)) {
                logger.error("Configuration path doesn't exist at "
                        + storeUpdateResult.getProperty(StoreUpdateProperty.CONFIGURATION_PATH) + ". "
                        + "Please make sure configuration path for FileStoreFactory is correctly configured.");
                updateResultMessage = MessageType.UPDFAIL;
            } else {
                updateResultMessage = MessageType.UPDFAIL;
            }
            // The generation is read after the store reference was refreshed, so the result
            // carries the generation produced by this update.
            storeUpdateResult.addProperty(StoreUpdateProperty.GENERATION, this.getCurrentGeneration());
            responseMessage = storeUpdateResult.createSerializedJsonUpdateMessage();
            // A REPVERN message with the generation goes out before the update result; if that
            // send throws, the catch block turns the reply into UPDFAIL.
            handleCurrentGenerationRequest();
        } catch (Exception e) {
            // Any failure from the factory, the serializer or the generation send is reported as
            // an UNKNOWN_FAILURE result carrying the exception's message, which may be null.
            updateResultMessage = MessageType.UPDFAIL;
            responseMessage = retrieveUpdateFailureResponse(e.getMessage());
            logger.error("Failed to update generational store or send update response to server.", e);
        }
        // This send sits outside the try, so an exception here, or one from building the failure
        // response, propagates to processBuffer, which resets and reconnects.
        this.sendMessage(updateResultMessage, responseMessage);
    }

    /**
     * Builds a fresh StoreUpdateResult because the failure may have occurred before any result
     * object existed.
     */
    private String retrieveUpdateFailureResponse(String failureMessage) throws IOException {
        StoreUpdateResult storeUpdateResult = new StoreUpdateResult();
        storeUpdateResult.setUpdateStatus(StoreUpdateStatus.UNKNOWN_FAILURE);
        storeUpdateResult.addProperty(StoreUpdateProperty.ERROR_MESSAGE, failureMessage);
        return storeUpdateResult.createSerializedJsonUpdateMessage();
    }

    protected void handleRequestIdentification() throws IOException, InterruptedException {
        String identity = this.createSerializedJsonIdentity();
        this.sendMessage(MessageType.REPIDEN, identity);
    }

    protected void handleServerPing() throws IOException, InterruptedException {
        // A pong has no payload and goes out as an empty byte array through the single-argument
        // sendMessage.
        this.sendMessage(MessageType.CLIPONG);
    }

    protected void handleCurrentGenerationRequest() throws IOException, InterruptedException {
        this.sendMessage(MessageType.REPVERN, getCurrentGeneration());
    }

    /**
     * Rather than skipping the message, it logs the type, clears the buffer processor and
     * reconnects.
     */
    protected void handleUnknownMessage(MessageType messageType) {
        logger.error("Received unknown message from server [" + messageType + "]. Client ["
                + this.getLocalAddress().toString() + "]");
        reset();
        reconnect();
    }

    /**
     * On a serialization error this returns an empty JSON object, so the server still receives a
     * REPIDEN reply.
     */
    private String createSerializedJsonIdentity() {
        try {
            StringWriter w = new StringWriter();
            new JsonSerializer(w).write(identity);
            return w.toString();
        } catch (IOException e) {
            logger.error("Error encountered while serializing identity for client [" + this.getLocalAddress().toString()
                    + "]. " + "Error: " + e.toString());
            return "{}";
        }
    }

    /**
     * Get the store managed by this client
     */
    @Override
    public Store getStore() {
        return store;
    }

    public GenerationalStoreFactory getGenerationalStoreFactory() {
        return generationalStoreFactory;
    }

    public void setGenerationalStoreFactory(GenerationalStoreFactory generationalStoreFactory) {
        this.generationalStoreFactory = generationalStoreFactory;
    }

    public String getCurrentGeneration() {
        // The cast requires the managed store to be an AssetStore; any other Store makes this
        // throw ClassCastException.
        return ((AssetStore) store).getCurrentGeneration();
    }

    @Override
    protected void onConnected() {
    }

    @Override
    protected void onDisconnected() {
        // Clearing the buffer processor on disconnect keeps bytes buffered during one connection
        // from carrying over to the next.
        this.reset();
    }

    @Override
    protected void onRead(ByteBuffer buffer) {
        // Copies limit() bytes starting at the buffer's current position, so the position is
        // expected to be zero; otherwise get throws BufferUnderflowException.
        byte[] receivedBuf = new byte[buffer.limit()];
        buffer.get(receivedBuf, 0, buffer.limit());
        try {
            // An UnsupportedEncodingException from preprocessing is treated as fatal for this
            // connection: buffered state is cleared and the client reconnects.
            bufferProcessor.preprocessBuffer(receivedBuf);
        } catch (UnsupportedEncodingException e) {
            logger.error("Shutting down and reconnecting client [" + this.getLocalAddress().toString()
                    + "]. Encountered exception: " + e.getMessage());
            this.reset();
            this.reconnect();
        }
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Return the client identity.
     */
    public Map<String, String> getIdentity() {
        return identity;
    }

    /**
     * Sets the client identity.
     */
    public void setIdentity(Map<String, String> identity) {
        this.identity = identity;
    }

    public void setMessageTimeout(long messageTimeout) {
        this.messageTimeout = messageTimeout;
    }

    public long getMessageTimeout() {
        return messageTimeout;
    }

    /**
     * Format and send a message to the Update Server containing a specific
     * message type and message text.
     *
     * @param type    the type of message being sent to the Update Server.
     * @param string  the text to send.
     * @throws InterruptedException
     * @throws IOException
     */
    protected void sendMessage(MessageType type, String string) throws InterruptedException, IOException {
        // The type and text are wrapped in a MessageContainer and encoded by TCPUtil into the
        // bytes handed to the inherited send.
        MessageContainer message = new MessageContainer(type, string);
        this.send(TCPUtil.encodeMessage(message));
    }

    /**
     * Format and send a message to the Update Server containing a specific
     * message type and binary data.
     *
     * @param type   the type of message being sent to Update Server.
     * @param data   the binary message to send.
     * @throws InterruptedException
     * @throws IOException
     */
    protected void sendMessage(MessageType type, byte[] data) throws InterruptedException, IOException {
        MessageContainer message = new MessageContainer(type, data);
        this.send(TCPUtil.encodeMessage(message));
    }

    /**
     * Format and send a message with a specific message type to the Update
     * Server. This method is used for messages that have no data associated
     * with them.
     *
     * @param type the type of message being sent to the Update Server.
     * @throws IOException
     * @throws InterruptedException
     */
    protected void sendMessage(MessageType type) throws IOException, InterruptedException {
        this.sendMessage(type, new byte[0]);
    }

    /**
     * Only the buffer processor's state is cleared; the store, the identity and the connection are
     * left as they are.
     */
    protected void reset() {
        bufferProcessor.clear();
    }

    /**
     * Created with the instance and final, so every onRead and reset call works on the same
     * processor.
     */
    protected final BufferProcessor bufferProcessor = new BufferProcessor() {
        @Override
        public void processBuffer(MessageContainer receivedMessage) {
            try {
                // Each case replies on the same connection; UPDSTOR leads to two replies, a
                // generation message followed by the update result.
                switch (receivedMessage.getMessageType()) {
                    case UPDSTOR:
                        handleUpdate();
                        break;
                    case SERPING:
                        handleServerPing();
                        break;
                    case RQTIDEN:
                        handleRequestIdentification();
                        break;
                    case REQVERN:
                        handleCurrentGenerationRequest();
                        break;
                    default:
                        handleUnknownMessage(receivedMessage.getMessageType());
                }
            } catch (Exception e) {
                logger.error("Shutting down and reconnecting client [" + getLocalAddress().toString()
                        + "]. Encountered exception: " + e.toString(), e);
                reset();
                reconnect();
            }
        }
    };
}
