package com.midadex.infront.util.tcp;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Container for the message.
 */
public class MessageContainer {
    /**
     * MessageContainer message enum.
     */
    public enum MessageType {
        /**
         * CLIPONG.
         */
        CLIPONG,
        /**
         * COMMTTX.
         */
        COMMTTX,
        /**
         * COMSUCC.
         */
        COMSUCC,
        /**
         * NONODES.
         */
        NONODES,
        /**
         * REPIDEN.
         */
        REPIDEN,
        /**
         * RQTIDEN.
         */
        RQTIDEN,
        /**
         * SENDCHD.
         */
        SENDCHD,
        /**
         * SENDCNT.
         */
        SENDCNT,
        /**
         * SNDNAME.
         */
        SNDNAME,
        /**
         * SENDPTH.
         */
        SENDPTH,
        /**
         * SERPING.
         */
        SERPING,
        /**
         * STARTTX.
         */
        STARTTX,
        /**
         * UPDSTOR.
         */
        UPDSTOR,
        /**
         * UPDSUCC.
         */
        UPDSUCC,
        /**
         * UPDFAIL.
         */
        UPDFAIL,
        /**
         * REQVERN, Prototcol version number.
         */
        REQVERN,
        /**
         * REPVERN, Prototcol version number.
         */
        REPVERN,
        /**
         * REQNODE, request of a node by path.
         */
        REQNODE,
        /**
         * REQCHLD, request of the child names of a node.
         */
        REQCHLD;
    }

    /**
     * MessageContainer message enum.
     */
    public enum IdentityProperty {
        /**
         * PROTOCOLVERSION.
         */
        PROTOCOLVERSION,
        /**
         * APPNAME.
         */
        APPNAME,
        /**
         * HOSTNAME.
         */
        HOSTNAME,
        /**
         * ISAUTHORING.
         */
        ISAUTHORING,
        /**
         * STORETYPE.
         */
        STORETYPE;
    }

    /**
     * StoreType message enum.
     */
    public enum StoreType {
        /**
         * ECR.
         */
        ECR,
        /**
         * GENERATIONAL.
         */
        GENERATIONAL,
        /**
         * NOTDEFINED.
         */
        NOTDEFINED;
    }

    /**
     * MessageContainer message enum.
     */
    public enum StoreUpdateStatus {
        /**
         * SUCCESS.
         */
        SUCCESS,
        /**
         * WORKSPACE_NOT_CONFIGURED.
         */
        WORKSPACE_NOT_CONFIGURED,
        /**
         * WORKSPACE_MISSING.
         */
        WORKSPACE_MISSING,
        /**
         * WORKSPACE_NO_PERMISSION.
         */
        WORKSPACE_NO_PERMISSION,
        /**
         * TRACKER_MISSING.
         */
        TRACKER_MISSING,
        /**
         * TRACKER_NO_PERMISSION.
         */
        TRACKER_NO_PERMISSION,
        /**
         * MESSAGE_TRANSLATION_FAILURE.
         */
        MESSAGE_TRANSLATION_FAILURE,
        /**
         * MESSAGE_SENDING_FAILURE.
         */
        MESSAGE_SENDING_FAILURE,
        /**
         * NO_UPDATE.
         */
        NO_UPDATE,
        /**
         * CLIENT_RESPONSE_TIMEOUT.
         */
        CLIENT_RESPONSE_TIMEOUT,
        /**
         * GENERATION_MISMATCH.
         */
        GENERATION_MISMATCH,
        /**
         * UNKNOWN_FAILURE.
         */
        UNKNOWN_FAILURE,
        /**
         * NOT_SET.
         */
        NOT_SET
    }

    /**
     * MessageContainer message enum.
     */
    public enum StoreUpdateProperty {
        /**
         * UPDATE_STATUS.
         */
        UPDATE_STATUS,
        /**
         * CONFIGURATION_PATH.
         */
        CONFIGURATION_PATH,
        /**
         * TRACKER_FILE.
         */
        TRACKER_FILE,
        /**
         * GENERATION.
         */
        GENERATION,
        /**
         * ERROR_MESSAGE.
         */
        ERROR_MESSAGE
    }

    private final MessageType messageType;
    private byte[]            data;
    private int               remainingBytes;
    private int               filledBytes;

    /**
     * @param type
     *            Message type
     * @param message
     *            Message body string
     * @throws UnsupportedEncodingException
     *             Not supported Encoding Exception
     */
    public MessageContainer(MessageType type, String message) throws UnsupportedEncodingException {
        this(type, TCPUtil.stringToByteArray(message));
    }

    /**
     * @param type
     *            Message type
     * @param data
     *            Message body byte buffer
     */
    public MessageContainer(MessageType type, byte[] data) {
        if (data == null) {
            this.data = new byte[0];
        } else {
            this.data = data;
        }
        this.messageType = type;
        this.remainingBytes = 0; // by default it is complete
        this.filledBytes = this.data.length;
    }

    /**
     * @param type
     *            Message type
     * @param received
     *            Message body bytes received so far
     * @param remainingBytesParam
     *            number of body bytes still to be received
     */
    MessageContainer(MessageType type, byte[] received, int remainingBytesParam) {
        this(type, received);
        this.remainingBytes = remainingBytesParam;
    }

    /**
     * @return Message type
     */
    public MessageType getMessageType() {
        return this.messageType;
    }

    /**
     * @return Message body byte buffer
     */
    public byte[] getData() {
        return this.data;
    }

    /**
     * @return remaining byte count
     */
    public int getRemainingBytes() {
        return this.remainingBytes;
    }

    /**
     * Sets the remaining byte count, 0 if the message is complete.
     *
     * @param remainingBytesParam
     *            remaining byte count
     */
    public void setRemainingBytes(int remainingBytesParam) {
        this.remainingBytes = remainingBytesParam;
        this.filledBytes = this.data.length - remainingBytesParam;
    }

    /**
     * @return true if the message is not complete
     */
    public boolean isPartial() {
        return this.remainingBytes != 0;
    }

    /**
     * @param typeName
     *            type name
     * @return true if the type is contained
     */
    public static boolean containsType(String typeName) {
        for (MessageType type : MessageType.values()) {
            if (type.toString().equalsIgnoreCase(typeName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param newData
     *            Appends the given data to the message
     */
    public void appendData(byte[] newData) {
        int required = this.filledBytes + newData.length;
        if (required > this.data.length) {
            long total = (long) this.filledBytes + this.remainingBytes;
            long capacity = Math.min(Math.max((long) required, 2L * this.data.length), total);
            this.data = Arrays.copyOf(this.data, (int) Math.max(capacity, required));
        }
        System.arraycopy(newData, 0, this.data, this.filledBytes, newData.length);
        this.filledBytes = required;
        this.remainingBytes -= newData.length;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof MessageContainer) {
            MessageContainer that = (MessageContainer) obj;
            return this.getMessageType().equals(that.getMessageType()) && Arrays.equals(this.getData(), that.getData());
        }

        return false;
    }

    @Override
    public int hashCode() {
        return 17 + 13 * this.messageType.hashCode() + 31 * Arrays.hashCode(this.data);
    }
}
