/*
 * Reassembles whole messages from received byte chunks and passes each one to processBuffer. Each
 * message opens with an 11-byte header: 7 bytes of type, then a 4-byte length that counts the
 * whole message, both read through TCPUtil. Between calls, state sits in two fields: placeholder
 * holds a partly received message, and incompleteHeader holds a fragment too short to decode.
 * Bytes left over after a message are handled by recursion.
 */
package com.midadex.infront.util.tcp;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

// Must be reusable.
public abstract class BufferProcessor {

    /**
     * The code treats current plus remaining bytes as the declared total. Zero remaining means no
     * message is in progress.
     */
    private BufferPlaceholder placeholder = new BufferPlaceholder();
    /**
     * Bytes from a chunk that ended before a full header; they are put in front of the next chunk.
     */
    private byte[] incompleteHeader;

    /**
     * Drops any half-received message and header fragment, so the instance can start on a fresh
     * stream.
     */
    public void clear() {
        placeholder = new BufferPlaceholder();
        incompleteHeader = null;
    }

    /**
     * Receives one complete message, header included, in an array exactly its declared length.
     */
    protected abstract void processBuffer(final byte[] data);

    // Grows the buffer as bytes arrive, never beyond the total length of the message.
    private static byte[] grow(final byte[] data, final int needed, final int total) {
        if (data.length >= needed) {
            return data;
        }
        // Doubles the array but caps it at the total; the longs keep length times two from
        // overflowing. Example: 20 held, 30 needed and a total of 100 give min(100, max(30, 40)) =
        // 40.
        final int capacity = (int) Math.min((long) total, Math.max((long) needed, (long) data.length * 2));
        return Arrays.copyOf(data, capacity);
    }

    public void preprocessBuffer(byte[] receivedBuf) throws UnsupportedEncodingException {
        if (receivedBuf.length == 0) {
            return;
        }

        if (incompleteHeader != null) {
            byte[] temp = new byte[receivedBuf.length + incompleteHeader.length];
            System.arraycopy(receivedBuf, 0, temp, incompleteHeader.length, receivedBuf.length);
            System.arraycopy(incompleteHeader, 0, temp, 0, incompleteHeader.length);
            receivedBuf = temp;
            incompleteHeader = null;
        }

        // No message is in progress, so the chunk must begin with a header.
        if (placeholder.getRemainingBytes() == 0) {

            // If there is less than 11 bytes, then there is not enough space to decode a complete
            // header. Pile the leftovers into a member var for later processing.
            if (receivedBuf.length < 11) {
                incompleteHeader = new byte[receivedBuf.length];
                System.arraycopy(receivedBuf, 0, incompleteHeader, 0, receivedBuf.length);
                return;
            }

            // A chunk whose first seven bytes name no known type is dropped whole.
            if (!TCPUtil.isMessageTypeValid(receivedBuf)) {
                return;
            }
            int length = TCPUtil.decodeLength(receivedBuf);
            if (length == 0) {
                // A zero length message carries nothing to process.
            } else if (length < 11) {
                // A length shorter than the header cannot describe a message.
                return;
            } else if (length <= receivedBuf.length) {

                // Capture feed
                byte[] completeMessage = new byte[length];
                System.arraycopy(receivedBuf, 0, completeMessage, 0, length);
                processBuffer(completeMessage);

                // Process the leftover bytes
                if (length != receivedBuf.length) {
                    byte[] remainingMessage = new byte[receivedBuf.length - length];
                    System.arraycopy(receivedBuf, length, remainingMessage, 0, receivedBuf.length - length);
                    // The leftover may hold more messages or a header fragment, and the same rules
                    // apply to it.
                    this.preprocessBuffer(remainingMessage);
                }

            } else {
                // The message is longer than this chunk, so a copy is kept along with how much has
                // arrived, until later chunks fill it.
                byte[] holder = new byte[receivedBuf.length];
                System.arraycopy(receivedBuf, 0, holder, 0, receivedBuf.length);
                placeholder.setData(holder);
                placeholder.setTotalBytes(length);
                placeholder.setCurrentBytes(receivedBuf.length);
            }
        } else if (placeholder.getRemainingBytes() == receivedBuf.length) {

            int totalBytes = placeholder.getCurrentBytes() + placeholder.getRemainingBytes();
            byte[] completeMessage = grow(placeholder.getData(), totalBytes, totalBytes);
            System.arraycopy(receivedBuf, 0, completeMessage, placeholder.getCurrentBytes(), placeholder.getRemainingBytes());
            processBuffer(completeMessage);

            placeholder = new BufferPlaceholder();

        } else if (placeholder.getRemainingBytes() > receivedBuf.length) {

            int totalBytes = placeholder.getCurrentBytes() + placeholder.getRemainingBytes();
            // Only part of the rest has arrived, so the buffer grows just enough for these bytes
            // and the count moves on.
            byte[] completeMessage = grow(placeholder.getData(), placeholder.getCurrentBytes() + receivedBuf.length, totalBytes);
            System.arraycopy(receivedBuf, 0, completeMessage, placeholder.getCurrentBytes(), receivedBuf.length);
            placeholder.setData(completeMessage);
            placeholder.setCurrentBytes(placeholder.getCurrentBytes() + receivedBuf.length);

        } else {

            // The chunk finishes the message and starts another. Example: with a total of 30 and
            // 12 held, a 25-byte chunk supplies 18 bytes. The other 7 are passed on and, being
            // under 11, become a header fragment.
            int totalBytes = placeholder.getCurrentBytes() + placeholder.getRemainingBytes();
            byte[] completeMessage = grow(placeholder.getData(), totalBytes, totalBytes);
            // Read here because the placeholder is replaced before the leftover is cut.
            int remainingBytes = placeholder.getRemainingBytes();
            System.arraycopy(receivedBuf, 0, completeMessage, placeholder.getCurrentBytes(), placeholder.getRemainingBytes());
            processBuffer(completeMessage);

            placeholder = new BufferPlaceholder();

            byte[] remainingMessage = new byte[receivedBuf.length - remainingBytes];
            System.arraycopy(receivedBuf, remainingBytes, remainingMessage, 0, receivedBuf.length - remainingBytes);
            this.preprocessBuffer(remainingMessage);
        }

    }

}
