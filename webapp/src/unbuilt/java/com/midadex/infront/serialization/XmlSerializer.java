/*
 * Writes objects as XML through the traversal in GenericSerializer. Each item, property and list
 * becomes an element named Item, Property or List, and each value becomes an element named after
 * its type. write delegates to the inner serializer between start and stop perf events, and the
 * stop runs even on failure. The namespaceWritten flag is reset at the start of each serialize
 * call, so each serialized object carries the default namespace declaration once, on its outermost
 * element. Text and attribute values pass through escape, which keeps only letters, digits and
 * space characters literally.
 */
package com.midadex.infront.serialization;

import com.midadex.infront.assembler.perf.AssemblerPerfUtils;
import com.midadex.infront.util.serial.GenericSerializer;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * An object for writing XML-formatted records.
 */
public class XmlSerializer {
  private GenericXmlSerializer mInner;

  private static final String EVENT_WRITE = "Write";

  /**
   * Constructs a serializer that writes to the specified output stream.
   *
   * @param pWriter the destination for output
   */
  public XmlSerializer(Writer pWriter) {
    mInner = new GenericXmlSerializer(pWriter);
  }

  /**
   * Writes a XML-formatted record representing a content item.
   *
   * @param pObject the object to write
   * @throws IOException if an I/O error occurs
   */
  public void write(Object pObject) throws IOException {
    AssemblerPerfUtils.startEvent(this, EVENT_WRITE);
    try {
      mInner.serialize(pObject);
    } finally {
      AssemblerPerfUtils.stopEvent(this, EVENT_WRITE);
    }
  }


  private static class GenericXmlSerializer extends GenericSerializer {
    private boolean namespaceWritten;

    public GenericXmlSerializer(Writer writer) {
      super(writer);
    }

    @Override
    public void serialize(Object obj) throws IOException {
      // Reset on each call so that every serialized object opens with the namespace declaration,
      // not only the first one.
      namespaceWritten = false;
      super.serialize(obj);
    }

    @Override
    protected void visitString(String str) throws IOException {
      writeElementOpen("String");
      write(escape(str));
      writeElementClose("String");
    }

    @Override
    protected void visitInteger(Integer number) throws IOException {
      writeElementOpen("Integer");
      write(number.toString());
      writeElementClose("Integer");
    }

    @Override
    protected void visitDouble(Double number) throws IOException {
      writeElementOpen("Double");
      write(number.toString());
      writeElementClose("Double");
    }

    @Override
    protected void visitLong(Long number) throws IOException {
      writeElementOpen("Long");
      write(number.toString());
      writeElementClose("Long");
    }

    @Override
    protected void visitBoolean(Boolean bool) throws IOException {
      writeElementOpen("Boolean");
      write(bool.toString());
      writeElementClose("Boolean");
    }

    @Override
    protected void openItem(Map<String, String> attributes) throws IOException {
      writeElementOpen("Item", makeAttributeString(attributes));
    }

    @Override
    protected void closeItem() throws IOException {
      writeElementClose("Item");
    }

    @Override
    protected void openProperty(String name) throws IOException {
      // Property names are escaped too, e.g. name a.b becomes name="a&#46;b".
      writeElementOpen("Property", "name=\"" + escape(name) + "\"");
    }

    @Override
    protected void closeProperty() throws IOException {
      writeElementClose("Property");
    }

    @Override
    protected void openList() throws IOException {
      writeElementOpen("List");
    }

    @Override
    protected void closeList() throws IOException {
      writeElementClose("List");
    }

    private void writeElementOpen(String tag) throws IOException {
      writeElementOpen(tag, null);
    }

    private void writeElementOpen(String tag, String attrs) throws IOException {
      write("<");
      write(tag);
      // Whichever element is written first in a serialize call receives the declaration, placed
      // before any attributes.
      if (!namespaceWritten) {
        write(" xmlns=\"http://midadex.com/schema/xavia/2010\"");
        namespaceWritten = true;
      }
      if (attrs != null) {
        write(" ");
        write(attrs);
      }
      write(">");
    }

    private void writeElementClose(String tag) throws IOException {
      write("</");
      write(tag);
      write(">");
    }

    /**
     * Emits every code point that is not a letter, digit or space character as a decimal character
     * reference, e.g. "<" becomes &#60; and "a-b" becomes a&#45;b.
     */
    private String escape(String str) {
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i < str.length(); i++) {
        int c = str.codePointAt(i);
        // Together with the loop's i++, this skips the low surrogate of a pair: for a
        // supplementary code point charCount is 2, so i moves forward by 2 in total.
        i += Character.charCount(c) - 1;
        if (Character.isLetterOrDigit(c) || Character.isSpaceChar(c)) {
          buf.appendCodePoint(c);
        } else {
          buf.append("&#");
          buf.append(Integer.toString(c));
          buf.append(";");
        }
      }
      return buf.toString();
    }


    /**
     * Builds space-separated key="value" pairs with escaped values in the map's iteration order,
     * e.g. a="1" b="x". It returns null for a null or empty map, so writeElementOpen adds no
     * attributes.
     */
    private String makeAttributeString(Map<String, String> attributes) {
      StringBuffer attrBuf = null;
      if (attributes != null) {
        for (String attrKey : attributes.keySet()) {
          if (attrBuf == null) {
            attrBuf = new StringBuffer();
          } else {
            attrBuf.append(' ');
          }
          attrBuf.append(attrKey);
          attrBuf.append("=\"");
          attrBuf.append(escape(attributes.get(attrKey)));
          attrBuf.append("\"");
        }
      }
      return attrBuf == null ? null : attrBuf.toString();
    }
  }
}
