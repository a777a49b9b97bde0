package com.midadex.infront.util.tcp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Util for TCP server.
 */
public class TCPUtil {

    /**
     * Charset UTF-8.
     */
    public static final String CHARSET     = "UTF-8";

    /**
     * Header size.
     */
    public static final int    HEADER_SIZE = 11;

    /**
     * Buffer size.
     */
    private static final int   BUFFER_SIZE = 4096;

    /**
     * Grabs the specified number of bytes from the specified ByteBuffer.
     *
     * @param bb
     *            The ByteBuffer to consume from.
     * @param length
     *            The number of bytes to return.
     *
     * @return Returns a new byte array containing the specified bytes.
     */
    public static byte[] consumeByteBuffer(ByteBuffer bb, int length) {
        byte[] data = new byte[length];
        bb.get(data);
        return data;
    }

    /**
     * Construct byte array based on the TCP protocol.
     *
     * @param msg
     *            Message
     * @return byte buffer based on the TCP protocol
     * @throws UnsupportedEncodingException
     *             not supported Encoding Exception
     */
    public static byte[] encodeMessage(MessageContainer msg) throws UnsupportedEncodingException {
        byte[] btype = TCPUtil.stringToByteArray(msg.getMessageType().toString());
        int length = TCPUtil.HEADER_SIZE + msg.getData().length; // length of header + length of body
        byte[] blength = TCPUtil.intToByteArray(length);

        byte[] result = new byte[length];

        // result buffer structure: {messageType}{length}{body}
        System.arraycopy(btype, 0, result, 0, btype.length);
        System.arraycopy(blength, 0, result, btype.length, blength.length);
        System.arraycopy(msg.getData(), 0, result, blength.length + btype.length, msg.getData().length);

        return result;
    }

    /**
     * Construct message based on the TCP protocol.
     *
     * @param bb
     *            Message container byte buffer
     * @return message with type and body
     * @throws UnsupportedEncodingException
     *             not supported Encoding Exception
     */
    public static MessageContainer decodeMessage(ByteBuffer bb) throws UnsupportedEncodingException {
        String msgType = TCPUtil.decodeMessageType(bb);
        int decodedLength = TCPUtil.decodeLength(bb);

        int payloadLength = decodedLength - TCPUtil.HEADER_SIZE;

        if (TCPUtil.isMessageTypeValid(msgType) && payloadLength >= 0) {
            // Is message buffer already complete?
            if (payloadLength <= bb.remaining()) {
                byte[] data = TCPUtil.consumeByteBuffer(bb, payloadLength);
                return new MessageContainer(MessageContainer.MessageType.valueOf(msgType), data);
            }
            int remainingLength = payloadLength - bb.remaining();
            byte[] partial = TCPUtil.consumeByteBuffer(bb, bb.remaining());
            // the message body grows as the remaining bytes arrive
            return new MessageContainer(MessageContainer.MessageType.valueOf(msgType), partial, remainingLength);

        } else {
            System.out.println("invalid header: " + msgType + " " + payloadLength);
            return null;
        }
    }

    /**
     * Return the message length value of a TCP-formatted message buffer.
     *
     * @param bb
     *            The TCP-formatted message
     * @return -1 if insufficient buffer space to determine, length of message otherwise.
     */
    public static int decodeLength(ByteBuffer bb) {
        if (bb.remaining() < 4) {
            return -1;
        }
        byte[] length = new byte[4];
        bb.get(length);
        return TCPUtil.byteArrayToInt(length);
    }

    /**
     * Return the message type value of a TCP-formatted message buffer.
     *
     * @param bb
     *            TCP-formatted message body
     * @return null if message type cannot yet be formed from buffer, message type
     *         string otherwise.
     * @throws UnsupportedEncodingException
     *             Encoding not supported.
     */
    public static String decodeMessageType(ByteBuffer bb) throws UnsupportedEncodingException {
        if (bb.remaining() < 7) {
            return null;
        }

        byte[] type = new byte[7];
        bb.get(type);
        return TCPUtil.byteArrayToString(type);
    }

    /**
     * Determine if the given message type is valid.
     *
     * @param type
     *            -- the message type to validate
     * @return true if a known message type, false if invalid.
     */
    public static boolean isMessageTypeValid(String type) {
        return MessageContainer.containsType(type);
    }

    /**
     * @param is
     *            A input stream
     * @return a byte array
     * @throws IOException
     *             IO exception
     */
    public static byte[] inputStreamToByteArray(InputStream is) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int nRead;
        byte[] data = new byte[TCPUtil.BUFFER_SIZE];

        while ((nRead = is.read(data, 0, data.length)) != -1) {
            buffer.write(data, 0, nRead);
        }

        buffer.flush();

        return buffer.toByteArray();
    }

    /**
     * @param data
     *            String
     * @return byte buffer
     * @throws UnsupportedEncodingException
     *             not supported Encoding Exception
     */
    public static byte[] stringToByteArray(String data) throws UnsupportedEncodingException {
        return data.getBytes(TCPUtil.CHARSET);
    }

    /**
     * @param data
     *            byte buffer
     * @return String
     * @throws UnsupportedEncodingException
     *             not supported Encoding Exception
     */
    public static String byteArrayToString(byte[] data) throws UnsupportedEncodingException {
        return new String(data, TCPUtil.CHARSET);
    }

    /**
     * Helper for converting int to byte buffer.
     *
     * @param value
     *            int
     * @return byte buffer
     */
    public static byte[] intToByteArray(int value) {
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    /**
     * Helper for converting byte buffer to int.
     *
     * @param bytes
     *            byte buffer
     * @return int
     */
    public static int byteArrayToInt(byte[] bytes) {
        return ByteBuffer.wrap(bytes).getInt();
    }

    /**
     * @return DateFormat
     */
    public static DateFormat getDateFormatter() {
        return new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
    }
}
