/*
 * Parses JSON from a Reader with the json-simple parser and translates its streaming callbacks
 * into the handler calls inherited from GenericDeserializer. Objects become items, arrays become
 * lists, keys become properties and scalar values go to handlePrimitive. Keys starting with '@'
 * are metaproperties instead, and the metapropertyName field carries that state from
 * startObjectEntry to the value and end callbacks. Parse errors are rethrown as ExpressException.
 */
package com.midadex.infront.util.deserial;

import com.midadex.infront.shaded.org.json.simple.parser.ContentHandler;
import com.midadex.infront.shaded.org.json.simple.parser.JSONParser;
import com.midadex.infront.shaded.org.json.simple.parser.ParseException;
import com.midadex.infront.util.express.ExpressException;

import java.io.IOException;
import java.io.Reader;

/**
 * 
 * A deserializer that can interpret JSON content
 *
 */
public class JsonDeserializer extends GenericDeserializer {
  private Reader reader;
  private String metapropertyName;

  public JsonDeserializer(Reader reader) {
    this.reader = reader;
    setTrimWhitespace(false);
  }

  @Override
  protected void runDeserialization() throws IOException {
    JSONParser parser = new JSONParser();
    try {
      // Every callback returns true, so the parser keeps going through the whole input.
      parser.parse(reader, new ContentHandler() {

        @Override
        public boolean endArray() throws ParseException, IOException {
          handleClose();
          return true;
        }

        @Override
        public boolean startArray() throws ParseException, IOException {
          // A metaproperty value must be a scalar, so an array or object under an '@' key is
          // rejected here and in startObject.
          if (metapropertyName != null) {
            throw new ExpressException("value of metaproperty may not be an array");
          }
          handleListOpen();
          return true;
        }

        @Override
        public void startJSON() throws ParseException, IOException {
        }

        @Override
        public void endJSON() throws ParseException, IOException {
        }

        @Override
        public boolean startObject() throws ParseException, IOException {
          if (metapropertyName != null) {
            throw new ExpressException("value of metaproperty may not be an object");
          }
          handleItemOpen();
          return true;
        }

        @Override
        public boolean endObject() throws ParseException, IOException {
          handleClose();
          return true;
        }

        @Override
        public boolean startObjectEntry(String key) throws ParseException, IOException {
          // E.g. {"@type":"x","a":1} gives handleItemOpen, handleMetaproperty("type","x"),
          // handlePropertyOpen("a"), handlePrimitive for 1, handleClose, handleClose.
          if (key.startsWith("@")) {
            metapropertyName = key.substring(1);
          } else {
            handlePropertyOpen(key);
          }
          return true;
        }

        @Override
        public boolean endObjectEntry() throws ParseException, IOException {
          // No property was opened for a metaproperty entry, so only ordinary entries are closed;
          // the field is then cleared for the next key.
          if (metapropertyName == null) {
            handleClose();
          }
          metapropertyName = null;
          return true;
        }

        @Override
        public boolean primitive(Object value) throws ParseException, IOException {
          if (metapropertyName != null) {
            handleMetaproperty(metapropertyName, value.toString());
          } else {
            handlePrimitive(value);
          }
          return true;
        }
      });
    } catch (ParseException ex) {
      throw new ExpressException(ex);
    }
  }
}
