/*
 * Writes objects as JSON text through the traversal in GenericSerializer, which calls back into
 * the inner subclass for each item, property, list and value. write delegates to that inner
 * serializer and brackets the call with start and stop perf events under the Write name; the stop
 * runs even when serialization throws. Items become JSON objects whose attributes are emitted
 * first, as properties with an '@' prefix, and a stack of per-item counters decides where commas
 * go. Strings are quoted and escaped, while numbers and booleans are written with toString.
 */
package com.midadex.infront.serialization;

import com.midadex.infront.assembler.perf.AssemblerPerfUtils;
import com.midadex.infront.util.serial.GenericSerializer;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;
import java.util.Stack;

/**
 * An object for writing JSON-formatted records.
 */
public class JsonSerializer {
  private GenericJsonSerializer mInner;

  private static final String EVENT_WRITE = "Write";

  /**
   * Constructs a serializer that writes to the specified output stream.
   *
   * @param pWriter the destination for output
   */
  public JsonSerializer(Writer pWriter) {
    mInner = new GenericJsonSerializer(pWriter);
  }

  /**
   * Writes a JSON-formatted record representing a content item.
   *
   * @param pObject the object to write
   * @throws IOException if an I/O error occurs
   */
  public void write(Object pObject) throws IOException {
    AssemblerPerfUtils.startEvent(this,EVENT_WRITE);
    try {
      mInner.serialize(pObject);
    } finally {
      AssemblerPerfUtils.stopEvent(this,EVENT_WRITE);
    }
  }

  private static class GenericJsonSerializer extends GenericSerializer {
    /**
     * std constructor.
     *
     * @param writer The writer to write to.
     */
    public GenericJsonSerializer(Writer writer) {
      super(writer);
    }


    @Override
    protected void visitNull() throws IOException {
      write("null");
    }

    @Override
    protected void visitString(String str) throws IOException {
      writeStringLiteral(str);
    }

    @Override
    protected void visitInteger(Integer num) throws IOException {
      write(num.toString());
    }

    @Override
    protected void visitDouble(Double num) throws IOException {
      write(num.toString());
    }

    @Override
    protected void visitLong(Long num) throws IOException {
      write(num.toString());
    }

    @Override
    protected void visitBoolean(Boolean bool) throws IOException {
      write(bool.toString());
    }

    /**
     * Holds one counter per open item, pushed in openItem and popped in closeItem, so the
     * properties of a nested item do not disturb the comma count of the item around it.
     */
    private Stack<PropertyCounter> itemStack = new Stack<PropertyCounter>();

    private static class PropertyCounter {
      int propertyCount;
    }

    @Override
    protected void openItem(Map<String, String> attributes)
    throws IOException {
      itemStack.push(new PropertyCounter());
      write("{");
      if (attributes != null) {
        for (String attrKey : attributes.keySet()) {
          // Attribute keys get an '@' prefix, e.g. key type with value x gives "@type":"x". They
          // are counted on the counter pushed above, so the first attribute gets no comma.
          openProperty("@" + attrKey);
          writeStringLiteral(attributes.get(attrKey));
          closeProperty();
        }
      }
    }

    @Override
    protected void closeItem() throws IOException {
      write("}\n");
      itemStack.pop();
    }

    @Override
    protected void openProperty(String name) throws IOException {
      // The count is read and then incremented: the first property of an item sees 0 and gets no
      // comma, while the second sees 1 and is preceded by one.
      writeSeparator(itemStack.peek().propertyCount++);
      writeStringLiteral(name);
      write(":");
    }

    @Override
    protected void openElement(int elementCount) throws IOException {
      // List separators rely on the element index supplied by the caller rather than on the item
      // stack.
      writeSeparator(elementCount);
    }

    @Override
    protected void openList() throws IOException {
      write("[");
    }

    @Override
    protected void closeList() throws IOException {
      write("]\n");
    }

    private void writeSeparator(int count) throws IOException {
      if (count > 0) {
        write(",");
      }
    }

    /**
     * writes the escaped string literal to the output.
     *
     * @param str The string in unescaped form.
     * @throws IOException if there is a problem writing to the stream.
     */
    private void writeStringLiteral(String str)
    throws IOException {
      StringBuffer buf = new StringBuffer();
      buf.append('"');
      // The loop advances by whole code points, so appendCodePoint copies a surrogate pair as one
      // character.
      for (int offset = 0; offset < str.length(); ) {
        int c = str.codePointAt(offset);
        // The switch tests the char at offset; for a surrogate pair that is the high surrogate,
        // which matches no case and falls to default.
        switch (str.charAt(offset)) {
          case '\b':
            buf.append("\\b");
            break;
          case '\t':
            buf.append("\\t");
            break;
          case '\n':
            buf.append("\\n");
            break;
          case '\f':
            buf.append("\\f");
            break;
          case '\r':
            buf.append("\\r");
            break;
          case '"':
            buf.append("\\\"");
            break;
          case '/':
            buf.append("\\/");
            break;
          case '\\':
            buf.append("\\\\");
            break;
          default:
            // Remaining control characters below 0x20 are written as a backslash, u and four hex
            // digits, e.g. code 1 becomes backslash followed by u0001.
            if (c < 0x20) {
              buf.append(String.format("\\u%04x", c));
            } else {
              buf.appendCodePoint(c);
            }
            break;
        }
        offset += Character.charCount(c);
      }
      buf.append('"');
      write(buf.toString());
    }


  }

}
