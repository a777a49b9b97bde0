package com.midadex.infront.publish;

import com.midadex.infront.publish.authoring.node.JacksonNode;
import com.midadex.infront.publish.authoring.node.JacksonStore;
import com.midadex.infront.util.tcp.MessageContainer;
import com.midadex.infront.util.tcp.TCPUtil;
import com.midadex.store.configuration.InternalNode;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The AuthoringContentClient is used to retrieve content from the ECR in
 * Authoring Mode.
 * 
 */
public class AuthoringContentClient extends WorkbenchContentClient {

    /**
     * Key of the property holding the child names in a child-names reply.
     */
    private final static String CHILDREN = "children";

    // Used to retrieve nodes from the ECR
    final MessageLock<JacksonNode> nodeLock = new MessageLock<JacksonNode>();
    
    /**
     * Create an instance of this client using the supplied parameters
     */
    public AuthoringContentClient(String host, int port, String appName, int clientPort, long messageTimeout) {
        super();
        // Ensure the appropriate Store type is created for this client
        store = new JacksonStore(this);
        // Used to hold information about this instance
        Map<String, String> identity = new HashMap<String, String>();
        setAppName(appName);
        setMessageTimeout(messageTimeout);
        setServerAddress(new InetSocketAddress(host, port));
        setClientPort(clientPort);

        // Create the value for the HANDSHAKE
        // Warning: This configuration is reliant on the implementation in the com.midadex.infront.util.tcp
        // package!
        identity.put(MessageContainer.IdentityProperty.PROTOCOLVERSION.toString(), "11.1.0");
        // The handshake identity marks this client as authoring; the live client sends the same
        // keys with false.
        identity.put(MessageContainer.IdentityProperty.APPNAME.toString(), appName);
        identity.put(MessageContainer.IdentityProperty.HOSTNAME.toString(), getHostname());
        identity.put(MessageContainer.IdentityProperty.ISAUTHORING.toString(), Boolean.TRUE.toString());
        setIdentity(identity);
    }

    @Override
    protected void handleNoNodes(byte[] data) {
        // A null reply was received from the server, so free the lock
        synchronized (nodeLock) {
            nodeLock.notify();
        }
    }

    @Override
    protected void handleStartTransaction() {
        setCurrentNodeName(null);
        setCurrentNodePath(null);
        logger.debug("Starting to promote content to client [" + getLocalAddress().toString() + "].");
    }

    @Override
    protected void handleCommitTransaction() throws IOException, InterruptedException {
        // Send COMSUCC to the server to finish the transfer and release the resources on the server.
        // This client does not maintain nodes, so it can be reset
        setCurrentNodeName(null);
        setCurrentNodePath(null);
        // Tell the server we successfully completed the transfer, so resources on the Server can be freed
        sendMessage(MessageContainer.MessageType.COMSUCC);
        logger.debug("Finished promoting content to client [" + getLocalAddress().toString() + "]");
    }

    @Override
    protected void handleSendContent(byte[] data) throws IOException, IllegalStateException {
        // Acquire the lock so we don't receive invalid data
        synchronized (nodeLock) {
            try {
                // Test to ensure both name and path has been set
                validateNameAndPath();

                // Deserialize the JSON into a proper InternalNode
                String jsonNode = TCPUtil.byteArrayToString(data);
                // The node name and path come from earlier protocol messages; clearing the path
                // afterwards means the next content message needs a new path, or validation fails.
                InternalNode internalNode = new InternalNode(getCurrentNodePath());
                deserializeJson(jsonNode, internalNode);
                JacksonNode currentNode = new JacksonNode(this, getCurrentNodeName(), getCurrentNodePath(), internalNode);
                
                nodeLock.setValue(currentNode);
                setCurrentNodePath(null);
            
            } finally {
                // Free the lock so the thread can continue
                nodeLock.notify();
            }
        }
    }

    @Override
    protected void handleSendChildNames(byte[] data) throws IOException {
        // Acquire the lock so we don't receive invalid data
        synchronized (nodeLock) {
            try {
                // Deserialize the JSON into a proper InternalNode            
                String jsonNode = TCPUtil.byteArrayToString(data);
                InternalNode internalNode = new InternalNode();
                deserializeJson(jsonNode, internalNode);            
                // A child-names reply is wrapped in an unnamed node; getChildNames reads the list
                // from its CHILDREN property.
                nodeLock.setValue(new JacksonNode(this, "", "", internalNode));
                setCurrentNodePath(null);
            
            } finally {
                // Free the lock so the thread can continue
                nodeLock.notify();
            }
        }
    }

    /**
     * Retrieve the names of all direct children of the supplied path from the remote ECR.
     */
    public synchronized Collection<String> getChildNames(String path) {
    	// Both the method and nodeLock are locked, so only one request is in flight at a time;
    	// wait releases nodeLock so the receiver thread can deliver the reply.
    	synchronized (nodeLock) {
    		Collection<String> result = null;
            try {
                sendMessage(MessageContainer.MessageType.REQCHLD, path);
                // A timeout and a notify with no reply look the same: the value stays null and so
                // does the result.
                nodeLock.wait(getMessageTimeout());
                if (nodeLock.getValue() != null) {
                    result = (Collection<String>) nodeLock.getValue().getTypedProperty(CHILDREN);
                }
                // The value is cleared so a stale reply is never returned to the next request.
                nodeLock.setValue(null);
            } catch (InterruptedException iex) {
                logger.error("Thread interrupted while retrieving node children.", iex);
                Thread.currentThread().interrupt();
            } catch (IOException ioex) {
                logger.error("Exception while requesting a node from the server.", ioex);
            }

            return result;
    	}
    }

    /**
     * Return the object reference representing the node found at the supplied path, or null if none was
     * received before the message timeout.
     */
    public synchronized JacksonNode getJacksonNode(String path) {
    	// As with getChildNames, one request at a time, bounded by the message timeout.
    	synchronized (nodeLock) {
    		JacksonNode result = null;
            try {
                sendMessage(MessageContainer.MessageType.REQNODE, path);
                nodeLock.wait(getMessageTimeout());
                result = nodeLock.getValue();
                nodeLock.setValue(null);
            } catch (InterruptedException iex) {
                logger.error("Thread interrupted while retrieving node.", iex);
                Thread.currentThread().interrupt();
            } catch (IOException ioex) {
                logger.error("Exception while requesting a node from the server.", ioex);
            }
            return result;
    	}
    }

    /**
     * A MessageLock is a place to store the Node object returned by the Server. 
     */
    class MessageLock<T> {
        
        private T value;

        /**
         * @return the value
         */
        public T getValue() {
            return value;
        }

        /**
         * @param value the value to set
         */
        public void setValue(T value) {
            this.value = value;
        }
    }

}
