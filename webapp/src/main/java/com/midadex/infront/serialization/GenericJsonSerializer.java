package com.midadex.infront.serialization;

import com.midadex.infront.util.serial.GenericSerializer;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;
import java.util.Stack;

/**
 * Specific version of GenericSerializer that renders JSON.
 * 
 */
public class GenericJsonSerializer extends GenericSerializer {
	/**
	 * Counts the properties already written into the object on top of the stack, so only the first
	 * property goes out without a leading comma.
	 */
	protected static class PropertyCounter {
		int propertyCount;
	}

	/**
	 * One counter per open JSON object; openItem and openInternalNode push, and the matching close
	 * methods pop.
	 */
	protected Stack<PropertyCounter> itemStack = new Stack<PropertyCounter>();

	public GenericJsonSerializer(Writer writer) {
		super(writer);
	}

	public GenericJsonSerializer(Writer writer, int maxDepth) {
		super(writer, maxDepth);
	}

	public GenericJsonSerializer(Writer pWriter, int pMaxDepth, boolean pDetectCycles) {
		super(pWriter, pMaxDepth, pDetectCycles);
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

	@Override
	protected void openItem(Map<String, String> attributes) throws IOException {
		// Push before writing the attributes, because openProperty below peeks this counter to
		// decide on the comma.
		itemStack.push(new PropertyCounter());
		write("{");

		if (attributes != null) {
			for (String attrKey : attributes.keySet()) {
				// Attributes become ordinary properties whose names are prefixed with "@", written
				// ahead of the item's own properties.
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
		// Post-increment: the first property sees 0 and gets no comma, every later one sees 1 or
		// more.
		writeSeparator(itemStack.peek().propertyCount++);

		writeStringLiteral(name);
		write(":");

		// closeProperty does not do anything
	}

	@Override
	protected void openElement(int elementCount) throws IOException {
		// The element count comes from the caller, so the comma rule for lists needs no stack
		// entry.
		writeSeparator(elementCount);

		// closeElement does not do anything
	}

	/**
	 * At this point in the stream, we're under a Property and inside an
	 * InternalNode, so we need to add another property counter to keep track of
	 * who is the first sub-property. This is done with openInternalNode() and
	 * closeInternalNode(): when another InternalNode goes in, we want a new
	 * property counter, and it goes out we delete it, revealing the previous
	 * property counter to keep track of the parent node.
	 * 
	 */
	@Override
	protected void openInternalNode() throws IOException {
		itemStack.push(new PropertyCounter());
		write("{");
	}

	@Override
	protected void closeInternalNode() throws IOException {
		write("}\n");
		itemStack.pop();
	}

	@Override
	protected void openList() throws IOException {
		write("[");
	}

	@Override
	protected void closeList() throws IOException {
		write("]\n");
	}

	/**
	 * Writes a comma before every entry but the first, for example counts 0,1,2 give "a", ",b",
	 * ",c".
	 */
	protected void writeSeparator(int count) throws IOException {
		if (count > 0) {
			write(",");
		}
	}

	private void writeStringLiteral(String str) throws IOException {
		StringBuffer buf = new StringBuffer();
		buf.append('"');

		int c;
		// Advances by whole code points so a surrogate pair is copied intact by appendCodePoint.
		for (int offset = 0; offset < str.length(); offset += Character.charCount(c)) {
			c = str.codePointAt(offset);

			// Switches on the char, not the code point; every escaped case is a single BMP char,
			// so both agree there.
			switch (str.charAt(offset)) {
			case '"':
				buf.append("\\\"");
				break;
			case '\\':
				buf.append("\\\\");
				break;
			// Escaping '/' is optional in JSON but still valid.
			case '/':
				buf.append("\\/");
				break;
			case '\b':
				buf.append("\\b");
				break;
			case '\f':
				buf.append("\\f");
				break;
			case '\n':
				buf.append("\\n");
				break;
			case '\r':
				buf.append("\\r");
				break;
			case '\t':
				buf.append("\\t");
				break;
			default:
				if (c < 0x20) {
					buf.append(String.format("\\u%04x", c));
				} else {
					buf.appendCodePoint(c);
				}
			}
		}

		buf.append('"');
		write(buf.toString());
	}
}
