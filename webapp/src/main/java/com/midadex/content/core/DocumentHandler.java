/*
 * Declares a chainable callback for document processing, where each handler can be linked to a
 * next one. It has hooks for the start and end of a run and of each document, and beginDocument
 * carries the path, type, node and permissions.
 */
package com.midadex.content.core;

import com.midadex.content.core.entity.permission.Permission;
import com.midadex.store.configuration.InternalNode;

import java.util.Map;

/**
 * Callback for JCR document processing
 */
public interface DocumentHandler {
    public void setNextHandler(DocumentHandler nextHandler);
    public void begin() throws DocumentHandlerException;
    public void end() throws DocumentHandlerException;
    public void beginDocument(String path, String type, InternalNode node, Map<String, Permission> permissions) throws DocumentHandlerException;
    public void endDocument(String path, String type) throws DocumentHandlerException;
}
