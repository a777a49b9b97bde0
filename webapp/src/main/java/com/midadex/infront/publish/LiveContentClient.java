package com.midadex.infront.publish;

import com.midadex.infront.util.tcp.MessageContainer;
import com.midadex.infront.util.tcp.TCPUtil;
import com.midadex.store.configuration.InternalNode;
import com.midadex.store.configuration.InternalStore;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * The LiveContentClient is used to retrieve content from the ECR in Live Mode into
 * an {@link InternalStore} object.
 * 
 */
public class LiveContentClient extends WorkbenchContentClient {

    // Used to track whether an update has begun
    private InternalStore temporaryStore;

    /**
     * Create an instance of this client using the supplied parameters
     */
    public LiveContentClient(String host, int port, String appName, int clientPort, long messageTimeout) {
        super();
        // Ensure the appropriate Store type is created for this client
        store = new InternalStore();

        // Used to hold information about this instance
        Map<String, String> identity = new HashMap<String, String>();
        setAppName(appName);
        setServerAddress(new InetSocketAddress(host, port));
        setClientPort(clientPort);
        setMessageTimeout(messageTimeout);
        
        // Create the value for the HANDSHAKE
        // Warning: This configuration is reliant on the implementation in the com.midadex.infront.util.tcp
        // package!
        identity.put(MessageContainer.IdentityProperty.PROTOCOLVERSION.toString(), "11.1.0");
        identity.put(MessageContainer.IdentityProperty.APPNAME.toString(), appName);
        identity.put(MessageContainer.IdentityProperty.HOSTNAME.toString(), getHostname());
        identity.put(MessageContainer.IdentityProperty.ISAUTHORING.toString(), Boolean.FALSE.toString());
        setIdentity(identity);
    }

    @Override
    protected void handleNoNodes(byte[] data) {
        // Authoring-only replies are rejected, because the live client never sends requests.
        handleUnknownMessage(MessageContainer.MessageType.NONODES);
    }

    @Override
    protected void handleSendChildNames(byte[] data) {
        // Unsupported message type for this client
        handleUnknownMessage(MessageContainer.MessageType.SENDCHD);
    }

    @Override
    protected void handleStartTransaction() {
        // Reset the state of the client to allow an entire tree to be received.
        // Use a temporary internal store to receive the data and only make it active if successful.
        setCurrentNodeName(null);
        setCurrentNodePath(null);
        // Content builds up in a fresh store and is swapped in only on commit, so readers never
        // see a half-loaded tree.
        temporaryStore = new InternalStore();
        logger.debug("Starting to promote content to client [" + getLocalAddress().toString() + "].");
    }

    @Override
    protected void handleCommitTransaction() throws IOException, InterruptedException {
        // Replaces the entire tree structure to avoid any retrieval inconsistencies. This ensures
        // no other threads will access the inconsistent Store.
        setCurrentNodeName(null);
        setCurrentNodePath(null);
        // The whole tree is replaced by one reference assignment, so readers see either the old
        // tree or the new one.
        store = temporaryStore;
        temporaryStore = null;

        // Tell the server we successfully completed the transfer, so resources on the Server can be freed
        sendMessage(MessageContainer.MessageType.COMSUCC);
        logger.debug("Finished promoting content to client [" + getLocalAddress().toString() + "]");
    }

    @Override
    protected void handleSendContent(byte[] data) throws IOException, IllegalStateException {
        // Test to ensure both name and path has been set
        validateNameAndPath();

        // Deserialize the JSON into a proper InternalNode
        String jsonNode = TCPUtil.byteArrayToString(data);
        InternalNode currentNode = temporaryStore.getRootNode();
        // An empty path means the content belongs to the root node itself, so no path is created.
        if (getCurrentNodePath().length() != 0) {
            // Missing ancestors are created, so content for a node can arrive before content for
            // its parent.
            currentNode = temporaryStore.getRootNode().createPath(getCurrentNodePath());
        }

        deserializeJson(jsonNode, currentNode);
        setCurrentNodePath(null);
    }

}
