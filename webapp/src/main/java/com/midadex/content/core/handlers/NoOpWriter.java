/*
 * Writer that persists nothing and only keeps the last document given to write. A DocumentReader
 * can fill it so that a caller can fetch one stored node, as ValidationHandler does for ancestors.
 */
package com.midadex.content.core.handlers;

import com.midadex.content.core.entity.permission.Permission;
import com.midadex.store.configuration.InternalNode;

import java.util.Map;

public class NoOpWriter extends AbstractWriter {
	private InternalNode document;

	public NoOpWriter() {
		super(true, true);
	}

	@Override
	public void write(String path, String type, InternalNode document, Map<String, Permission> permissions) {
		this.document = document;
	}

	/**
	 * Null until write has been called.
	 */
	public InternalNode getDocument() {
		return document;
	}
}
