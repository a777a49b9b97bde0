package com.midadex.infront.util.tcp;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * Procedure to process a buffer.
 */
public abstract class BufferProcessor {
    /**
     * Placeholder for the partial message.
     */
    private MessageContainer placeholder = null;

    /**
     * Placeholder for partial messages header.
     */
    private byte[] partialHeader         = null;

    /**
     * Clear placeholders.
     */
    public void clear() {
        this.placeholder = null;
        this.partialHeader = null;
    }

    /**
     * @param receivedBuf
     *            byte buffer
     * @throws UnsupportedEncodingException
     *             Not supported Encoding exception
     */
    public void preprocessBuffer(byte[] receivedBuf) throws UnsupportedEncodingException {
        // An empty buffer resets any pending header or message.
        if (receivedBuf.length == 0) {
            this.clear();
            return;
        }

        // Check if buffer includes a partial header.
        if (this.partialHeader != null) {
            // Because this clears both placeholders, the joined buffer always goes to
            // handleNewBuffer.
            receivedBuf = this.handlePartialHeader(receivedBuf);
        }

        ByteBuffer bb = ByteBuffer.wrap(receivedBuf);

        // Check if we have a partial message waiting
        if (this.placeholder == null) {
            this.handleNewBuffer(bb);
        } else {
            this.handlePartialBuffer(bb);
        }
    }

    /**
     * Handle parial message.
     *
     * @param bb
     *            Bytes buffer
     * @throws UnsupportedEncodingException
     *             Not supported Encoding exception
     */
    private void handlePartialBuffer(ByteBuffer bb) throws UnsupportedEncodingException {
        if (this.placeholder.getRemainingBytes() == bb.remaining()) {
            this.placeholder.appendData(TCPUtil.consumeByteBuffer(bb, this.placeholder.getRemainingBytes()));
            this.handleCompleteMessage(this.placeholder);
            this.clear();
        } else if (this.placeholder.getRemainingBytes() > bb.remaining()) {
            // Too few bytes to finish the message: take all of them and wait for the next buffer.
            this.placeholder.appendData(TCPUtil.consumeByteBuffer(bb, bb.remaining()));
        } else {
            this.placeholder.appendData(TCPUtil.consumeByteBuffer(bb, this.placeholder.getRemainingBytes()));
            this.handleCompleteMessage(this.placeholder);
            this.clear();
            // Bytes left after completing the pending message start new messages.
            this.handleNewBuffer(bb);
        }
    }

    /**
     * Handling buffers which contain no partial messages.
     *
     * @param bb
     *            Buffer
     * @throws UnsupportedEncodingException
     *             Not supported Encoding exception
     */
    private void handleNewBuffer(ByteBuffer bb) throws UnsupportedEncodingException {
        while (bb.hasRemaining()) {
            // Fewer than HEADER_SIZE bytes cannot be decoded, so they are kept and joined to the
            // front of the next buffer.
            if (bb.remaining() < TCPUtil.HEADER_SIZE) {
                this.partialHeader = TCPUtil.consumeByteBuffer(bb, bb.remaining());
                return;
            }

            MessageContainer message = TCPUtil.decodeMessage(bb);
            // An undecodable message discards the rest of this buffer and all pending state.
            if (message == null) {
                this.clear();
                return;
            }

            if (message.isPartial()) {
                this.placeholder = message;
                continue;
            }

            this.handleCompleteMessage(message);
        }
    }

    /**
     * Process a complete message.
     *
     * @param message
     *            Complete message
     */
    private void handleCompleteMessage(MessageContainer message) {
        this.processBuffer(message);
        this.clear();
    }

    /**
     * Concatenates a partial header with the following buffer and returns it.
     *
     * @param receivedBuf
     *            The current buffer
     * @return Concatenated buffer consisting of the header from the previous
     *         buffer followed by the current buffer.
     */
    private byte[] handlePartialHeader(byte[] receivedBuf) {
        byte[] newBuf = new byte[receivedBuf.length + this.partialHeader.length];
        // The stored header bytes go first, then the new bytes. With 3 header bytes held and 10
        // received, newBuf has 13 bytes and the header sits at indexes 0 to 2.
        System.arraycopy(receivedBuf, 0, newBuf, this.partialHeader.length, receivedBuf.length);
        System.arraycopy(this.partialHeader, 0, newBuf, 0, this.partialHeader.length);
        // This drops the stored header so it is not prepended again; it also nulls placeholder.
        this.clear();
        return newBuf;
    }

    /**
     * Handle process.
     *
     * @param message
     *            Incoming messages
     */
    protected abstract void processBuffer(MessageContainer message);
}
