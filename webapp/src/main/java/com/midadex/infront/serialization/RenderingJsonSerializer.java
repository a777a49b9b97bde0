package com.midadex.infront.serialization;

import java.io.IOException;
import java.io.Writer;

/**
 * JSON serializer for rendering that writes the size of a byte array instead of its contents.
 */
public class RenderingJsonSerializer extends GenericJsonSerializer {


    /**
     * Constructs a new instance of RenderingJsonSerializer with
     * the specified {@link java.io.Writer} object and a maximum recursion depth.
     *
     * @param out the output writer
     * @param maxDepth the recursion depth.
     */
    public RenderingJsonSerializer(final Writer out, final int maxDepth) {
        super(out, maxDepth);
    }

    /**
     * Writes the size of the byte array rather than the content.
     *
     * {@inheritDoc}
     * @param obj  Object Byte Array
     * @throws IOException IO exception.
     */
    @Override
    protected void handleByteArray(final Object obj) throws IOException {
        // A byte array is written as its length, for example 1024 for 1024 bytes, so binary data
        // never appears in the rendered output.
        this.visitInteger(((byte[]) obj).length);
    }
}
