/*
 * Streams JSON from a reader through a json-simple event parser and turns each event into a
 * callback of the inherited GenericDeserializer. Objects open items, object keys open properties,
 * arrays open lists and scalars become primitives, and each end event closes what was opened. Keys
 * starting with "@" are metaproperties instead, and their scalar value is passed on as a string.
 * Parse errors are rethrown as ExpressException.
 */
package com.midadex.infront.util.deserial;

import com.midadex.infront.shaded.org.json.simple.parser.ContentHandler;
import com.midadex.infront.shaded.org.json.simple.parser.JSONParser;
import com.midadex.infront.shaded.org.json.simple.parser.ParseException;
import com.midadex.infront.util.express.ExpressException;

import java.io.IOException;
import java.io.Reader;

public class JsonDeserializer extends GenericDeserializer {

    private Reader reader;
    /**
     * Name of the metaproperty whose value is awaited, without its "@"; set by startObjectEntry
     * and cleared at the end of every entry.
     */
    private String metapropertyName;


    public JsonDeserializer(Reader r) {
        reader = r;
        setTrimWhitespace(false);
    }


    @Override
    protected void runDeserialization() throws IOException {
        JSONParser parser = new JSONParser();
        try {
            parser.parse(reader, new ContentHandler() {
                public void startJSON() throws ParseException, IOException {
                }

                public void endJSON() throws ParseException, IOException {
                }

                public boolean startObject() throws ParseException, IOException {
                    // A metaproperty value must be a scalar, so an object or array arriving while
                    // a metaproperty name is pending is rejected.
                    if (metapropertyName != null) {
                        throw new ExpressException("value of metaproperty may not be an object");
                    }
                    handleItemOpen();
                    // Returning true lets the parser go on with the next event; false would stop
                    // it.
                    return true;
                }

                public boolean endObject() throws ParseException, IOException {
                    handleClose();
                    return true;
                }

                public boolean startObjectEntry(String key) throws ParseException, IOException {
                    // keys starting with "@" are metaproperties, not regular properties
                    if (key.startsWith("@")) {
                        metapropertyName = key.substring(1);
                    } else {
                        handlePropertyOpen(key);
                    }
                    return true;
                }

                public boolean endObjectEntry() throws ParseException, IOException {
                    // Only regular entries had a property opened by handlePropertyOpen, so only
                    // they get a matching close; for {"@id": 5, "a": 1} the close runs once, for
                    // "a".
                    if (metapropertyName == null) handleClose();
                    metapropertyName = null;
                    return true;
                }

                public boolean startArray() throws ParseException, IOException {
                    if (metapropertyName != null) {
                        throw new ExpressException("value of metaproperty may not be an array");
                    }
                    handleListOpen();
                    return true;
                }

                public boolean endArray() throws ParseException, IOException {
                    handleClose();
                    return true;
                }

                public boolean primitive(Object value) throws ParseException, IOException {
                    if (metapropertyName != null) {
                        // Scalars of any JSON type become strings here, so 5 arrives as "5".
                        handleMetaproperty(metapropertyName, value.toString());
                    } else {
                        handlePrimitive(value);
                    }
                    return true;
                }
            });
        } catch (ParseException pe) {
            throw new ExpressException(pe);
        }
    }
    
}
