package com.midadex.serialization.json;

import java.io.StringWriter;

/**
 * A JSONStringer is a JSONWriter that produces a string.
 */
public class JSONStringer extends JSONWriter {
    /**
     * Make a fresh JSONWriter. It can be used to build one JSON text.
     */
    public JSONStringer() {
	super(new StringWriter());
    }

    /**
     * Return the JSON text. This method is used to obtain the product of the
     * JSONWriter's output.
     * 
     * @return The JSON text.
     */
    @Override
    public String toString() {
	// The text is returned only in mode 'd'; in any other mode the result is null rather than
	// partial JSON.
	return mode == 'd' ? writer.toString() : null;
    }
}
