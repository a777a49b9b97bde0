/*
 * Links the handlers in the given order: the chain forwards to the first handler and each handler
 * forwards to the next one.
 */
package com.midadex.content.core.handlers;

import com.midadex.content.core.DocumentHandler;

public class DocumentHandlerChain extends LinkableDocumentHandler {
	public DocumentHandlerChain(DocumentHandler... handlers) {
		DocumentHandler previous = null;
		for (DocumentHandler handler : handlers) {
			if (previous == null) {
				setNextHandler(handler);
			}
			else {
				previous.setNextHandler(handler);
			}
			previous = handler;
		}
	}
}
