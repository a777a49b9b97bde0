/*
 * Pass-through handler: each callback goes unchanged to the next handler if one is set, and does
 * nothing otherwise. Subclasses override a callback, do their own work, and call super to continue
 * down the chain.
 */
package com.midadex.content.core.handlers;

import com.midadex.content.core.DocumentHandler;
import com.midadex.content.core.DocumentHandlerException;
import com.midadex.content.core.entity.permission.Permission;
import com.midadex.store.configuration.InternalNode;

import java.util.Map;

public class LinkableDocumentHandler implements DocumentHandler {
	/**
	 * Stays null at the end of a chain until setNextHandler is called, and calls are then dropped.
	 */
	protected DocumentHandler nextHandler;

	@Override
	public void setNextHandler(DocumentHandler nextHandler) {
		this.nextHandler = nextHandler;
	}

	@Override
	public void begin() throws DocumentHandlerException {
		if (nextHandler != null) {
			nextHandler.begin();
		}
	}

	@Override
	public void end() throws DocumentHandlerException {
		if (nextHandler != null) {
			nextHandler.end();
		}
	}

	@Override
	public void beginDocument(String path, String type, InternalNode content, Map<String, Permission> permissions)
			throws DocumentHandlerException {
		if (nextHandler != null) {
			nextHandler.beginDocument(path, type, content, permissions);
		}
	}

	@Override
	public void endDocument(String path, String type) throws DocumentHandlerException {
		if (nextHandler != null) {
			nextHandler.endDocument(path, type);
		}
	}
}
