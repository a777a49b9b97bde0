/*
 * Base for the last handler in a document-handler chain. beginDocument hands each document's path,
 * type, content and permissions straight to the subclass's write, while begin, end and endDocument
 * do nothing. The two overwrite flags are only stored here for subclasses to read.
 */
package com.midadex.content.core.handlers;

import com.midadex.content.core.DocumentHandler;
import com.midadex.content.core.DocumentHandlerException;
import com.midadex.content.core.entity.permission.Permission;
import com.midadex.store.configuration.InternalNode;

import java.util.Map;

/**
 * A base class for entities writer.
 */
public abstract class AbstractWriter implements DocumentHandler {
	protected final boolean overwriteNodes;
	protected final boolean overwriteProperties;

	public AbstractWriter(boolean overwriteNodes, boolean overwriteProperties) {
		this.overwriteNodes = overwriteNodes;
		this.overwriteProperties = overwriteProperties;
	}

	public abstract void write(String path, String type, InternalNode content, Map<String, Permission> permissions)
			throws DocumentHandlerException;

	@Override
	public void setNextHandler(DocumentHandler nextHandler) {
		// DocumentHandlerChain calls setNextHandler on every handler except the last, so building
		// a chain with a writer anywhere but last fails here.
		throw new UnsupportedOperationException(
				"This handler is intended to be the final link of the handler chain; it does not invoke " +
				"other handlers.");
	}

	@Override
	public void begin() {}

	@Override
	public void end() {}

	@Override
	public void beginDocument(String path, String type, InternalNode content, Map<String, Permission> permissions)
			throws DocumentHandlerException {
		write(path, type, content, permissions);
	}

	@Override
	public void endDocument(String path, String type) {}

	/**
	 * Splits at the last slash, so "a/b/c" gives "a/b", and "c" gives "".
	 */
	protected String getParentPath(String path) {
		int idx = path.lastIndexOf('/');
		return idx < 0 ? "" : path.substring(0, idx);
	}

	/**
	 * Splits at the last slash, so "a/b/c" gives "c", and a path without a slash comes back whole.
	 */
	protected String getName(String path) {
		int idx = path.lastIndexOf('/');
		return idx < 0 ? path : path.substring(idx + 1);
	}
}
