package com.midadex.infront.serialization;

import com.midadex.infront.event.Event;
import com.midadex.infront.perf.PerfUtil;
import com.midadex.infront.util.serial.GenericSerializer;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * Serializes a given model into XML. This base implementation is based on
 * simple Java heuristics.
 * 
 */
public class XmlSerializer {
	/**
	 * The underlying serializer.
	 */
	private GenericXmlSerializer mInner;

	/** The name of the perf event published for a write. */
	private static final String EVENT_WRITE = "Write";

	public XmlSerializer(Writer pWriter) {
		mInner = new GenericXmlSerializer(pWriter);
	}

	/**
	 * Convert the given object to XML. Note that if strive for spec
	 * conformance, the object should be a Map or List. Any other object type
	 * will be treated as a bean.
	 * 
	 * @param pObject
	 * @throws IOException
	 */
	public void write(Object pObject) throws IOException {
		Event event = PerfUtil.start(getClass(), EVENT_WRITE);
		try {
			mInner.serialize(pObject);
			event.succeed();
		} finally {
			event.failIfNotCompleted();
		}
	}

    //==================================================
    // XML Serialization
    //==================================================

	/**
	 * Specific version of GenericSerializer that renders XML.
	 */
	private static class GenericXmlSerializer extends GenericSerializer {
		/**
		 * We will output either a Document or a DocumentFragment. In either
		 * case, we want the namespace to be output once only at the top of the
		 * object. Since we know the serializer will traverse the graph in a
		 * single pass, this works.
		 */
		private boolean namespaceWritten;

		public GenericXmlSerializer(Writer writer) {
			super(writer);
		}

		@Override
		public void serialize(Object obj) throws IOException {
			// Reset per call so each serialized document carries the namespace on its root element
			// again.
			namespaceWritten = false;
			super.serialize(obj);
		}

		@Override
		protected void visitString(String str) throws IOException {
			writeElementOpen("String");
			// Text goes through escape, so markup characters in the value cannot close or open
			// elements.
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
			// The property name is escaped because it is placed inside a double-quoted attribute
			// value.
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

			// the namespace is written only on the first element
			if (!namespaceWritten) {
				// Only the first element written in a serialize call carries the namespace; nested
				// elements inherit it.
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
		 * Works per code point, so a surrogate pair becomes a single reference; for
		 * example "a&b" becomes "a&#38;b".
		 */
		private String escape(String str) {
			// anything but letters, digits and spaces becomes a numeric character reference
			StringBuffer buf = new StringBuffer();

			for (int i = 0; i < str.length(); ) {
				int c = str.codePointAt(i);
				i += Character.charCount(c);

				// Letters, digits and space chars pass through; everything else, including '<',
				// '&' and '"', becomes a reference.
				if (!Character.isLetterOrDigit(c) && !Character.isSpaceChar(c)) {
					buf.append("&#");
					buf.append(Integer.toString(c));
					buf.append(";");
				} else {
					buf.appendCodePoint(c);
				}
			}

			return buf.toString();
		}

		/**
		 * Returns null for a null or empty map so writeElementOpen leaves the tag without a
		 * trailing space.
		 */
		private String makeAttributeString(Map<String, String> attributes) {
			StringBuffer attrBuf = null;

			if (attributes != null) {
				for (String attrKey : attributes.keySet()) {
					if (attrBuf == null) {
						attrBuf = new StringBuffer();
					} else {
						// A single space separates attributes; the first attribute has no leading
						// space.
						attrBuf.append(' ');
					}

					// Attribute keys are written as given; only the values are escaped.
					attrBuf.append(attrKey);
					attrBuf.append("=\"");
					attrBuf.append(escape(attributes.get(attrKey)));
					attrBuf.append("\"");
				}
			}

			return (attrBuf == null) ? null : attrBuf.toString();
		}

	}

}
