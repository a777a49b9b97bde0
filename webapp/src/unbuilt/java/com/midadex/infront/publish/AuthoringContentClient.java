package com.midadex.infront.publish;

import com.midadex.infront.content.source.ContentLocator;
import com.midadex.infront.content.source.resolver.AbstractContentResolver;
import com.midadex.infront.util.tcp.MessageContainer;
import com.midadex.infront.util.tcp.TCPUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Authoring client which requests content from the Workbench server on demand.
 * 
 * Each content request made through the <code>AuthoringContentResolver</code> sends a request to
 * the server and waits, up to the message timeout, for the content to be delivered. This is all
 * handled synchronously.
 * <p>
 * This class also utilizes a <code>ContentLock</code>. The lock holds the content received from
 * the server until the <code>AuthoringContentResolver</code> picks it up, and is used for the
 * wait/notify handling between the two.
 */
public class AuthoringContentClient extends WorkbenchContentClient {

    /** The lock that is used by the <code>AuthoringContentResolver</code> class. */
    final ContentLock lock = new ContentLock();

    /**
      * Constructs the authoring client.
      * 
      * @param host
      *        - the name of the host where the server is running
      * @param port
      *        - the port on which the server is listening
      * @param site
      *        - the ID of the site for which we are publishing
      * @param clientPort
      *        - the port to try on the client
      * @param messageTimeout
      *        - the amount of time to wait for a reply from the server
      */
    public AuthoringContentClient(String host, int port, String site, int clientPort, long messageTimeout) {
        // Set some default configurations
        Map<String, String> identity = new HashMap<String, String>();
        setSite(site);
        setMessageTimeout(messageTimeout);
        setServerAddress(new InetSocketAddress(host, port));
        setClientPort(clientPort);
        // Identity is sent to the server in reply to its identification request; ISAUTHORING true
        // marks this as the on-demand client.
        identity.put(MessageContainer.IdentityProperty.PROTOCOLVERSION.toString(), "3.1.1");
        identity.put(MessageContainer.IdentityProperty.SITE.toString(), site);
        identity.put(MessageContainer.IdentityProperty.HOSTNAME.toString(), getHostname());
        identity.put(MessageContainer.IdentityProperty.ISAUTHORING.toString(), Boolean.TRUE.toString());
        setIdentity(identity);

        // Our resolver needs to be built differently
        setResolver(new AuthoringContentResolver());
    }

    /**
     * Content resolver which requests each node from the server and waits for its delivery.
     */
    private class AuthoringContentResolver extends AbstractContentResolver {

        /**
         * Method-level synchronization lets only one request be outstanding at a time, so a
         * delivered node cannot be handed to the wrong caller.
         */
        @Override
        public synchronized ContentLocator retrieveContent(String path) {
            synchronized (lock) {
                ContentLocator result = null;
                try {
                    sendMessage(MessageContainer.MessageType.REQNODE, path);
                    // Wakes on notify from handleSendContent, handleNoNodes or the validation
                    // failure path, or after the timeout; a zero timeout waits until notified. A
                    // timeout, a no-nodes reply or a validation failure leaves content null.
                    lock.wait(getMessageTimeout());
                    result = lock.content;
                    // Clears the slot so a late reply cannot be returned to the next request.
                    lock.content = null;

                    // A null result passes through as not found. Otherwise the decoded delivered
                    // path must appear within the requested path, or the result is treated as a
                    // mismatch.
                    if (result == null || path.contains(URLDecoder.decode(result.getContentPath(), "UTF-8"))) {
                        return result;
                    }

                    logger.error("Incorrect content returned from server. Expected path [" + path +
                            "] but was [" + result.getContentPath() + "].");
                    return null;

                } catch (InterruptedException iex) {
                    logger.error("Connection to server interrupted while requesting a node.", iex);

                } catch (IOException ioex) {
                    logger.error("Exception while requesting a node from the server.", ioex);
                }
                // Reached only after an exception, where result is still null or holds content
                // already taken from the lock.
                return result;
            }
        }
    }

    @Override
    protected void handleNoNodes(byte[] data) {
        // Wakes the waiting resolver with no content, so retrieveContent returns null instead of
        // waiting out the timeout.
        synchronized (lock) {
            lock.notify();
        }
    }

    @Override
    protected void handleStartTransaction() {
        setCurrentSiteRoot(null);
        setCurrentContentPath(null);

        logger.debug("Starting to promote content to client [" + getLocalAddress().toString() + "].");
    }

    @Override
    protected void handleCommitTransaction() throws IOException, InterruptedException {
        setCurrentContentPath(null);
        setCurrentSiteRoot(null);
        sendMessage(MessageContainer.MessageType.COMSUCC);

        logger.debug("Finished promoting content to client [" + getLocalAddress().toString() + "]");
    }

    @Override
    protected void handleSendContent(byte[] data) throws UnsupportedEncodingException, IllegalStateException {
        synchronized (lock) {

            try {
                validateSiteAndPath();
            } catch (IllegalStateException ex) {
                // Prevent the lock being used inside AuthoringContentResolver from
                // blocking and allow the exception to be rethrown
                lock.notify();
                throw ex;
            }

            // Generate the node to deliver
            String content = TCPUtil.byteArrayToString(data);
            // Plain concatenation of site, site root and content path, used as the content item
            // id.
            String id = getSite() + getCurrentSiteRoot() + getCurrentContentPath();
            lock.setContent(new WorkbenchContentLocator(getSite(), getCurrentSiteRoot(), getCurrentContentPath(),
                    content, id));

            // Clears the path so the next content message must be preceded by a new path message.
            // The site root is kept across nodes.
            setCurrentContentPath(null);

            // Must come after setContent so the woken requester sees the new locator.
            lock.notify();
        }
    }

    /**
     * The lock object itself for the <code>AuthoringContentClient</code>.
     */
    class ContentLock {
        private ContentLocator content;

        public ContentLocator getContent() {
            return content;
        }

        public void setContent(ContentLocator content) {
            this.content = content;
        }
    }

}
