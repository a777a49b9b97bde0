/*
 * Pairs a message type with its payload bytes. Every type name is seven characters, matching the
 * 7-byte type field that TCPUtil writes and reads. Equality and hashing both go by type and
 * payload content.
 */
package com.midadex.infront.util.tcp;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class MessageContainer {

    public enum MessageType {
        SERPING,
        CLIPONG,
        RQTIDEN,
        REPIDEN,
        STARTTX,
        COMMTTX,
        SENDSRT,
        SENDPTH,
        SENDCNT,
        COMSUCC;
    }

    public enum IdentityProperty {
        PROTOCOLVERSION,
        SITE,
        HOSTNAME,
        CONTEXTPATH,
        REALPATH;
    }

    private final MessageType messageType;
    private final byte[] data;

    public MessageContainer(final MessageType type, final String message) throws UnsupportedEncodingException {
        this(type, TCPUtil.stringToByteArray(message));
    }

    public MessageContainer(final MessageType type, final byte[] data) {
        // A null payload becomes an empty array, so getData never returns null.
        if (data == null) {
            this.data = new byte[0];
        } else {
            this.data = data;
        }
        messageType = type;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    /**
     * Returns the stored array itself, so a caller's changes show in equals and hashCode.
     */
    public byte[] getData() {
        return data;
    }

    /**
     * The match ignores case, so "serping" counts as a type.
     */
    public static boolean containsType(final String name) {
        for (final MessageType type : MessageType.values()) {
            if (type.toString().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof MessageContainer) {
            MessageContainer that = (MessageContainer) obj;
            return this.getMessageType().equals(that.getMessageType())
                && Arrays.equals(this.getData(), that.getData());
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Uses array content, like equals, so equal containers hash alike.
        return 17 + (13 * messageType.hashCode()) + (31 * Arrays.hashCode(data));
    }
}
