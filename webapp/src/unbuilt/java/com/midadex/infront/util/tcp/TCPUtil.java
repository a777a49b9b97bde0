package com.midadex.infront.util.tcp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class TCPUtil {

    public static final String CHARSET = "UTF-8";
    private static final int BUFFER_SIZE = 4096;

    /**
     * Assumes the following format in a byte array:
     * 
     * First 7 positions: Message type of the message
     * 
     * Next 4 positions: The length of the message. This number has to include all parts of the
     * message, which from above would be 7 + 4 + 0 or more.
     * 
     * Every other position to the end denotes the data of the message.
     */

    // Simple implementation of Arrays.copyOfRange(); positions past the source end are zero-filled.
    private static byte[] copyOfRange(final byte[] original, final int start, final int end) {
        final int length = end - start;
        if (length < 0) {
            throw new IllegalArgumentException("Start position " + start + " is after end position " + end);
        }
        final byte[] result = new byte[length];
        // Positions past the source end stay zero. E.g. a 9-byte source with start 7 and end 11
        // gives 4 bytes, the last 2 being zero.
        System.arraycopy(original, start, result, 0, Math.min(original.length - start, length));
        return result;
    }

    /**
     * Encodes a message to send in the form of a byte []. Follows this format:
     * 
     * MESSAGE_TYPE - 7 bytes starting at index 0
     * 
     * MESSAGE_LENGTH - 4 bytes right after MESSAGE_TYPE
     * 
     * MESSAGE_DATA - Any number of bytes right after MESSAGE_LENGTH
     * 
     * @throws UnsupportedEncodingException
     */
    public static byte[] encodeMessage(final MessageContainer msg) throws UnsupportedEncodingException {

        // Get a byte array representation of the MESSAGE_TYPE + MESSAGE_LENGTH.
        byte[] btype = stringToByteArray(msg.getMessageType().toString());
        // The length covers the whole message. E.g. a 7-byte type and 5 data bytes give 7 + 4 + 5
        // = 16.
        int length = btype.length + msg.getData().length + 4; // The number 4 accounts for
                                                              // blength's size.
        byte[] blength = TCPUtil.intToByteArray(length);

        // Copy 3 pieces to one byte [] to send.
        byte[] result = new byte[length];
        System.arraycopy(btype, 0, result, 0, btype.length);
        System.arraycopy(blength, 0, result, btype.length, blength.length);
        // With a 7-byte type the data starts at index 11.
        System.arraycopy(msg.getData(), 0, result, blength.length + btype.length, msg.getData().length);

        return result;
    }

    /**
     * Decodes a byte [] into a MessageContainer. Follows the form described in
     * TCPUtil.encodeMessage()
     * 
     * @throws UnsupportedEncodingException
     */
    public static MessageContainer decodeMessage(final byte[] data) throws UnsupportedEncodingException {
        // The type bytes must decode to an exact enum name, or valueOf throws
        // IllegalArgumentException.
        final String msgType = byteArrayToString(TCPUtil.copyOfRange(data, 0, 7));
        // The length field is not read here; every byte from index 11 to the end is taken as data.
        final byte[] msgData = TCPUtil.copyOfRange(data, 11, data.length);
        MessageContainer msgContainer = new MessageContainer(MessageContainer.MessageType.valueOf(msgType), msgData);
        return msgContainer;
    }

    /**
     * Extracts and returns the MESSAGE_LENGTH from an encoded byte array. Follows the format
     * described in TCPUtil.encodeMessage().
     */
    public static int decodeLength(final byte[] data) {
        if (data.length < 11) {
            throw new IndexOutOfBoundsException();
        }
        // Bytes 7 to 10, read big-endian.
        return TCPUtil.byteArrayToInt(TCPUtil.copyOfRange(data, 7, 11));
    }

    /**
     * Tries to extract the MESSAGE_TYPE and determines if it is a valid type contained in
     * MessageType.
     * 
     * @throws UnsupportedEncodingException
     */
    public static boolean isMessageTypeValid(final byte[] data) throws UnsupportedEncodingException {
        if (data.length < 7) {
            throw new IndexOutOfBoundsException();
        }

        final String msgType = byteArrayToString(TCPUtil.copyOfRange(data, 0, 7));
        return MessageContainer.containsType(msgType);
    }

    /**
     * Reads an input stream to the end and returns a byte[] representation.
     * 
     * @throws IOException
     */
    public static byte[] inputStreamToByteArray(final InputStream is) throws IOException {

        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        final byte[] data = new byte[BUFFER_SIZE];

        int nRead;
        // Reads up to 4096 bytes at a time until read returns -1 at the end of the stream.
        while ((nRead = is.read(data, 0, data.length)) != -1) {
            buffer.write(data, 0, nRead);
        }

        buffer.flush();

        return buffer.toByteArray();
    }

    public static byte[] stringToByteArray(final String data) throws UnsupportedEncodingException {
        return data.getBytes(TCPUtil.CHARSET);
    }

    public static String byteArrayToString(final byte[] data) throws UnsupportedEncodingException {
        return new String(data, TCPUtil.CHARSET);
    }

    /** Converts an integer to a byte[]. */
    public static byte[] intToByteArray(final int value) {
        // Big-endian, so 16 becomes 00 00 00 10.
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    /** Converts a byte[] to an integer. */
    public static int byteArrayToInt(final byte[] bytes) {
        // Reads the first four bytes big-endian; fewer than four bytes throws.
        return ByteBuffer.wrap(bytes).getInt();
    }

    /** Returns a new SimpleDateFormat for timestamps. */
    public static DateFormat getDateFormatter() {
        // A new instance on every call, because SimpleDateFormat is not safe to share between
        // threads.
        final DateFormat dateFormatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        return dateFormatter;
    }
}
